/*
 * Shows the players of one role as recycler rows, narrowed to one team by teamFilter.
 * getShownPlayers rebuilds the filtered list on every call, so getDataCount, getItem and each
 * bound row always agree with the current filter and the backing list. Each row shows the player's
 * stats and a +/- toggle, and is dimmed when the rule methods say the player cannot be picked.
 * Tapping the player image reports the row position to the host through performItemClick.
 */
package com.app.ui.main.cricket.myteam.createteam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PlayerModel;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of one role. A team filter (a team id, 0 for both teams) narrows the rows; a player
 * who can no longer be picked is dimmed. The host answers the team-building rules.
 */
public class PlayersAdapter extends AppBaseRecycleAdapter implements Filterable {
    Context context;
    List<PlayerModel> list;
    /**
     * Zero means no filtering. Any other value keeps only players whose team id equals it. The
     * field starts at 0, so every player shows until updateFilter is called.
     */
    long teamFilter;

    public PlayersAdapter(Context context, List<PlayerModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A full redraw is needed because the row count and the position-to-player mapping both change
     * with the filter.
     */
    public void updateFilter(long teamId) {
        teamFilter = teamId;
        notifyDataSetChanged();
    }

    /**
     * A new list is built on every call, in backing-list order, and a null backing list gives an
     * empty one. Example: players of teams 5, 7 and 5 with filter 5 give two rows, and positions 0
     * and 1 map to the first and third players.
     */
    private List<PlayerModel> getShownPlayers() {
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
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public boolean isMaxPlayerSelected() {
        return false;
    }

    public boolean isMaxFrom1Team(long teamId) {
        return false;
    }

    public boolean isMaxPlayerType() {
        return false;
    }

    public boolean isMinPlayerFailed() {
        return false;
    }

    public boolean isCreditExceed(float credit) {
        return false;
    }

    public String getPlayerTypeName(long teamId) {
        return "";
    }

    public int getPlayerTeamType(long teamId) {
        return 1;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_players_adapter));
    }

    @Override
    public int getDataCount() {
        return getShownPlayers().size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View rl_player_image;
        TextView tv_player_name, tv_team_name, tv_selected_by, tv_points, tv_credits, tv_add;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_player_image = itemView.findViewById(R.id.rl_player_image);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_selected_by = itemView.findViewById(R.id.tv_selected_by);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_credits = itemView.findViewById(R.id.tv_credits);
            tv_add = itemView.findViewById(R.id.tv_add);
        }

        @Override
        public void setData(int position) {
            PlayerModel playerModel = getItem(position);
            // The tag carries the row position so that onClick can report which player was tapped.
            rl_player_image.setTag(position);
            rl_player_image.setOnClickListener(this);
            tv_player_name.setText(playerModel.getName());
            tv_team_name.setText(Html.fromHtml(getPlayerTypeName(playerModel.getTeam_id())));
            tv_selected_by.setText("Sel by " + playerModel.getSelected_by() + "%");
            tv_points.setText(String.valueOf(playerModel.getTotal_points()));
            tv_credits.setText(String.valueOf(playerModel.getCredits()));
            // A selected row offers "-" to remove the player; an unselected row offers "+" to add.
            tv_add.setText(playerModel.isSelected() ? "-" : "+");
            itemView.setSelected(playerModel.isSelected());
            // A selected player always stays fully opaque so it can still be removed. Otherwise
            // any one rule blocking gives 0.5 alpha; for example, a credit-limit hit alone dims
            // the row.
            boolean pickable = playerModel.isSelected() || !(isMaxPlayerSelected() || isMaxFrom1Team(playerModel.getTeam_id())
                    || isMaxPlayerType() || isCreditExceed(playerModel.getCredits()));
            itemView.setAlpha(pickable ? 1f : 0.5f);
        }

        @Override
        public void onClick(View v) {
            // The cast relies on the Integer tag set in setData.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
