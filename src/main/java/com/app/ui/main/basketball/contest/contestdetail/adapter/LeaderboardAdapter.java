/*
 * Binds a list of teams to leaderboard rows, leaving the winners count and the switch permission
 * to the subclass, which is asked again on every bind. A null list counts as zero rows. The switch
 * view keeps its row position as a tag, so its click can be reported as a click on that row.
 */
package com.app.ui.main.basketball.contest.contestdetail.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * Leaderboard rows: rank, team, points, "Winning Zone" while the rank is within the winners, and
 * a switch action when the host allows it.
 */
public abstract class LeaderboardAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<CustomerTeamModel> list;

    public LeaderboardAdapter(Context context, List<CustomerTeamModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract long getTotalWinners();

    public abstract boolean isSwitchAvailable();

    @Override
    public int getDataCount() {
        // A null list gives zero rows instead of throwing, so the adapter can exist before any
        // data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_leaderboard));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_rank, tv_team_name, tv_points, tv_winning_zone, tv_switch;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_winning_zone = itemView.findViewById(R.id.tv_winning_zone);
            tv_switch = itemView.findViewById(R.id.tv_switch);
        }

        @Override
        public void setData(int position) {
            CustomerTeamModel team = list.get(position);
            tv_rank.setText("#" + team.getRank());
            tv_team_name.setText("Team " + team.getName());
            // Only a literal ".00" is removed, so a formatted "45.00" shows as "45 Pts" while
            // "45.50" stays as "45.50 Pts".
            tv_points.setText(team.getValidDecimalFormat(team.getTotal_points()).replaceAll("\\.00", "") + " Pts");
            // Rank must be positive and at most the winners count. With 3 winners, ranks 1 to 3
            // show the zone, rank 4 does not, and rank 0 never does.
            updateViewVisibitity(tv_winning_zone, team.getRank() > 0 && team.getRank() <= getTotalWinners() ? View.VISIBLE : View.GONE);
            updateViewVisibitity(tv_switch, isSwitchAvailable() ? View.VISIBLE : View.GONE);
            // The tag is rewritten on each bind because recycled views move between positions, and
            // onClick reads it back.
            tv_switch.setTag(position);
            tv_switch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
