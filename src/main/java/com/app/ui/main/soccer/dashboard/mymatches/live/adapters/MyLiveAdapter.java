/*
 * Binds each match in a list of MatchModel entries to a reused row of the upcoming-tournament
 * layout, shown in its live state. The adapter gives its base class the item count and a view
 * holder. Each ViewHolder looks up its child views once in its constructor, and setData then fills
 * them from the match at a given position. Every bind first resets the row's visibility state, and
 * team images are loaded through the hosting activity's loadImage, so the context must be an
 * AppBaseActivity.
 */
package com.app.ui.main.soccer.dashboard.mymatches.live.adapters;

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
    /**
     * Held by reference, not copied, so changes the caller makes to this list are seen on the next
     * bind or count.
     */
    List<MatchModel> list;
    /**
     * Cast to AppBaseActivity in setData to load images, so passing any other Context fails with a
     * ClassCastException on the first row that has a team.
     */
    Context context;

    public MyLiveAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    public int getViewHeight() {
        // A fixed 0; callers such as MyResultFragment override this method on their anonymous
        // subclasses to size rows.
        return 0;
    }

    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Every holder inflates the same layout, so there is only one row type.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Caches the row's views so that binding does no repeated findViewById lookups.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        private TextView tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com, tv_match_time2, tv_match_date2, tv_match_name_sec, tv_match_name;
        private TextView tv_team1_name, tv_team2_name, liveStatus;
        private LinearLayout ll_total_team, ll_total_contest, ll_live_lay, ll_timer_lay, ll_win, ll_match_toss, ll_view, ll_mega_contest, ll_bottom_layout;
        private ImageView iv_team1, iv_team2;
        private TextView tv_match_squad;
        private TextView team_a;
        private TextView team_b;
        private TextView tv_timer_time;
        private TextView tv_total_team, tv_total_contest, tv_win;
        private ProgressBar pb_image1, pb_image2;
        private View view_disable_layer;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_match_time = (TextView) itemView.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) itemView.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) itemView.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = (TextView) itemView.findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) itemView.findViewById(R.id.tv_match_date2);
            view_disable_layer = itemView.findViewById(R.id.view_disable_layer);

            ll_view = (LinearLayout) itemView.findViewById(R.id.ll_view);
            //Team Image
            iv_team1 = (ImageView) itemView.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) itemView.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) itemView.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) itemView.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) itemView.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) itemView.findViewById(R.id.tv_team2_name);
            ll_timer_lay = (LinearLayout) itemView.findViewById(R.id.ll_timer_lay);
            ll_live_lay = (LinearLayout) itemView.findViewById(R.id.ll_live_lay);
            tv_timer_time = (TextView) itemView.findViewById(R.id.tv_timer_time);
            liveStatus = (TextView) itemView.findViewById(R.id.liveStatus);

            //Team Image
            iv_team2 = (ImageView) itemView.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) itemView.findViewById(R.id.pb_image2);

            ll_bottom_layout = (LinearLayout) itemView.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = (TextView) itemView.findViewById(R.id.tv_match_squad);
            team_a = (TextView) itemView.findViewById(R.id.team_a);
            team_b = (TextView) itemView.findViewById(R.id.team_b);

            //Total Team
            ll_total_team = (LinearLayout) itemView.findViewById(R.id.ll_total_team);
            tv_total_team = (TextView) itemView.findViewById(R.id.tv_total_team);
            //Total Contest
            ll_total_contest = (LinearLayout) itemView.findViewById(R.id.ll_total_contest);
            tv_total_contest = (TextView) itemView.findViewById(R.id.tv_total_contest);
            //Win
            ll_win = (LinearLayout) itemView.findViewById(R.id.ll_win);
            tv_win = (TextView) itemView.findViewById(R.id.tv_win);
            //Toss
            ll_match_toss = (LinearLayout) itemView.findViewById(R.id.ll_match_toss);
            //Mega Contest
            ll_mega_contest = (LinearLayout) itemView.findViewById(R.id.ll_mega_contest);
        }


        public void setData(int position) {
            // Rows are recycled, so these resets undo whatever a previous bind left visible; the
            // timer, mega-contest, disable-layer and toss sections are always hidden and the live
            // section always shown.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);

            final MatchModel model = list.get(position);

            // A null entry stops here with only the visibility resets above applied, so the row
            // keeps its older texts.
            if (model == null) {
                return;
            }
            // The same date and time strings go into all three date/time pairs, so whichever pair
            // the layout shows reads the same.
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());

            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());

            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());
            //set team
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");

            updateViewVisibitity(tv_match_squad, View.GONE);

            //set Tournament Name
            if (model.getSeries() != null) {
                // The null check is on getSeries, but the displayed text comes from getSeriesName.
                tv_match_name.setText(model.getSeriesName());
            } else {
                tv_match_name.setText("");
            }

            //Set GameType Second
            if(model.getGametype()!=null){
                GameTypeModel gameTypeModel=model.getGametype();
                tv_match_name_sec.setText(gameTypeModel.getName());
            }else {
                tv_match_name_sec.setText("");
            }

            // The live status line shows the model's remaining-time text, not a local countdown.
            liveStatus.setText(model.getRemainTimeText());

            final TeamModel team1 = model.getTeam1();
            // With no team the progress bar is hidden and the launcher icon is set directly,
            // because no image load runs to clear them.
            if (team1 != null) {

                tv_team1_name.setText(team1.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image1,View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            final TeamModel team2 = model.getTeam2();
            if (team2 != null) {
                tv_team2_name.setText(team2.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2.getImage(),R.mipmap.ic_launcher_round);
            } else {
                updateViewVisibitity(pb_image2,View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            //Update Data
            if (model.getTotal_team() > 0) {
                tv_total_team.setText(String.valueOf(model.getTotal_team()));
                updateViewVisibitity(ll_total_team,View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team,View.GONE);
            }

            if (model.getContest_count() > 0) {
                tv_total_contest.setText(String.valueOf(model.getContest_count()));
                updateViewVisibitity(ll_total_contest,View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest,View.GONE);
            }

            // The win block is never shown for live rows.
            updateViewVisibitity(ll_win,View.GONE);

            // This must run after both count checks, since it reads the visibility they set; for
            // example, total_team 0 and contest_count 3 leave the team block GONE and the contest
            // block VISIBLE, so the bottom layout stays visible, and only when both counts are 0
            // is it hidden.
            if (ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout,View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout,View.VISIBLE);
            }
        }
    }
}
