/*
 * Fills rows of a scrolling list of matches, each shown in its live state. The base adapter gets
 * the row count from getDataCount, builds a row holder through getViewHolder, then calls setData
 * with a position to fill that row from the shared upcomingMatches list. Each row's views come
 * from one inflated layout, and setData sets the visibility of every section it touches on each
 * call, so a row never depends on what an earlier bind left behind. Team images are loaded through
 * the context, which must therefore be an AppBaseActivity.
 */
package com.app.ui.main.cricket.dashboard.homenew.live.adapters;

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
     * Kept as passed in, not copied, so rows read the caller's list at bind time; null is allowed
     * and counts as empty.
     */
    List<MatchModel> upcomingMatches;

    public LiveMatchAdapter(Context context, List<MatchModel> upcomingMatches) {
        this.context = context;
        this.upcomingMatches = upcomingMatches;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Every id looked up in ViewHolder must exist in this layout; a missing one leaves its
        // field null and setData then throws a NullPointerException.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list gives zero rows instead of throwing.
        if (upcomingMatches == null) {
            return 0;
        }
        return upcomingMatches.size();
    }

    public int getViewHeight() {
        return 0;
    }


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
        LinearLayout ll_live_lay;
        TextView tv_timer_time;
        TextView liveStatus;
        ImageView iv_team2;
        ProgressBar pb_image2;
        TextView tv_match_squad;
        TextView team_a;
        TextView team_b;
        LinearLayout ll_bottom_layout;
        LinearLayout ll_total_team;
        TextView tv_total_team;
        LinearLayout ll_total_contest;
        TextView tv_total_contest;
        LinearLayout ll_win;
        TextView tv_win;
        LinearLayout ll_match_toss;
        LinearLayout ll_mega_contest;

        /**
         * Looks up every child view once here, so setData only sets text, images and visibility.
         */
        public ViewHolder(View view) {
            super(view);
            tv_match_time = (TextView) view.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) view.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) view.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) view.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = (TextView) view.findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) view.findViewById(R.id.tv_match_date2);
            view_disable_layer = (View) view.findViewById(R.id.view_disable_layer);

            ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
            iv_team1 = (ImageView) view.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) view.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) view.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) view.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) view.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) view.findViewById(R.id.tv_team2_name);
            ll_timer_lay = (LinearLayout) view.findViewById(R.id.ll_timer_lay);
            ll_live_lay = (LinearLayout) view.findViewById(R.id.ll_live_lay);
            tv_timer_time = (TextView) view.findViewById(R.id.tv_timer_time);
            liveStatus = (TextView) view.findViewById(R.id.liveStatus);
            iv_team2 = (ImageView) view.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) view.findViewById(R.id.pb_image2);
            tv_match_squad = (TextView) view.findViewById(R.id.tv_match_squad);
            team_a = (TextView) view.findViewById(R.id.team_a);
            team_b = (TextView) view.findViewById(R.id.team_b);
            ll_bottom_layout = (LinearLayout) view.findViewById(R.id.ll_bottom_layout);
            ll_total_team = (LinearLayout) view.findViewById(R.id.ll_total_team);
            tv_total_team = (TextView) view.findViewById(R.id.tv_total_team);
            ll_total_contest = (LinearLayout) view.findViewById(R.id.ll_total_contest);
            tv_total_contest = (TextView) view.findViewById(R.id.tv_total_contest);
            ll_win = (LinearLayout) view.findViewById(R.id.ll_win);
            tv_win = (TextView) view.findViewById(R.id.tv_win);
            ll_match_toss = (LinearLayout) view.findViewById(R.id.ll_match_toss);
            ll_mega_contest = (LinearLayout) view.findViewById(R.id.ll_mega_contest);

        }

        @Override
        public void setData(int position) {

            // These visibility resets run before the null check, so even a row with a null model
            // is left in the live layout with the timer, toss, disable layer and mega contest
            // sections hidden.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);

            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);

            // Position must lie in 0 to getDataCount() - 1, or get throws
            // IndexOutOfBoundsException.
            MatchModel matchModel = upcomingMatches.get(position);
            if (matchModel == null) {
                return;
            }

            // The same date and time go into three pairs of fields, so whichever pair the layout
            // shows displays the same values.
            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());

            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());

            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());

            // A missing team gives an empty label rather than a null lookup.
            team_a.setText(matchModel.getTeam1() != null ? matchModel.getTeam1().getName() : "");
            team_b.setText(matchModel.getTeam2() != null ? matchModel.getTeam2().getName() : "");

            updateViewVisibitity(tv_match_squad, View.GONE);

            // The check is on getSeries while the text comes from getSeriesName; a null series
            // clears the label.
            if (matchModel.getSeries() != null) {
                tv_match_name.setText(matchModel.getSeriesName());
            } else {
                tv_match_name.setText("");
            }

            GameTypeModel gameTypeModel = matchModel.getGametype();
            if (gameTypeModel != null) {
                tv_match_name_sec.setText(gameTypeModel.getName());
            } else {
                tv_match_name_sec.setText("");
            }

            // The live status label shows the model's remaining-time text.
            liveStatus.setText(matchModel.getRemainTimeText());


            TeamModel team1Model = matchModel.getTeam1();
            // The cast throws ClassCastException if the context is not an AppBaseActivity;
            // loadImage is given the progress bar and the launcher icon as its placeholder.
            if (team1Model != null) {
                tv_team1_name.setText(team1Model.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1Model.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // With no team, the progress bar becomes INVISIBLE, which keeps its space, and the
                // placeholder is set directly so no earlier image stays in the row.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            TeamModel team2Model = matchModel.getTeam2();
            if (team2Model != null) {
                tv_team2_name.setText(team2Model.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2Model.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }


            // Counts appear only when positive: a total of 5 shows "5", while 0 or a negative
            // value hides the whole block.
            if (matchModel.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(matchModel.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team, View.GONE);
            }

            if (matchModel.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(matchModel.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }

            // The win section is hidden on every bind.
            updateViewVisibitity(ll_win, View.GONE);


            // This reads the visibility set just above, so it must stay after both count blocks.
            // The bottom bar is hidden only when both blocks are hidden; for example, 0 teams and
            // 3 contests leaves the contest block visible, so the bar stays visible.
            if (ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }


        }

    }
}
