/*
 * Binds a list of player stats to rows showing each player's name and points. When getMatchModel
 * gives a match, the name also carries the short name of the player's team. The list is kept by
 * reference, so the owner refills it and calls notifyDataSetChanged, as MatchStatsFragment does.
 */
package com.app.ui.main.soccer.matchstats.adapter;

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
 * Players of a match with their team and fantasy points.
 */
public class MatchStatsAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<PlayerStatsModel> list;

    public MatchStatsAdapter(Context context, List<PlayerStatsModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public MatchModel getMatchModel()
    {
        // Null here, which leaves the team suffix out. MatchStatsFragment overrides it with the
        // selected match.
        return null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_player_stats));
    }

    @Override
    public int getDataCount()
    {
        // A null list counts as no rows.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        TextView tv_player_name, tv_points;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_points = itemView.findViewById(R.id.tv_points);
        }

        @Override
        public void setData(int position)
        {
            PlayerStatsModel player = list.get(position);
            MatchModel matchModel = getMatchModel();
            String team = "";
            if (matchModel != null)
            {
                // A team id equal to team 1's id picks team 1, and any other id falls to team 2.
                // The row then reads, for example, "Name (ABC)".
                team = " (" + (player.getTeam_id() == matchModel.getTeam1().getId() ? matchModel.getTeam1() : matchModel.getTeam2()).getSort_name() + ")";
            }
            tv_player_name.setText(player.getName() + team);
            tv_points.setText(String.valueOf(player.getPoints()));
        }
    }
}
