/*
 * Binds each PlayerStatsModel in the given list to one row with its name, its team plus a role
 * tag, and its points. The list is held by reference, so its owner changes it and notifies the
 * adapter. getMatchModel returns null unless a subclass overrides it.
 */
package com.app.ui.main.kabaddi.matchstats.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.MatchModel;
import com.app.model.PlayerStatsModel;

import java.util.List;

/**
 * The players of a match with their role, team and fantasy points.
 */
public class MatchStatsAdapter extends AppBaseRecycleAdapter
{
    /**
     * Indexed by player type. setData reads only indices 1 to 3, so the empty entry at index 0 is
     * never shown.
     */
    static final String[] ROLE_NAMES = {"", "DEF", "ALL", "RAI"};

    Context context;
    List<PlayerStatsModel> list;

    public MatchStatsAdapter(Context context, List<PlayerStatsModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public MatchModel getMatchModel()
    {
        return null;
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_match_stats));
    }

    @Override
    public int getDataCount()
    {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        TextView tv_player_name, tv_player_team, tv_points;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_player_team = itemView.findViewById(R.id.tv_player_team);
            tv_points = itemView.findViewById(R.id.tv_points);
        }

        @Override
        public void setData(int position)
        {
            PlayerStatsModel playerStatsModel = list.get(position);
            int type = playerStatsModel.getPlayerType();
            tv_player_name.setText(playerStatsModel.getName());
            // For a team named "Team", type 2 gives "Team - ALL", while type 0, a negative type or
            // one of 4 and above gives just "Team".
            tv_player_team.setText(playerStatsModel.getTeam_name() + (type > 0 && type < ROLE_NAMES.length ? " - " + ROLE_NAMES[type] : ""));
            tv_points.setText(playerStatsModel.getPoints() + " pts");
        }
    }
}
