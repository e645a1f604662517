/*
 * Binds a list of MatchModel entries to recycler rows for a live-matches screen, reusing the
 * upcoming-tournament row layout. AppBaseRecycleAdapter asks this adapter for the row count and
 * for view holders, and each ViewHolder's setData fills one row from the model at its position.
 * Every bind first resets the timer, mega-contest, disable-layer and toss sections to hidden and
 * shows the live section, so recycled rows start from the same state. When a team is present, its
 * image is loaded through the context cast to AppBaseActivity, so the context must be that type or
 * the cast throws.
 */
package com.app.ui.main.kabaddi.dashboard.mymatches.live.adapters;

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

import java.util.List;

public class MyLiveAdapter extends AppBaseRecycleAdapter {
    /**
     * Kept as a plain Context but cast to AppBaseActivity in setData whenever a team image is
     * loaded.
     */
    Context context;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up on the
     * next bind; a null list yields zero rows.
     */
    List<MatchModel> list;
    public MyLiveAdapter(Context context, List<MatchModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row inflates the same layout, so the adapter has a single view type and all
        // per-match differences come from visibility toggles in setData.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getDataCount() {
        // A null list is treated as empty rather than throwing, which keeps list.get in setData
        // within the range this count reports.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches each row's view references so setData only sets text, images and visibility, without
     * repeated lookups.
     */
    private class ViewHolder extends BaseViewHolder {

        ImageView iv_team1, iv_team2;
        ProgressBar pb_image1, pb_image2;
        TextView tv_team1_name, tv_team2_name, tv_match_squad;

        LinearLayout ll_total_team,ll_total_contest;
        LinearLayout ll_win,ll_timer_lay,ll_live_lay,ll_bottom_layout,ll_match_toss;
        LinearLayout ll_view, ll_mega_contest;

        TextView tv_total_team,tv_total_contest;
        TextView tv_win, tv_match_time_com,tv_match_date_com;
        TextView team_a, team_b, tv_match_time2, tv_match_date2;
        TextView tv_match_name;
        TextView tv_match_name_sec, tv_timer_time, liveStatus;
        TextView tv_match_time, tv_match_date;

        View view_disable_layer;

        /**
         * Lookups run once per holder; any id missing from the layout would leave its field null
         * and fail later in setData.
         */
        public ViewHolder(View inflate) {
            super(inflate);

            tv_match_time = (TextView) inflate.findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) inflate.findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) inflate.findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) inflate.findViewById(R.id.tv_match_date_com);
            tv_match_time2 = (TextView) inflate.findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) inflate.findViewById(R.id.tv_match_date2);

            view_disable_layer = inflate.findViewById(R.id.view_disable_layer);
            ll_view = (LinearLayout) inflate.findViewById(R.id.ll_view);
            iv_team1 = (ImageView) inflate.findViewById(R.id.iv_team1);
            pb_image1 = (ProgressBar) inflate.findViewById(R.id.pb_image1);
            tv_match_name = (TextView) inflate.findViewById(R.id.tv_match_name);
            tv_match_name_sec = (TextView) inflate.findViewById(R.id.tv_match_name_sec);
            tv_team1_name = (TextView) inflate.findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) inflate.findViewById(R.id.tv_team2_name);
            ll_timer_lay = (LinearLayout) inflate.findViewById(R.id.ll_timer_lay);
            ll_live_lay = (LinearLayout) inflate.findViewById(R.id.ll_live_lay);
            tv_timer_time = (TextView) inflate.findViewById(R.id.tv_timer_time);
            liveStatus = (TextView) inflate.findViewById(R.id.liveStatus);
            iv_team2 = (ImageView) inflate.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) inflate.findViewById(R.id.pb_image2);
            ll_bottom_layout = (LinearLayout) inflate.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = (TextView) inflate.findViewById(R.id.tv_match_squad);
            team_a = (TextView) inflate.findViewById(R.id.team_a);
            team_b = (TextView) inflate.findViewById(R.id.team_b);

            ll_total_team  = (LinearLayout) inflate.findViewById(R.id.ll_total_team);
            tv_total_team = (TextView) inflate.findViewById(R.id.tv_total_team);
            ll_total_contest = (LinearLayout) inflate.findViewById(R.id.ll_total_contest);
            tv_total_contest = (TextView) inflate.findViewById(R.id.tv_total_contest);
            ll_win = (LinearLayout) inflate.findViewById(R.id.ll_win);
            tv_win = (TextView) inflate.findViewById(R.id.tv_win);
            ll_match_toss = (LinearLayout) inflate.findViewById(R.id.ll_match_toss);
            ll_mega_contest = (LinearLayout) inflate.findViewById(R.id.ll_mega_contest);
        }

        @Override
        public void setData(int position) {
            // These resets run before the null-model check, so even a row whose model is null gets
            // the live section shown and the timer, mega-contest, disable layer and toss hidden.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);
            final MatchModel model = list.get(position);
            // A null entry returns right after the resets, leaving the texts and images from
            // whatever item this recycled row showed before.
            if (model == null) {
                return;
            }

            // The same date and time go into all three date/time pairs, so whichever section the
            // layout shows displays the match time.
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());
            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());
            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());

            // Missing teams produce an empty string here instead of a null-pointer failure.
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");

            updateViewVisibitity(tv_match_squad, View.GONE);

            // The check is on getSeries while the text comes from getSeriesName; with no series
            // the title is cleared so a recycled row cannot keep an old one.
            if (model.getSeries() != null) {
                tv_match_name.setText(model.getSeriesName());
            } else {
                tv_match_name.setText("");
            }

            GameTypeModel gametype = model.getGametype();
            if (gametype != null) {
                tv_match_name_sec.setText(gametype.getName());
            } else {
                tv_match_name_sec.setText("");
            }


            // The live indicator shows the model's remaining-time text.
            liveStatus.setText(model.getRemainTimeText());


            TeamModel team1 = model.getTeam1();
            if (team1 != null) {
                //update team name
                tv_team1_name.setText(team1.getName());
                //update team image
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, team1.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // With no team, the progress bar is hidden, the launcher icon is used as a
                // placeholder and the name is cleared, undoing anything left by a previous bind.
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");

            }

            TeamModel team2 = model.getTeam2();
            if (team2 != null) {
                //update team name
                tv_team2_name.setText(team2.getName());

                //update team image
                ((AppBaseActivity) context).loadImage(context, iv_team2, pb_image2, team2.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // Same fallback as team one, applied independently, so one side can show a real
                // team while the other shows the placeholder.
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }


            //update total team
            if(model.getTotal_team() > 0) {
                // Only a positive team count is shown; zero or a negative value hides the whole
                // block.
                tv_total_team.setText(String.valueOf(model.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_team, View.GONE);
            }

            //update total contest
            if(model.getContest_count() > 0) {
                // Same rule for contests: for example, a count of 3 shows "3", while 0 hides the
                // block.
                tv_total_contest.setText(String.valueOf(model.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }

            // The win block is hidden on every bind in this adapter.
            updateViewVisibitity(ll_win, View.GONE);

            // This has to run after both count blocks are set, because it reads their visibility:
            // with a team count of 0 and a contest count of 3, the bottom bar stays visible, and
            // it is hidden only when both counts are zero or less.
            if(ll_total_team.getVisibility() == View.GONE && ll_total_contest.getVisibility() == View.GONE) {
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            } else {
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }
        }

    }
}
