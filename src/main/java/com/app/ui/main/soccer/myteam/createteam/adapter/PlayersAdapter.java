/*
 * Shows the players of one role in the team builder as rows, filtered by team id. Every row lookup
 * goes through getShownPlayers, which rebuilds the filtered list from the shared list on each
 * call. This keeps getDataCount, getItem and the bound rows consistent after a sort or a filter
 * change. The subclass supplies the rule hooks: the team label, the side number, and whether an
 * unpicked player would break a limit. Any rule that fails dims that row. A tap on the player
 * image is passed to performItemClick with the position in the filtered rows.
 */
package com.app.ui.main.soccer.myteam.createteam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PlayerModel;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of one role in the team builder. The host tells, through the hooks, whether a
 * player may still be picked; rows that may not are dimmed. A team filter of 0 shows both teams.
 * The list is kept by reference, so a sort of it shows on the next notify.
 */
public abstract class PlayersAdapter extends AppBaseRecycleAdapter implements Filterable
{
    Context context;
    List<PlayerModel> list;
    /**
     * Zero means no team filter. Any other value keeps only the players whose team_id matches it.
     */
    long teamFilter = 0;

    public PlayersAdapter(Context context, List<PlayerModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public abstract Filter getFilter();

    /**
     * Each of these hooks is asked only for players not yet picked. One true answer dims the row.
     */
    public abstract boolean isMaxPlayerSelected();

    public abstract boolean isMaxFrom1Team(long teamId);

    public abstract boolean isMaxPlayerType();

    public abstract boolean isMinPlayerFailed();

    /**
     * Receives the player's own credits, so the subclass can check whether adding this player
     * would pass the credit limit.
     */
    public abstract boolean isCreditExceed(float credit);

    public abstract String getPlayerTypeName(long teamId);

    public abstract int getPlayerTeamType(long teamId);

    /**
     * Notifies the whole list, since the row count can change with the filter.
     */
    public void updateFilter(long teamId)
    {
        teamFilter = teamId;
        notifyDataSetChanged();
    }

    private List<PlayerModel> getShownPlayers()
    {
        // A new list on each call, so positions always refer to the current filter. The cost is
        // one pass over list per call.
        List<PlayerModel> shown = new ArrayList<>();
        if (list != null)
        {
            for (PlayerModel playerModel : list)
            {
                if (teamFilter == 0 || playerModel.getTeam_id() == teamFilter)
                {
                    shown.add(playerModel);
                }
            }
        }
        return shown;
    }

    /**
     * Null when the position is outside the shown rows.
     */
    public PlayerModel getItem(int position)
    {
        List<PlayerModel> shown = getShownPlayers();
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_players_adapter));
    }

    @Override
    public int getDataCount()
    {
        return getShownPlayers().size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        RelativeLayout rl_player_image;
        TextView tv_player_side, tv_player_name, tv_team_name, tv_selected_by, tv_points, tv_credits, tv_add_player;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rl_player_image = itemView.findViewById(R.id.rl_player_image);
            tv_player_side = itemView.findViewById(R.id.tv_player_side);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_selected_by = itemView.findViewById(R.id.tv_selected_by);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_credits = itemView.findViewById(R.id.tv_credits);
            tv_add_player = itemView.findViewById(R.id.tv_add_player);
        }

        @Override
        public void setData(int position)
        {
            PlayerModel playerModel = getItem(position);
            if (playerModel == null)
            {
                return;
            }
            // Only the image carries the position and the listener, so only an image tap reaches
            // onClick. The position is within the shown rows, and getItem resolves it.
            rl_player_image.setTag(position);
            rl_player_image.setOnClickListener(this);
            // The side number comes from the hook, keyed by the player's team.
            tv_player_side.setText(String.valueOf(getPlayerTeamType(playerModel.getTeam_id())));
            tv_player_name.setText(playerModel.getName());
            // The team label is parsed as HTML, so the hook can return markup.
            tv_team_name.setText(Html.fromHtml(getPlayerTypeName(playerModel.getTeam_id())));
            tv_selected_by.setText("Sel by " + playerModel.getSelected_by() + "%");
            tv_points.setText(String.valueOf(playerModel.getTotal_points()));
            tv_credits.setText(String.valueOf(playerModel.getCredits()));
            itemView.setActivated(playerModel.isSelected());
            tv_add_player.setText(playerModel.isSelected() ? "-" : "+");
            // Picked players are never dimmed, so they stay visibly removable. For an unpicked
            // player, the checks run in this order and stop at the first true one.
            boolean locked = !playerModel.isSelected() && (isMaxPlayerSelected() || isMaxFrom1Team(playerModel.getTeam_id())
                    || isMaxPlayerType() || isMinPlayerFailed() || isCreditExceed(playerModel.getCredits()));
            // Dimming changes only opacity. The image tap still fires, and the host decides what
            // happens.
            itemView.setAlpha(locked ? 0.5f : 1f);
        }

        @Override
        public void onClick(View v)
        {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
