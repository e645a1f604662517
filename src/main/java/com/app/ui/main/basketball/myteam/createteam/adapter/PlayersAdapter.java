/*
 * Shows only the players that pass the team filter. Every position it uses, in getItem,
 * getDataCount and the click tags, is a position in that filtered view, not in the page's full
 * list. The selection rules are abstract, so each row asks the page at bind time whether it should
 * be dimmed. updateFilter changes the filter and rebinds.
 */
package com.app.ui.main.basketball.myteam.createteam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PlayerModel;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of one position. The list is the page's own list, sorted in place by the page; a team
 * filter (0 = both teams) narrows what is shown. A player who cannot be picked now is dimmed; the
 * page decides through the rules it overrides.
 */
public abstract class PlayersAdapter extends AppBaseRecycleAdapter {
    Context context;
    /**
     * Held by reference, so the page's sorting and selecting show up on the next rebind.
     */
    List<PlayerModel> list;
    long teamFilter = 0;

    public PlayersAdapter(Context context, List<PlayerModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract Filter getFilter();

    public abstract boolean isMaxPlayerSelected();

    public abstract boolean isMaxFrom1Team(long teamId);

    public abstract boolean isMaxPlayerType();

    public abstract boolean isMinPlayerFailed();

    public abstract boolean isCreditExceed(float points);

    public abstract String getPlayerTypeName(long teamId);

    public abstract int getPlayerTeamType(long teamId);

    public void updateFilter(long teamId) {
        teamFilter = teamId;
        notifyDataSetChanged();
    }

    /**
     * Rebuilt on every call, so it follows the current contents and order of the page's list.
     * Example: with filter 12, only players whose team_id is 12 are kept.
     */
    List<PlayerModel> getShownPlayers() {
        List<PlayerModel> shown = new ArrayList<>();
        if (list != null) {
            for (PlayerModel playerModel : list) {
                if (teamFilter == 0 || playerModel.getTeam_id() == teamFilter) {
                    shown.add(playerModel);
                }
            }
        }
        return shown;
    }

    public PlayerModel getItem(int position) {
        List<PlayerModel> shown = getShownPlayers();
        // An out-of-range position gives null, and setData then skips the row.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public int getDataCount() {
        return getShownPlayers().size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_players_adapter));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        RelativeLayout rl_player_image;
        ImageView iv_player;
        TextView tv_add, tv_player_name, tv_team_name, tv_selected_by, tv_points, tv_credits;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_player_image = itemView.findViewById(R.id.rl_player_image);
            iv_player = itemView.findViewById(R.id.iv_player);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_selected_by = itemView.findViewById(R.id.tv_selected_by);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_credits = itemView.findViewById(R.id.tv_credits);
        }

        @Override
        public void setData(int position) {
            PlayerModel model = getItem(position);
            if (model == null) {
                return;
            }
            // The tag is the filtered position, so a tap reports the player at that position in
            // the filtered view.
            rl_player_image.setTag(position);
            rl_player_image.setOnClickListener(this);
            ((AppBaseActivity) context).loadImage(context, iv_player, null, model.getImage(), R.mipmap.ic_launcher_round);
            tv_player_name.setText(model.getName());
            tv_team_name.setText(Html.fromHtml(getPlayerTypeName(model.getTeam_id())));
            // Team type 1 gets a white badge; any other value gets a black one.
            tv_team_name.setBackgroundResource(getPlayerTeamType(model.getTeam_id()) == 1 ? R.color.colorWhite : R.color.colorBlack);
            tv_selected_by.setText("Sel by " + model.getSelected_by() + "%");
            // Drops a trailing .00, so 8.00 shows as 8 while 8.50 stays as it is.
            tv_points.setText(model.getValidDecimalFormat(model.getTotal_points()).replaceAll("\\.00", ""));
            tv_credits.setText(model.getValidDecimalFormat(model.getCredits()).replaceAll("\\.00", ""));
            itemView.setActivated(model.isSelected());
            tv_add.setText(model.isSelected() ? "Remove" : "Add");
            // A picked player is never dimmed, so it can always be removed. An unpicked player
            // drops to half opacity when the team is full, its team or position is at the limit,
            // or isCreditExceed is true for its credits.
            boolean pickable = model.isSelected() || !(isMaxPlayerSelected() || isMaxFrom1Team(model.getTeam_id())
                    || isMaxPlayerType() || isCreditExceed(model.getCredits()));
            itemView.setAlpha(pickable ? 1f : 0.5f);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
