/*
 * Shows a list of matches as cards in the item_upcoming_tournament_adapter layout, with the
 * completed-match section shown and the timer, toss, mega-contest and disabled-overlay sections
 * hidden. The base adapter sizes the list through getDataCount and creates rows through
 * getViewHolder. Each ViewHolder then binds its row in setData by reading the adapter's shared
 * list at that position. Team logos go through the hosting AppBaseActivity's loadImage, and the
 * team, contest and winnings counters appear only when their values are above zero.
 */
package com.app.ui.main.basketball.dashboard.mymatches.result.adapters;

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
     * Held by reference, not copied, so the caller's later edits to this list show after the
     * adapter is notified; a null list yields zero rows.
     */
    List<MatchModel> list;
    /**
     * Must be an AppBaseActivity, because setData casts it to call loadImage and read
     * currency_symbol; any other Context throws ClassCastException when a row binds.
     */
    Context context;

    public MyResultAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row uses the same layout, so one holder type serves all positions.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up every child view once in its constructor, so setData only sets text, images and
     * visibility on cached references.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        TextView tv_match_date;
        TextView tv_match_time;
        TextView tv_match_date_com;
        TextView tv_match_time_com;
        TextView tv_match_date2;
        TextView tv_match_time2;
        ImageView iv_team1,iv_team2;
        TextView team_a,team_b;
        ProgressBar pb_image1, pb_image2;
        TextView tv_match_name,tv_match_name_sec;
        TextView tv_team2_name, tv_team1_name;
        TextView tv_match_squad;
        LinearLayout ll_view,ll_timer_lay,ll_bottom_layout,
                ll_total_team,ll_total_contest,ll_win,ll_completed_lay,ll_match_toss,ll_mega_contest;
        TextView tv_timer_time,tv_total_contest,tv_total_team,tv_win,completeStatus;
        View view_disable_layer;

        public ViewHolder(View view) {
            super(view);

            tv_match_time = view.findViewById(R.id.tv_match_time);
            tv_match_date = view.findViewById(R.id.tv_match_date);
            tv_match_time_com = view.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = view.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = view.findViewById(R.id.tv_match_time2);
            tv_match_date2 = view.findViewById(R.id.tv_match_date2);

            ll_view= view.findViewById(R.id.ll_view);
            view_disable_layer = view.findViewById(R.id.view_disable_layer);
            iv_team1= view.findViewById(R.id.iv_team1);
            pb_image1= view.findViewById(R.id.pb_image1);
            tv_match_name = view.findViewById(R.id.tv_match_name);
            tv_match_name_sec = view.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = view.findViewById(R.id.tv_team1_name);
            tv_team2_name = view.findViewById(R.id.tv_team2_name);
            ll_timer_lay = view.findViewById(R.id.ll_timer_lay);
            ll_completed_lay = view.findViewById(R.id.ll_completed_lay);
            tv_timer_time = view.findViewById(R.id.tv_timer_time);
            completeStatus = view.findViewById(R.id.completeStatus);
            iv_team2= view.findViewById(R.id.iv_team2);
            pb_image2= view.findViewById(R.id.pb_image2);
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
            // Visibility is set on every bind because holders are recycled, so no row inherits a
            // section state from the match it showed before.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_completed_lay, View.VISIBLE);

            MatchModel activeMatchModel = list.get(position);
            // A null entry ends binding here, after the visibility resets but before any text is
            // written.
            if (activeMatchModel == null)
                return;

            // The same date and time pair goes into three label sets, so it appears in whichever
            // section of the layout is showing.
            tv_match_date.setText(activeMatchModel.getMatchDateText2());
            tv_match_time.setText(activeMatchModel.getMatchTimeText2());

            tv_match_date_com.setText(activeMatchModel.getMatchDateText2());
            tv_match_time_com.setText(activeMatchModel.getMatchTimeText2());

            tv_match_date2.setText(activeMatchModel.getMatchDateText2());
            tv_match_time2.setText(activeMatchModel.getMatchTimeText2());

            // A missing team gives an empty label rather than a null call on getName.
            team_a.setText(activeMatchModel.getTeam1() != null ? activeMatchModel.getTeam1().getName() : "");
            team_b.setText(activeMatchModel.getTeam2() != null ? activeMatchModel.getTeam2().getName() : "");

            updateViewVisibitity(tv_match_squad, View.GONE);

            // The check is on getSeries, but the label shows getSeriesName.
            if (activeMatchModel.getSeries() != null)
                tv_match_name.setText(activeMatchModel.getSeriesName());
            else
                tv_match_name.setText("");

            GameTypeModel gameTypeModel = activeMatchModel.getGametype();

            if(gameTypeModel != null)
                tv_match_name_sec.setText(gameTypeModel.getName());
            else
                tv_match_name_sec.setText("");

            completeStatus.setText(activeMatchModel.getRemainTimeText());

            // One local is reused for team 1 and then team 2; both branches set a name, a logo and
            // the progress-bar state.
            TeamModel teamModel = activeMatchModel.getTeam1();

            if (teamModel != null) {
                tv_team1_name.setText(teamModel.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, teamModel.getImage(), R.mipmap.ic_launcher_round);

            } else {
                // Without a team, the launcher icon is the fixed logo and the progress bar is made
                // invisible, which keeps its space in the layout.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }
            teamModel = activeMatchModel.getTeam2();
            if (teamModel != null) {
                tv_team2_name.setText(teamModel.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, teamModel.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // Each counter is shown only when it is above zero; for example total_team 3 shows
            // "3", while 0 or a negative value hides the whole row.
            if(activeMatchModel.getTotal_team()>0) {
                tv_total_team.setText(String.valueOf(activeMatchModel.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            }
            else
                updateViewVisibitity(ll_total_team, View.GONE);

            if(activeMatchModel.getContest_count()>0) {
                tv_total_contest.setText(String.valueOf(activeMatchModel.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            }
            else
                updateViewVisibitity(ll_total_contest, View.GONE);

            if(activeMatchModel.getTotal_winning()>0) {
                // The activity's currency symbol is trimmed of surrounding whitespace and joined
                // directly to the formatted winnings text, with no space between them.
                tv_win.setText(((AppBaseActivity) context).currency_symbol.trim() + activeMatchModel.getTotalWinningText());
                updateViewVisibitity(ll_win, View.VISIBLE);
            }
            else
                updateViewVisibitity(ll_win, View.GONE);

        }
    }
}
