/*
 * Binds a list of MatchModel entries to recycler rows that reuse the upcoming-tournament item
 * layout and switch it to a live look. The adapter reports the row count from the list and creates
 * one ViewHolder per inflated row. setData then reads the entry at its position from the outer
 * list and first resets the row's shared visibility state. It next fills texts, loads team images
 * through the host activity, and decides whether each counter and the bottom bar are shown. The
 * context passed in must be an AppBaseActivity, because image loading casts it.
 */
package com.app.ui.main.cricket.dashboard.mymatches.live.adapters;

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
     * The holder reads entries from this same list by position, so the count and the bound data
     * both come from one source.
     */
    List<MatchModel> list;

    public MyLiveAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // The live row uses the upcoming-tournament layout; only the visibility changes in setData
        // make it look live.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list is treated as empty, giving zero rows instead of a NullPointerException.
        return list == null ? 0 : list.size();
    }

    public int getViewHeight() {
        // A constant 0 is returned; no height is measured.
        return 0;
    }

    /**
     * Looks up every child view once, when the row is created, so each bind only sets values on
     * cached references.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        TextView tv_match_time, tv_match_time_com, tv_match_time2;
        TextView tv_match_date, tv_match_date_com, tv_match_date2;
        View view_disable_layer;
        LinearLayout ll_view;
        ImageView iv_team1;
        ProgressBar pb_image1;
        TextView tv_match_name;
        TextView tv_match_name_sec;
        TextView tv_team1_name, tv_team2_name;
        LinearLayout ll_timer_lay,ll_live_lay;
        TextView tv_timer_time,liveStatus;
        ImageView iv_team2;
        ProgressBar pb_image2;
        LinearLayout ll_bottom_layout;
        TextView tv_match_squad;
        TextView team_a,team_b;

        LinearLayout ll_total_team;
        TextView tv_total_team;
        LinearLayout ll_total_contest;
        TextView tv_total_contest;
        LinearLayout ll_win;
        TextView tv_win;
        LinearLayout ll_match_toss;
        LinearLayout ll_mega_contest;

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
            ll_bottom_layout = itemView.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = itemView.findViewById(R.id.tv_match_squad);
            team_a = itemView.findViewById(R.id.team_a);
            team_b = itemView.findViewById(R.id.team_b);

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

            // These resets run on every bind, before the null check, because rows are recycled and
            // may still hold the visibility set for another match; even a null entry gets the live
            // block shown and the timer, mega-contest, disable-layer and toss views hidden.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);

            MatchModel matchModel = list.get(position);
            // On a null entry the method returns early, so the texts and images keep whatever this
            // row showed before.
            if (matchModel == null) {
                return;
            }

            // The same date and time strings go into three pairs of views; the layout decides
            // which pair the user sees.
            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());

            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());

            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());


            // A missing team gives an empty label instead of a NullPointerException.
            team_a.setText(matchModel.getTeam1() != null ? matchModel.getTeam1().getName() : "");
            team_b.setText(matchModel.getTeam2() != null ? matchModel.getTeam2().getName() : "");

            // The squad label is hidden for every live row.
            updateViewVisibitity(tv_match_squad, View.GONE);

            // The series object is checked for null, but the text shown comes from getSeriesName.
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
            // The live status view shows the remaining-time text, not a fixed "live" label.
            liveStatus.setText(matchModel.getRemainTimeText());

            TeamModel team1 = matchModel.getTeam1();
            // With a team present, loadImage shows pb_image1 and the team image, falling back to
            // ic_launcher_round. The cast throws ClassCastException if context is not an
            // AppBaseActivity.
            if (team1 != null) {
                tv_team1_name.setText(team1.getName());
                ((AppBaseActivity)context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // INVISIBLE keeps the progress bar's space so the row layout does not shift; the
                // placeholder icon replaces any image left from a recycled row.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            TeamModel team2 = matchModel.getTeam2();
            if (team2 != null) {
                tv_team2_name.setText(team2.getName());
                ((AppBaseActivity)context).loadImage(context, iv_team2, pb_image2, team2.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }


            // A count of zero or less hides the whole container, not just the number, so no "0" is
            // ever shown.
            if(matchModel.getTotal_team() > 0){
                tv_total_team.setText(String.valueOf(matchModel.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            }else{
                updateViewVisibitity(ll_total_team, View.GONE);
            }

            if(matchModel.getContest_count() > 0){
                tv_total_contest.setText(String.valueOf(matchModel.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            }else{
                updateViewVisibitity(ll_total_contest, View.GONE);
            }

            // The winnings block is hidden on every bind.
            updateViewVisibitity(ll_win, View.GONE);

            // hide the bottom bar when neither team nor contest count is shown
            if(ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE){
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            }else{
                // This check reads the visibility set just above, so it must stay after both
                // counters; for example, total_team 0 and contest_count 3 leave ll_total_contest
                // visible, so the bar is shown.
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }
        }
    }
}
