/*
 * Binds a list of live matches to recycler rows built from the upcoming-tournament item layout,
 * with one row per list entry and a null list counting as zero rows. Each ViewHolder looks up its
 * child views once. Its setData then resets the status sections for a live row and writes date,
 * time, series, game type, remaining-time text and both teams. Last, it decides which footer
 * counters to show. Team images load through the hosting activity, so the context passed in is
 * cast to AppBaseActivity on every bind and must be one.
 */
package com.app.ui.main.kabaddi.dashboard.homenew.live.adapters;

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

public class LiveMatchAdapter extends AppBaseRecycleAdapter {

    Context context;
    /**
     * Stored as passed in, so later changes to the caller's list show only after the adapter is
     * notified; a null list is treated as empty by getDataCount.
     */
    List<MatchModel> upcomingMatches;

    public LiveMatchAdapter(Context context, List<MatchModel> upcomingMatches) {
        this.context = context;
        this.upcomingMatches = upcomingMatches;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Every row is inflated from the same layout, so the adapter has a single kind of row.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        return upcomingMatches == null ? 0 : upcomingMatches.size();
    }

    private class ViewHolder extends BaseViewHolder {

        TextView tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com;
        TextView tv_match_time2, tv_match_date2;
        TextView tv_match_name, tv_match_name_sec, tv_match_squad;

        TextView tv_team1_name;
        TextView tv_team2_name;
        TextView team_a, team_b;

        View view_disable_layer;
        ImageView iv_team1, iv_team2;
        ProgressBar pb_image1, pb_image2;

        private LinearLayout ll_view, ll_bottom_layout, ll_timer_lay, ll_live_lay, ll_match_toss, ll_mega_contest;
        private LinearLayout ll_total_team, ll_total_contest, ll_win;

        TextView tv_total_team, tv_total_contest, tv_win;
        TextView tv_timer_time, liveStatus;

        /**
         * Each view is looked up once per holder so setData only writes values; an id missing from
         * the inflated layout leaves its field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_match_time = itemView.findViewById(R.id.tv_match_time);
            tv_match_date = itemView.findViewById(R.id.tv_match_date);
            tv_match_time_com = itemView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = itemView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = itemView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = itemView.findViewById(R.id.tv_match_date2);

            view_disable_layer = itemView.findViewById(R.id.view_disable_layer);
            ll_view = itemView.findViewById(R.id.ll_view);
            iv_team1 = itemView.findViewById(R.id.iv_team1);
            pb_image1 = itemView.findViewById(R.id.pb_image1);
            tv_match_name = itemView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = itemView.findViewById(R.id.tv_match_name_sec);

            tv_team1_name = itemView.findViewById(R.id.tv_team1_name);
            tv_team2_name = itemView.findViewById(R.id.tv_team2_name);

            ll_timer_lay = itemView.findViewById(R.id.ll_timer_lay);
            ll_live_lay = itemView.findViewById(R.id.ll_live_lay);

            tv_timer_time = itemView.findViewById(R.id.tv_timer_time);
            liveStatus = itemView.findViewById(R.id.liveStatus);

            iv_team2 = itemView.findViewById(R.id.iv_team2);
            pb_image2 = itemView.findViewById(R.id.pb_image2);
            tv_match_squad = itemView.findViewById(R.id.tv_match_squad);
            team_a = itemView.findViewById(R.id.team_a);
            team_b = itemView.findViewById(R.id.team_b);
            ll_bottom_layout = itemView.findViewById(R.id.ll_bottom_layout);

            ll_total_team = itemView.findViewById(R.id.ll_total_team);
            tv_total_team = itemView.findViewById(R.id.tv_total_team);
            ll_total_contest = itemView.findViewById(R.id.ll_total_contest);
            tv_total_contest = itemView.findViewById(R.id.tv_total_contest);
            ll_win = itemView.findViewById(R.id.ll_win);
            tv_win = itemView.findViewById(R.id.tv_win);
            ll_match_toss = itemView.findViewById(R.id.ll_match_toss);
            ll_mega_contest = itemView.findViewById(R.id.ll_mega_contest);
        }

        @Override
        public void setData(int position) {

            // These resets run before the null check, so even a null entry shows the live section
            // and hides the timer, toss, disable layer and mega contest parts left over from a
            // recycled row.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);

            MatchModel model = upcomingMatches.get(position);
            if (model == null) {
                return;
            }
            // The same date and time text is written to all three date and time pairs in the
            // layout.
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());
            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());
            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());
            // Team names are written both here and to tv_team1_name and tv_team2_name below; a
            // missing team gives an empty string so a recycled row keeps no stale name.
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");
            updateViewVisibitity(tv_match_squad, View.GONE);
            // The null check is on the series object, while the text shown comes from
            // getSeriesName.
            if (model.getSeries() != null) {
                tv_match_name.setText(model.getSeriesName());
            } else {
                tv_match_name.setText("");
            }
            GameTypeModel gameTypeModel = model.getGametype();
            if (gameTypeModel != null) {
                tv_match_name_sec.setText(gameTypeModel.getName());
            } else {
                tv_match_name_sec.setText("");
            }
            // With the timer section hidden above, this label carries the match's remaining-time
            // text.
            liveStatus.setText(model.getRemainTimeText());

            TeamModel team1 = model.getTeam1();
            // With a team present, its image loads through the activity, passing the same round
            // launcher icon that the else branch sets directly.
            if (team1 != null) {
                tv_team1_name.setText(team1.getName());

                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // No image is loaded without a team, so the progress bar is hidden (INVISIBLE
                // keeps its space) and the launcher icon is shown instead.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            TeamModel team2 = model.getTeam2();
            if (team2 != null) {
                tv_team2_name.setText(team2.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // A counter row shows only when its value is positive; zero or negative hides the
            // whole row.
            if (model.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(model.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team, View.GONE);
            }

            if (model.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(model.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }

            // The winnings row is always hidden, so the footer depends only on the two counters: 0
            // teams and 3 contests hides the team row, shows the contest row and keeps the footer
            // visible, while 0 and 0 hides the footer.
            updateViewVisibitity(ll_win, View.GONE);
            if (ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }
        }
    }

    /**
     * Returns 0 here; it is public and non-final so a subclass can supply a size, though setData
     * in this class never reads it.
     */
    public int getViewHeight() {
        return 0;
    }

}
