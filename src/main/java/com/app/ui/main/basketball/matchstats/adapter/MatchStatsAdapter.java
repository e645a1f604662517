/*
 * Binds a list of player stats, one row per entry, and shows points only once the match has
 * started. Whether the match has started comes from getMatchModel, which subclasses override to
 * supply the match.
 */
package com.app.ui.main.basketball.matchstats.adapter;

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
 * Player points of a match: name, team and points ("-" before the match starts).
 */
public class MatchStatsAdapter extends AppBaseRecycleAdapter {
    Context context;
    /**
     * Held by reference, so the caller can refill the list and then notify the adapter.
     */
    List<PlayerStatsModel> list;

    public MatchStatsAdapter(Context context, List<PlayerStatsModel> list) {
        this.context = context;
        this.list = list;
    }

    public MatchModel getMatchModel() {
        // Returns null here, so an adapter that does not override this shows "-" for every row's
        // points.
        return null;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_match_stats));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_player_name, tv_team_name, tv_points;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_points = itemView.findViewById(R.id.tv_points);
        }

        @Override
        public void setData(int position) {
            PlayerStatsModel model = list.get(position);
            tv_player_name.setText(model.getName());
            tv_team_name.setText(model.getTeam_name());
            // Started means a match is known and isFixtureMatch is false. A points value formatted
            // as 12.00 shows as 12.
            boolean started = getMatchModel() != null && !getMatchModel().isFixtureMatch();
            tv_points.setText(started ? model.getValidDecimalFormat(model.getPoints()).replaceAll("\\.00", "") : "-");
        }
    }
}
