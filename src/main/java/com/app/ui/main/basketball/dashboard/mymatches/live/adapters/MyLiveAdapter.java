/*
 * Shows live matches as rows of a recycler list, reading each row straight from the list of
 * MatchModel given to the constructor. getViewHolder inflates one row layout and wraps it in
 * ViewHolder, which looks up all child views once. setData is then called for each position: it
 * resets the section visibility, then fills dates, series and game-type names, team names and
 * logos, and the team and contest counters. Only the list reference is stored, so the caller's
 * later changes to that list show after the adapter is notified.
 */
package com.app.ui.main.basketball.dashboard.mymatches.live.adapters;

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

public class MyLiveAdapter extends AppBaseRecycleAdapter {
    Context context;
    /**
     * Rows are read from this list at bind time by index; a null list gives zero rows through
     * getDataCount.
     */
    List<MatchModel> list;

    public MyLiveAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows, so the adapter shows nothing instead of throwing.
        return list == null ? 0 : list.size();
    }

    public int getViewHeight() {
        // Always 0 in this class, and nothing in setData reads it.
        return 0;
    }

    /**
     * Child views are found once in the constructor so that each bind only sets text, images and
     * visibility on cached references.
     */
    private class ViewHolder extends BaseViewHolder {

        /**
         * The three date/time pairs below always receive the same two strings in setData, so
         * whichever pair the layout shows reads the same.
         */
        TextView tv_match_date2;
        TextView tv_match_time2;
        TextView tv_match_date_com;
        TextView tv_match_time_com;
        TextView tv_match_date;
        TextView tv_match_time;

        TextView tv_match_name;
        TextView tv_match_name_sec;

        LinearLayout ll_view;
        ProgressBar pb_image1;
        ImageView iv_team1;
        TextView tv_team1_name;
        LinearLayout ll_timer_lay;
        LinearLayout ll_live_lay;

        TextView liveStatus;
        ImageView iv_team2;
        TextView tv_team2_name;
        ProgressBar pb_image2;

        TextView tv_match_squad;
        TextView team_a;
        TextView team_b;
        View view_disable_layer;
        LinearLayout ll_match_toss;
        LinearLayout ll_mega_contest;

        TextView tv_timer_time;


        LinearLayout ll_bottom_layout;
        LinearLayout ll_total_team;
        TextView tv_total_team;
        LinearLayout ll_total_contest;
        TextView tv_total_contest;
        LinearLayout ll_win;
        TextView tv_win;

        public ViewHolder(View convertView) {
            super(convertView);
            tv_match_time = convertView.findViewById(R.id.tv_match_time);
            tv_match_date = convertView.findViewById(R.id.tv_match_date);
            tv_match_time_com = convertView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = convertView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = convertView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = convertView.findViewById(R.id.tv_match_date2);
            view_disable_layer = convertView.findViewById(R.id.view_disable_layer);

            ll_view = convertView.findViewById(R.id.ll_view);

            iv_team1 = convertView.findViewById(R.id.iv_team1);
            pb_image1 = convertView.findViewById(R.id.pb_image1);
            tv_match_name = convertView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = convertView.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = convertView.findViewById(R.id.tv_team1_name);
            tv_team2_name = convertView.findViewById(R.id.tv_team2_name);
            ll_timer_lay = convertView.findViewById(R.id.ll_timer_lay);
            ll_live_lay = convertView.findViewById(R.id.ll_live_lay);
            tv_timer_time = convertView.findViewById(R.id.tv_timer_time);
            liveStatus = convertView.findViewById(R.id.liveStatus);

            iv_team2 = convertView.findViewById(R.id.iv_team2);
            pb_image2 = convertView.findViewById(R.id.pb_image2);

            ll_bottom_layout = convertView.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = convertView.findViewById(R.id.tv_match_squad);
            team_a = convertView.findViewById(R.id.team_a);
            team_b = convertView.findViewById(R.id.team_b);

            // Bottom Layout
            ll_total_team = convertView.findViewById(R.id.ll_total_team);
            tv_total_team = convertView.findViewById(R.id.tv_total_team);

            ll_total_contest = convertView.findViewById(R.id.ll_total_contest);
            tv_total_contest = convertView.findViewById(R.id.tv_total_contest);

            ll_win = convertView.findViewById(R.id.ll_win);
            tv_win = convertView.findViewById(R.id.tv_win);
            ll_match_toss = convertView.findViewById(R.id.ll_match_toss);
            ll_mega_contest = convertView.findViewById(R.id.ll_mega_contest);

        }

        @Override
        public void setData(int position) {
            // Rows are recycled, so these sections are set to the live state on every bind rather
            // than trusting what a previous row left behind.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);

            // A null entry returns after the visibility reset, so the text and images from the
            // recycled row stay on screen.
            MatchModel match = list.get(position);
            if (match == null) {
                return;
            }

            tv_match_date.setText(match.getMatchDateText2());
            tv_match_time.setText(match.getMatchTimeText2());

            tv_match_date_com.setText(match.getMatchDateText2());
            tv_match_time_com.setText(match.getMatchTimeText2());

            tv_match_date2.setText(match.getMatchDateText2());
            tv_match_time2.setText(match.getMatchTimeText2());

            // A missing team gives an empty label rather than a null dereference.
            team_a.setText(match.getTeam1() != null ? match.getTeam1().getName() : "");
            team_b.setText(match.getTeam2() != null ? match.getTeam2().getName() : "");
            // The squad label is hidden on every bind in this adapter.
            updateViewVisibitity(tv_match_squad, View.GONE);
            if (match.getSeries() != null) {
                tv_match_name.setText(match.getSeriesName());
            } else {
                tv_match_name.setText("");
            }
            GameTypeModel type = match.getGametype();
            if (type != null) {
                tv_match_name_sec.setText(type.getName());
            } else {
                tv_match_name_sec.setText("");
            }


            // The live status line shows the remaining-time text from the match.
            liveStatus.setText(match.getRemainTimeText());
            // The same variable is reused for team 2 below, so each block must finish with team 1
            // before it is reassigned.
            TeamModel t1 = match.getTeam1();
            if (t1 != null) {
                tv_team1_name.setText(t1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, t1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // With no team there is no image load, so the progress bar is hidden and the
                // launcher icon stands in as the logo.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }
            t1 = match.getTeam2();
            if (t1 != null) {
                tv_team2_name.setText(t1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, t1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // Only positive counts are shown; for example total_team 3 shows "3" with its block
            // visible, while 0 or a negative value hides the block.
            if (match.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(match.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team, View.GONE);
            }
            if (match.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(match.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }
            // The win block is hidden on every bind here.
            updateViewVisibitity(ll_win, View.GONE);

            // This reads the visibility set just above, so it must stay after both counter blocks.
            // The bar is hidden only when both counts are hidden; for example 0 teams and 2
            // contests leaves the bar visible with only the contest block.
            if (ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }
        }
    }
}
