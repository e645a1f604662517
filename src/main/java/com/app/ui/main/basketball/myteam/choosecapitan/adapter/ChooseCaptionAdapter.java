/*
 * Binds one row per player with the name, a position label and two role buttons. Each button's
 * activated state comes from the abstract isCaptain and isViseCaptain, so the host decides who
 * holds each role. A tap on either button reports the row position and the tapped view through
 * performItemClick.
 */
package com.app.ui.main.basketball.myteam.choosecapitan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PlayerModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * The players of a team with their position and the captain and vice captain buttons; the screen
 * says who holds each role.
 */
public abstract class ChooseCaptionAdapter extends AppBaseRecycleAdapter {
    /**
     * Indexed by player type: 1 is PG and 5 is C; index 0 is empty, so type 0 shows no label.
     */
    static final String[] POSITIONS = {"", "PG", "SG", "SF", "PF", "C"};
    Context context;
    List<PlayerModel> list;

    public ChooseCaptionAdapter(Context context, List<PlayerModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract boolean isCaptain(PlayerModel playerModel);

    public abstract boolean isViseCaptain(PlayerModel playerModel);

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_choose_caption));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_player_name, tv_player_type, tv_captain, tv_vice_captain;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_player_type = itemView.findViewById(R.id.tv_player_type);
            tv_captain = itemView.findViewById(R.id.tv_captain);
            tv_vice_captain = itemView.findViewById(R.id.tv_vice_captain);
        }

        @Override
        public void setData(int position) {
            PlayerModel model = list.get(position);
            tv_player_name.setText(model.getName());
            int type = model.getPlayerType();
            // Types outside 1..5 show an empty label instead of failing; for example, type 3 shows
            // SF and type 7 shows nothing.
            tv_player_type.setText(type > 0 && type < POSITIONS.length ? POSITIONS[type] : "");
            tv_captain.setActivated(isCaptain(model));
            tv_vice_captain.setActivated(isViseCaptain(model));
            // The row position is stored on both buttons so onClick can report which row was
            // tapped; it is reset on every bind because holders are recycled.
            tv_captain.setTag(position);
            tv_vice_captain.setTag(position);
            tv_captain.setOnClickListener(this);
            tv_vice_captain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
