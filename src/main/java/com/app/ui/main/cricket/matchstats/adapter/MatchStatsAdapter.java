/*
 * Binds a list of player stats to rows of a player-item layout, showing each player's name, team
 * and points. The base adapter gets the row count from getDataCount and its holders from
 * getViewHolder. setData reads from the same list that the count is taken from. The layout's
 * selected-by, credits and add views are hidden once, when each holder is created.
 */
package com.app.ui.main.cricket.matchstats.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.MatchModel;
import com.app.model.PlayerStatsModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * Players of the match with their team and fantasy points.
 */
public class MatchStatsAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<PlayerStatsModel> list;

    public MatchStatsAdapter(Context context, List<PlayerStatsModel> list) {
        this.context = context;
        this.list = list;
    }

    public MatchModel getMatchModel() {
        return null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_players_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_player_name, tv_team_name, tv_points;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_points = itemView.findViewById(R.id.tv_points);
            // These views are hidden in the holder constructor rather than in setData, so a
            // recycled row keeps them hidden without extra work per bind.
            for (int id : new int[]{R.id.tv_selected_by, R.id.tv_credits, R.id.tv_add}) {
                updateViewVisibitity(itemView.findViewById(id), View.GONE);
            }
        }

        @Override
        public void setData(int position) {
            // The position indexes list directly, so the list must not shrink unless the adapter
            // is told.
            PlayerStatsModel model = list.get(position);
            tv_player_name.setText(model.getName());
            tv_team_name.setText(model.getTeam_name());
            tv_points.setText(String.valueOf(model.getPoints()));
        }
    }
}
