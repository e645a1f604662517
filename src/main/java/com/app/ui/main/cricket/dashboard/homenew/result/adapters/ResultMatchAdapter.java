/*
 * Shows completed matches as rows of a recycler list, one row per MatchModel. The adapter supplies
 * ViewHolder instances built from one item layout and reports the list size as the row count. Each
 * holder's setData reads the match at its position and fills in date and time labels, series and
 * game-type names, a status text, and both teams' names and images. Team images are loaded by
 * casting the stored context to AppBaseActivity, so the adapter must be built with such an
 * activity. The list is kept by reference, so changes made to it by the caller show up in this
 * adapter.
 */
package com.app.ui.main.cricket.dashboard.homenew.result.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.TeamModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class ResultMatchAdapter extends AppBaseRecycleAdapter {
    Context context;
    /**
     * May be null. getDataCount then reports zero rows.
     */
    List<MatchModel> upcomingMatches;

    public ResultMatchAdapter(Context context, List<MatchModel> upcomingMatches)
    {
        this.context = context;
        this.upcomingMatches = upcomingMatches;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row is inflated from the same item layout, and the holder looks up all of its
        // views inside it.
        return new ResultMatchAdapter.ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // For example, a null list gives 0 and a list of three matches gives 3.
        return upcomingMatches == null ? 0 : upcomingMatches.size();
    }

    /**
     * Returns 0 whatever the data.
     */
    public int getViewHeight() {
        return 0;
    }

    /**
     * Looks up the row's views once in its constructor, so that setData only has to change text,
     * images and visibility when a row is reused.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_match_time;
        TextView tv_match_date;
        TextView tv_match_time_com;
        TextView tv_match_date_com;
        TextView tv_match_time2;
        TextView tv_match_date2;
        View view_disable_layer;
        LinearLayout ll_view;
        ImageView iv_team1;
        ProgressBar pb_image1;
        TextView tv_match_name;
        TextView tv_match_name_sec;
        TextView tv_team1_name;
        TextView tv_team2_name;
        LinearLayout ll_timer_lay;
        LinearLayout ll_completed_lay;
        TextView  tv_timer_time;
        TextView completeStatus;
        ImageView iv_team2;
        ProgressBar pb_image2;
        LinearLayout ll_bottom_layout;
        TextView tv_match_squad;
        TextView team_a;
        TextView team_b;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_match_time = (TextView) itemView.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) itemView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) itemView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = itemView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = itemView.findViewById(R.id.tv_match_date2);
            view_disable_layer = itemView.findViewById(R.id.view_disable_layer);
            ll_view = (LinearLayout) itemView.findViewById(R.id.ll_view);
            iv_team1 = (ImageView) itemView.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) itemView.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) itemView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) itemView.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) itemView.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) itemView.findViewById(R.id.tv_team2_name);
            ll_timer_lay = (LinearLayout) itemView.findViewById(R.id.ll_timer_lay);
            ll_completed_lay = itemView.findViewById(R.id.ll_completed_lay);
            tv_timer_time = (TextView)  itemView.findViewById(R.id.tv_timer_time);
            completeStatus = (TextView)  itemView.findViewById(R.id.completeStatus);
            iv_team2 = (ImageView) itemView.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) itemView.findViewById(R.id.pb_image2);
            ll_bottom_layout = (LinearLayout)itemView.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = (TextView) itemView.findViewById(R.id.tv_match_squad);
            team_a = itemView.findViewById(R.id.team_a);
            team_b = itemView.findViewById(R.id.team_b);
        }

        @Override
        public void setData(int position) {
            // Visibility is reset before the null check. A reused row that last showed the timer,
            // bottom or disable layers is then switched to the completed-match look even when its
            // model is null.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_completed_lay, View.VISIBLE);
            updateViewVisibitity(ll_bottom_layout, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);

            // The position is expected to lie between 0 and getDataCount() minus 1.
            final MatchModel upcomingTournamentModel = upcomingMatches.get(position);
            if (upcomingTournamentModel == null) {
                // On a null entry the text and images left over from the row's previous use stay
                // on screen. Only the visibility reset above has been applied.
                return;
            }
            // The same date and time strings go into three pairs of views, so whichever pair the
            // layout shows carries the value.
            tv_match_date.setText(upcomingTournamentModel.getMatchDateText2());
            tv_match_time.setText(upcomingTournamentModel.getMatchTimeText2());
            tv_match_date_com.setText(upcomingTournamentModel.getMatchDateText2());
            tv_match_time_com.setText(upcomingTournamentModel.getMatchTimeText2());
            tv_match_date2.setText(upcomingTournamentModel.getMatchDateText2());
            tv_match_time2.setText(upcomingTournamentModel.getMatchTimeText2());
            // A missing team gives an empty label rather than a leftover name from a reused row.
            team_a.setText(upcomingTournamentModel.getTeam1() != null ? upcomingTournamentModel.getTeam1().getName() : "");
            team_b.setText(upcomingTournamentModel.getTeam2() != null ? upcomingTournamentModel.getTeam2().getName() : "");
            // The squad label is hidden for every result row.
            updateViewVisibitity(tv_match_squad,View.GONE);


            // Presence is checked on getSeries(), but the text shown comes from getSeriesName().
            if (upcomingTournamentModel.getSeries() != null) {
                tv_match_name.setText(upcomingTournamentModel.getSeriesName());
            } else {
                tv_match_name.setText("");
            }

            GameTypeModel gametype = upcomingTournamentModel.getGametype();
            if (gametype != null) {
                tv_match_name_sec.setText(gametype.getName());
            } else {
                tv_match_name_sec.setText("");
            }

            // The status line shows whatever getRemainTimeText() returns for this match.
            completeStatus.setText(upcomingTournamentModel.getRemainTimeText());

            TeamModel team1 = upcomingTournamentModel.getTeam1();
            // The image call passes this row's image view, its progress bar, the team image value
            // and a launcher icon resource as the fallback.
            if (team1 != null) {
                tv_team1_name.setText(team1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // With no team, the progress bar is hidden, the fallback icon is set directly and
                // the name is cleared. This keeps a reused row from showing the previous team.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            // Team 2 follows the same steps as team 1, using its own image view and progress bar.
            TeamModel team2 = upcomingTournamentModel.getTeam2();
            if (team2 != null) {
                tv_team2_name.setText(team2.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }
        }

    }

}
