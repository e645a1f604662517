/*
 * Binds past kabaddi matches from a List<MatchModel> into rows built from the upcoming-tournament
 * item layout. The list reference given to the constructor is kept, so row count and content
 * follow whatever the owner puts into that list, and the owner must call notifyDataSetChanged
 * after changing it. Each ViewHolder looks up its views once. setData first forces the row into
 * its completed-match state, hiding timer, toss, mega-contest and disable layer, then fills dates,
 * names, team logos and the team, contest and winnings sections.
 */
package com.app.ui.main.kabaddi.dashboard.mymatches.result.adapters;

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
     * Shared reference from the caller, not a copy; edits by the owner show up on the next bind.
     */
    List<MatchModel> list;
    /**
     * Must be an AppBaseActivity, since setData casts it to load team images and read the currency
     * symbol; any other Context throws ClassCastException.
     */
    Context context;

    public MyResultAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Every row uses the same upcoming-tournament layout; setData hides the parts of it that a
        // finished match does not use.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list yields zero rows rather than an exception.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns 0 unless a subclass overrides it, as MyResultFragment does with a width-based
     * height.
     */
    public int getViewHeight() {
        return 0;
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        /**
         * The three date/time pairs all receive the same date and time text, so whichever pair the
         * layout shows displays the match time.
         */
        private TextView tv_match_time, tv_match_date, tv_match_name, tv_match_name_sec, tv_team1_name, tv_team2_name,tv_match_time_com,tv_match_date_com;
        private LinearLayout ll_view, ll_timer_lay,ll_completed_lay;
        private View view_disable_layer;
        private ImageView iv_team1, iv_team2;
        private ProgressBar pb_image1, pb_image2;
        private TextView tv_timer_time;
        private TextView tv_match_squad, team_a, team_b,completeStatus,tv_match_time2,tv_match_date2;
        private LinearLayout ll_bottom_layout;
        private LinearLayout ll_total_team;
        private TextView tv_total_team;
        private LinearLayout ll_total_contest;
        private TextView tv_total_contest;
        private LinearLayout ll_win;
        private TextView tv_win;
        private LinearLayout ll_match_toss;
        private LinearLayout ll_mega_contest;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_match_time = (TextView) itemView.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) itemView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) itemView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = (TextView) itemView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) itemView.findViewById(R.id.tv_match_date2);
            ll_view = (LinearLayout) itemView.findViewById(R.id.ll_view);
            view_disable_layer = itemView.findViewById(R.id.view_disable_layer);
            iv_team1 = (ImageView) itemView.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) itemView.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) itemView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) itemView.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) itemView.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) itemView.findViewById(R.id.tv_team2_name);
            ll_timer_lay = (LinearLayout) itemView.findViewById(R.id.ll_timer_lay);
            ll_completed_lay = (LinearLayout) itemView.findViewById(R.id.ll_completed_lay);
            tv_timer_time = (TextView) itemView.findViewById(R.id.tv_timer_time);
            completeStatus = (TextView) itemView.findViewById(R.id.completeStatus);
            iv_team2 = (ImageView) itemView.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) itemView.findViewById(R.id.pb_image2);

            tv_match_squad = (TextView) itemView.findViewById(R.id.tv_match_squad);

            team_a = (TextView) itemView.findViewById(R.id.team_a);
            team_b = (TextView) itemView.findViewById(R.id.team_b);

            ll_bottom_layout = (LinearLayout) itemView.findViewById(R.id.ll_bottom_layout);

            ll_total_team = (LinearLayout) itemView.findViewById(R.id.ll_total_team);
            tv_total_team = (TextView) itemView.findViewById(R.id.tv_total_team);

            ll_total_contest = (LinearLayout) itemView.findViewById(R.id.ll_total_contest);
            tv_total_contest = (TextView) itemView.findViewById(R.id.tv_total_contest);

            ll_win = (LinearLayout) itemView.findViewById(R.id.ll_win);
            tv_win = (TextView) itemView.findViewById(R.id.tv_win);

            ll_match_toss = (LinearLayout)itemView.findViewById(R.id.ll_match_toss);
            ll_mega_contest = (LinearLayout) itemView.findViewById(R.id.ll_mega_contest);


        }

        @Override
        public void setData(int i) {
            // These visibility resets run before the null check, so even a null entry leaves a
            // recycled holder in the completed-match layout.
            MyResultAdapter.this.updateViewVisibitity(ll_timer_lay, View.GONE);
            MyResultAdapter.this.updateViewVisibitity(ll_match_toss, View.GONE);
            MyResultAdapter.this.updateViewVisibitity(ll_mega_contest, View.GONE);
            MyResultAdapter.this.updateViewVisibitity(view_disable_layer, View.GONE);
            MyResultAdapter.this.updateViewVisibitity(ll_completed_lay, View.VISIBLE);

            MatchModel matchModel = list.get(i);
            // A null entry stops binding here, so the text views keep whatever they were last
            // given.
            if (matchModel == null) {
                return;
            }

            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());
            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());
            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());

            // Missing teams give empty strings instead of a NullPointerException.
            team_a.setText(matchModel.getTeam1() != null ? matchModel.getTeam1().getName() : "");
            team_b.setText(matchModel.getTeam2() != null ? matchModel.getTeam2().getName() : "");

            // The squad label is always hidden for result rows.
            MyResultAdapter.this.updateViewVisibitity(tv_match_squad, View.GONE);

            // The check is on the series object, but the text shown comes from getSeriesName.
            if (matchModel.getSeries() != null) {
                tv_match_name.setText(matchModel.getSeriesName());
            } else {
                tv_match_name.setText("");
            }
            GameTypeModel gametype = matchModel.getGametype();
            if (gametype != null) {
                tv_match_name_sec.setText(gametype.getName());
            } else {
                tv_match_name_sec.setText("");
            }
            // The remain-time text from the model is what this completed-match status label shows.
            completeStatus.setText(matchModel.getRemainTimeText());
            TeamModel team1model = matchModel.getTeam1();
            if (team1model != null) {
                // loadImage gets the row's progress bar and the round launcher icon as fallback
                // image.
                tv_team1_name.setText(team1model.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1model.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // INVISIBLE keeps the progress bar's space so the row layout does not shift, and
                // the launcher icon stands in for the logo.
                MyResultAdapter.this.updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }
            TeamModel team2model = matchModel.getTeam2();
            if (team2model != null) {
                tv_team2_name.setText(team2model.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2model.getImage(), R.mipmap.ic_launcher_round);
            } else {
                MyResultAdapter.this.updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // Zero or negative counts hide the whole section; a total_team of 3 shows "3" with the
            // section visible.
            if (matchModel.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(matchModel.getTotal_team()));
                MyResultAdapter.this.updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                MyResultAdapter.this.updateViewVisibitity(ll_total_team, View.GONE);
            }

            // The contest count uses the same rule: a count above zero is shown, anything else
            // hides the section.
            if (matchModel.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(matchModel.getContest_count()));
                MyResultAdapter.this.updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                MyResultAdapter.this.updateViewVisibitity(ll_total_contest, View.GONE);
            }

            if(matchModel.getTotal_winning() > 0) {
                // The currency symbol is trimmed before joining, so a symbol of "$ " with winning
                // text "150" shows "$150".
                tv_win.setText(((AppBaseActivity)context).currency_symbol.trim() + matchModel.getTotalWinningText());
                MyResultAdapter.this.updateViewVisibitity(ll_win, View.VISIBLE);
            } else {
                // Zero or negative winnings hide the winnings section rather than showing an
                // amount of zero.
                MyResultAdapter.this.updateViewVisibitity(ll_win, View.GONE);
            }

        }
    }
}
