/*
 * Binds a list of MatchModel entries to rows of the shared item_upcoming_tournament_adapter
 * layout, set up for matches in play. getDataCount reports how many rows exist. getViewHolder
 * inflates the layout and looks up its views once, and ViewHolder.setData fills one row from the
 * entry at a given position. setData first turns the live section on and the timer, toss,
 * disable-layer and mega-contest sections off, then writes dates, names, status, logos and counts,
 * and last decides whether the bottom strip is shown. The list is kept by reference and read at
 * bind time, and context must be an AppBaseActivity because team logos are loaded through it.
 */
package com.app.ui.main.soccer.dashboard.homenew.live.adapters;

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
    /**
     * Used as a plain Context and also cast to AppBaseActivity to load team logos; any other
     * Context type makes setData throw ClassCastException as soon as a team is present.
     */
    Context context;
    /**
     * Entries shown as rows; may be null, which getDataCount reports as zero rows. The constructor
     * stores the caller's list itself, not a copy.
     */
    List<MatchModel> upcomingMatches;

    public LiveMatchAdapter(Context ctx, List<MatchModel> upcomingMatches) {
        this.context = ctx;
        this.upcomingMatches = upcomingMatches;
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Every row uses the upcoming-match layout; the live look comes only from which sections
        // setData shows and hides.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // setData indexes this list directly, so it needs pos between 0 and size minus 1.
        return upcomingMatches == null ? 0 : upcomingMatches.size();
    }

    /**
     * Caches every view of one row, looked up once in the constructor, so setData only sets text,
     * images and visibility.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_match_time;
        TextView tv_match_date;
        TextView tv_match_time_com;
        TextView tv_match_date_com;
        TextView tv_match_time2;
        TextView tv_match_date2;
        View view_disable_layer;
        TextView team_a;
        TextView team_b;
        ImageView iv_team1;
        ImageView iv_team2;
        TextView tv_team1_name;
        TextView tv_team2_name;
        TextView tv_match_name;
        TextView tv_match_name_sec;
        ProgressBar pb_image1;
        ProgressBar pb_image2;
        TextView tv_timer_time;
        LinearLayout ll_bottom_layout;
        LinearLayout ll_timer_lay;
        LinearLayout ll_live_lay;
        TextView liveStatus;
        TextView tv_match_squad;
        LinearLayout ll_view;
        LinearLayout ll_match_toss;
        LinearLayout ll_mega_contest;
        LinearLayout ll_win;
        TextView tv_win;
        LinearLayout ll_total_contest;
        LinearLayout ll_total_team;
        TextView tv_total_team;
        TextView tv_total_contest;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_match_time = (TextView) itemView.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) itemView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) itemView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = (TextView) itemView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) itemView.findViewById(R.id.tv_match_date2);
            view_disable_layer = (View) itemView.findViewById(R.id.view_disable_layer);
            ll_view = itemView.findViewById(R.id.ll_view);
            iv_team1 = (ImageView) itemView.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) itemView.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) itemView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) itemView.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) itemView.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) itemView.findViewById(R.id.tv_team2_name);
            ll_timer_lay = itemView.findViewById(R.id.ll_timer_lay);
            ll_live_lay = itemView.findViewById(R.id.ll_live_lay);
            tv_timer_time = itemView.findViewById(R.id.tv_timer_time);
            liveStatus = itemView.findViewById(R.id.liveStatus);
            iv_team2 = (ImageView) itemView.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) itemView.findViewById(R.id.pb_image2);
            tv_match_squad = itemView.findViewById(R.id.tv_match_squad);
            team_a = (TextView) itemView.findViewById(R.id.team_a);
            team_b = (TextView) itemView.findViewById(R.id.team_b);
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

        /**
         * The visibility resets come before the null check, so a null entry still leaves the row
         * in the live state with the other state sections hidden, while its text views are left
         * untouched.
         */
        public void setData(int pos) {
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            MatchModel model = upcomingMatches.get(pos);
            if (model == null) return;
            // The same date and time go into three pairs of views, one per section of the shared
            // layout, so whichever section is visible shows them.
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());
            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());
            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());
            // A missing team gives empty text instead of a NullPointerException.
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");
            updateViewVisibitity(tv_match_squad, View.GONE);
            if (model.getSeries() != null)
                tv_match_name.setText(model.getSeriesName());
            else
                tv_match_name.setText("");
            GameTypeModel gameType = model.getGametype();
            if (gameType != null)
                tv_match_name_sec.setText(gameType.getName());
            else
                tv_match_name_sec.setText("");
            // The live status line shows getRemainTimeText, the same text the result adapter puts
            // in its completed status.
            liveStatus.setText(model.getRemainTimeText());
            TeamModel teamModel = model.getTeam1();
            if (teamModel != null) {
                tv_team1_name.setText(teamModel.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, teamModel.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // Without a team no image load starts, so the spinner is made INVISIBLE, which
                // keeps its space, and the launcher icon stands in for the logo.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }
            TeamModel teamModel1 = model.getTeam2();
            if (teamModel1 != null) {
                tv_team2_name.setText(teamModel1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, teamModel1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }
            // A count of zero or less hides its row; for example total_team 5 with contest_count 0
            // shows only the team row, reading 5.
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
            // The win row is always hidden for live matches.
            updateViewVisibitity(ll_win, View.GONE);
            // Must stay after the two count blocks because it reads their visibility: with
            // total_team 0 and contest_count 3 one row is visible, so the strip shows; with both 0
            // the strip is hidden.
            if (ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }
        }
    }
}
