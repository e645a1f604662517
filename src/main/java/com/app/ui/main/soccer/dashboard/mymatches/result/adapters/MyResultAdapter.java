/*
 * Binds each MatchModel in the list to a match card, styled as a finished match: the timer, toss,
 * mega-contest and disable-layer sections are hidden and the completed section is shown. The base
 * adapter asks getDataCount for the row count and getViewHolder for holders, then calls setData
 * with each position. Each bind fills dates, times, series and game-type names, team names and
 * logos, and the team, contest and winnings counts, which are shown only when positive. The
 * context must be an AppBaseActivity, because image loading and the currency symbol are read from
 * it through casts.
 */
package com.app.ui.main.soccer.dashboard.mymatches.result.adapters;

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

public class MyResultAdapter extends AppBaseRecycleAdapter {

    /**
     * Cast to AppBaseActivity during binding, so any other Context type fails with a
     * ClassCastException when a row is bound.
     */
    Context context;
    /**
     * The constructor stores this reference as given, and every bind and count reads it.
     */
    List<MatchModel> list;

    public MyResultAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Uses the upcoming-match card layout, so setData has to switch that layout's sections
        // over to the result look.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        TextView tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com, tv_match_time2, tv_match_date2;
        ImageView iv_team1, iv_team2;
        TextView tv_match_name;
        TextView tv_match_name_sec;
        TextView tv_team1_name, tv_team2_name, team_a, team_b;
        TextView tv_timer_time;
        ProgressBar pb_image1, pb_image2;
        TextView tv_match_squad;
        LinearLayout ll_view, ll_win, ll_mega_contest, ll_timer_lay, ll_completed_lay, ll_match_toss, ll_bottom_layout;
        View view_disable_layer;
        TextView completeStatus;
        LinearLayout ll_total_team, ll_total_contest;
        TextView tv_total_team, tv_total_contest, tv_win;

        /**
         * Looks up every child view once per holder, so that setData does not search the view tree
         * each time a row is recycled.
         */
        public ViewHolder(View v) {
            super(v);
            tv_match_time = v.findViewById(R.id.tv_match_time);
            tv_match_date = v.findViewById(R.id.tv_match_date);
            tv_match_time_com = v.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = v.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = v.findViewById(R.id.tv_match_time2);
            tv_match_date2 = v.findViewById(R.id.tv_match_date2);
            ll_view = v.findViewById(R.id.ll_view);
            view_disable_layer = v.findViewById(R.id.view_disable_layer);
            iv_team1 = v.findViewById(R.id.iv_team1);
            pb_image1 = v.findViewById(R.id.pb_image1);
            tv_match_name = v.findViewById(R.id.tv_match_name);
            tv_match_name_sec = v.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = v.findViewById(R.id.tv_team1_name);
            tv_team2_name = v.findViewById(R.id.tv_team2_name);
            ll_timer_lay = v.findViewById(R.id.ll_timer_lay);
            ll_completed_lay = v.findViewById(R.id.ll_completed_lay);
            tv_timer_time = v.findViewById(R.id.tv_timer_time);
            completeStatus = v.findViewById(R.id.completeStatus);
            iv_team2 = v.findViewById(R.id.iv_team2);
            pb_image2 = v.findViewById(R.id.pb_image2);
            tv_match_squad = v.findViewById(R.id.tv_match_squad);
            team_a = v.findViewById(R.id.team_a);
            team_b = v.findViewById(R.id.team_b);
            ll_bottom_layout = v.findViewById(R.id.ll_bottom_layout);

            ll_total_team = v.findViewById(R.id.ll_total_team);
            tv_total_team = v.findViewById(R.id.tv_total_team);
            ll_total_contest = v.findViewById(R.id.ll_total_contest);
            tv_total_contest = v.findViewById(R.id.tv_total_contest);
            ll_win = v.findViewById(R.id.ll_win);
            tv_win = v.findViewById(R.id.tv_win);
            ll_match_toss = v.findViewById(R.id.ll_match_toss);
            ll_mega_contest = v.findViewById(R.id.ll_mega_contest);
        }

        @Override
        public void setData(int position) {
            // These visibility resets run before the model is read, because holders are reused
            // across rows. They also come before the null check, so a null entry still gets the
            // completed section but keeps the previous row's text and images.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_completed_lay, View.VISIBLE);
            // Throws if position is outside the list, so the position must be below getDataCount.
            MatchModel model = list.get(position);
            if (model == null) return;
            // The same date and time text goes into all three date/time pairs, so whichever
            // section the layout shows has values.
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());
            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());
            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());
            // A missing team leaves an empty label rather than the text of a previously bound row.
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");

            // The squad label is hidden on every result row.
            updateViewVisibitity(tv_match_squad, View.GONE);
            // The null check is made on the series object, but the text shown comes from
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

            completeStatus.setText(model.getRemainTimeText());
            TeamModel team1 = model.getTeam1();
            // loadImage receives the matching progress bar along with the image. The else branch
            // hides that bar and sets the launcher icon, so a reused holder does not keep showing
            // the last row's logo.
            if (team1 != null) {
                tv_team1_name.setText(team1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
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


            // Zero or negative counts hide the whole section. For example, total_team 3 shows "3",
            // while 0 removes the row.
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

            // The check uses the numeric total, but the display uses getTotalWinningText. A symbol
            // of " $ " is trimmed to "$", and with the text "500" the label reads "$500".
            if (model.getTotal_winning() > 0) {
                tv_win.setText(((AppBaseActivity) context).currency_symbol.trim() + model.getTotalWinningText());
                updateViewVisibitity(ll_win, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_win, View.GONE);
            }

        }
    }

    /**
     * Always returns a fixed 0 rather than a measured height.
     */
    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getDataCount() {
        // A null list reports zero rows, so setData is never called for it.
        return list == null ? 0 : list.size();
    }

}
