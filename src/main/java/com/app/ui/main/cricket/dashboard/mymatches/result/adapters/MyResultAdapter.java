/*
 * Fills rows of a recycler list with finished matches, reusing the upcoming-tournament row layout
 * and hiding its timer, toss, mega-contest and disable-layer parts. getDataCount gives the row
 * count from the held list, and getViewHolder builds a holder that looks up its views once.
 * setData then copies one MatchModel's date, time, series, game type, status text, team names,
 * images and totals into that holder. The context is cast to AppBaseActivity for image loading and
 * the currency symbol, so it must be that activity.
 */
package com.app.ui.main.cricket.dashboard.mymatches.result.adapters;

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
     * Cast to AppBaseActivity in setData; any other Context type makes binding a row with a team
     * or a winning amount throw ClassCastException.
     */
    Context context;
    /**
     * Kept as passed in, not copied, so later changes made by the caller change what rows read;
     * null is allowed and gives zero rows.
     */
    List<MatchModel> list;

    public MyResultAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row uses the upcoming-tournament layout; setData hides the sections that do not
        // apply to results.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty instead of throwing NullPointerException.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        LinearLayout ll_mega_contest, ll_match_toss, ll_view, ll_bottom_layout,
                ll_timer_lay, ll_completed_lay, ll_total_team, ll_total_contest, ll_win;
        ImageView iv_team1,iv_team2;
        ProgressBar pb_image1, pb_image2;
        TextView tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com,
                tv_match_time2, tv_match_date2,
                tv_match_name, tv_match_name_sec, tv_team1_name, tv_team2_name,
                tv_total_team, tv_total_contest, tv_win, tv_match_squad, team_a, team_b;

        View view_disable_layer;

        TextView tv_timer_time, completeStatus;


        /**
         * All views are found once here, so setData only sets values and does not search the view
         * tree on each bind.
         */
        public ViewHolder(View view) {
            super(view);
            tv_match_time = view.findViewById(R.id.tv_match_time);
            tv_match_date = view.findViewById(R.id.tv_match_date);
            tv_match_time_com = view.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = view.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = view.findViewById(R.id.tv_match_time2);
            tv_match_date2 = view.findViewById(R.id.tv_match_date2);
            ll_view = view.findViewById(R.id.ll_view);
            view_disable_layer = view.findViewById(R.id.view_disable_layer);
            iv_team1 = view.findViewById(R.id.iv_team1);
            pb_image1 = view.findViewById(R.id.pb_image1);
            tv_match_name = view.findViewById(R.id.tv_match_name);
            tv_match_name_sec = view.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = view.findViewById(R.id.tv_team1_name);
            tv_team2_name = view.findViewById(R.id.tv_team2_name);
            ll_timer_lay = view.findViewById(R.id.ll_timer_lay);
            ll_completed_lay = view.findViewById(R.id.ll_completed_lay);
            tv_timer_time = view.findViewById(R.id.tv_timer_time);
            completeStatus = view.findViewById(R.id.completeStatus);
            iv_team2 = view.findViewById(R.id.iv_team2);
            pb_image2 = view.findViewById(R.id.pb_image2);
            tv_match_squad = view.findViewById(R.id.tv_match_squad);
            team_a = view.findViewById(R.id.team_a);
            team_b = view.findViewById(R.id.team_b);
            ll_bottom_layout = view.findViewById(R.id.ll_bottom_layout);
            ll_total_team = view.findViewById(R.id.ll_total_team);
            tv_total_team = view.findViewById(R.id.tv_total_team);
            ll_total_contest = view.findViewById(R.id.ll_total_contest);
            tv_total_contest = view.findViewById(R.id.tv_total_contest);
            ll_win = view.findViewById(R.id.ll_win);
            tv_win = view.findViewById(R.id.tv_win);
            ll_match_toss = view.findViewById(R.id.ll_match_toss);
            ll_mega_contest = view.findViewById(R.id.ll_mega_contest);
        }

        @Override
        public void setData(int position) {

            // These resets run before the null check because holders are reused; without them a
            // reused row could still show another item's timer or disable layer.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_mega_contest,View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);

            updateViewVisibitity(ll_completed_lay, View.VISIBLE);

            MatchModel matchModel = list.get(position);

            // A null entry returns after the visibility resets only, so its texts and images stay
            // as the holder last had them.
            if (matchModel == null)
                return;

            // All three date and time label pairs get the same text, so whichever pair the layout
            // shows is correct.
            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());

            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());

            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());

            // A missing team gives an empty label rather than a NullPointerException;
            // tv_team1_name and tv_team2_name get the same names further down.
            team_a.setText(matchModel.getTeam1() != null ? matchModel.getTeam1().getName() : "");
            team_b.setText(matchModel.getTeam2() != null ? matchModel.getTeam2().getName() : "");

            // The squad label is hidden on every result row.
            updateViewVisibitity(tv_match_squad, View.GONE);

            // Cleared when there is no series, so a reused row does not keep an earlier match's
            // series name.
            if(matchModel.getSeries()!=null){
                tv_match_name.setText(matchModel.getSeriesName());
            }
            else{
                tv_match_name.setText("");
            }

            GameTypeModel gameTypeModel = matchModel.getGametype();
            if (gameTypeModel != null) {
                tv_match_name_sec.setText(gameTypeModel.getName());
            } else {
                tv_match_name_sec.setText("");
            }
            // The completed section shows the model's remaining-time text as the match status.
            completeStatus.setText(matchModel.getRemainTimeText());

            // With a team, loadImage gets the launcher icon as its fallback; without one, the
            // spinner is made invisible, which keeps its space, and the icon is set directly.
            TeamModel team1Model = matchModel.getTeam1();
            if (team1Model != null) {
                tv_team1_name.setText(team1Model.getName());
                ((AppBaseActivity)context).loadImage(context,iv_team1,pb_image1,team1Model.getImage(),R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            // Same handling as team 1, using the second image, spinner and name label.
            TeamModel team2Model = matchModel.getTeam2();
            if (team2Model != null) {
                tv_team2_name.setText(team2Model.getName());
                ((AppBaseActivity)context).loadImage(context,iv_team2,pb_image2,team2Model.getImage(),R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // Zero or negative totals hide the whole block; for example total_team 3 shows "3",
            // while 0 hides ll_total_team.
            if (matchModel.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(matchModel.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team, View.GONE);
            }

            // Contest count follows the same rule: shown only when above zero.
            if (matchModel.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(matchModel.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }

            if (matchModel.getTotal_winning() > 0) {
                // The currency symbol is trimmed and then put before the winning text, so a symbol
                // of " $" and a text of "500" give "$500".
                tv_win.setText(((AppBaseActivity)context).currency_symbol.trim()+matchModel.getTotalWinningText());
                updateViewVisibitity(ll_win, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_win, View.GONE);
            }

        }
    }
}
