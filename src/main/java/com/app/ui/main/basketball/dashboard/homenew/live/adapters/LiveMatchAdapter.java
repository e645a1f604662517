/*
 * Binds MatchModel entries to rows built from the shared item_upcoming_tournament_adapter layout
 * and puts each row in its live-match state. The adapter reports the row count and creates one
 * ViewHolder per row. Each ViewHolder finds its child views once in its constructor, and
 * setData(pos) then fills them from the match at that position. setData first fixes which sections
 * are visible, then writes the date, time, series, game type, status and team details. It ends by
 * showing the bottom counter bar only when at least one counter has a value. Team images are
 * loaded through the constructor's Context, so that Context must be an AppBaseActivity.
 */
package com.app.ui.main.basketball.dashboard.homenew.live.adapters;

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

public class LiveMatchAdapter extends AppBaseRecycleAdapter {
    /**
     * The constructor stores the caller's list by reference rather than copying it, and setData
     * reads it again on every bind.
     */
    List<MatchModel> upcomingMatches;
    /**
     * Must be an AppBaseActivity when rows are bound, because setData casts it to load team
     * images; any other Context type throws ClassCastException there.
     */
    Context context;

    public LiveMatchAdapter(Context context, List<MatchModel> upcomingMatches){
        this.context=context;
        this.upcomingMatches=upcomingMatches;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row uses the same layout, which holds sections for several match states; setData
        // decides which of them are visible.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so passing null to the constructor gives zero rows instead
        // of failing here.
        return upcomingMatches==null?0:upcomingMatches.size();
    }

    public int getViewHeight() {
        return 0;
    }

    private class ViewHolder extends BaseViewHolder {

        /**
         * The layout holds three date/time pairs, and setData writes the same text into all three,
         * so whichever pair is visible shows the same values.
         */
        TextView tv_match_time,tv_match_date,tv_match_time_com,tv_match_date_com,tv_match_time2,tv_match_date2;
        View view_disable_layer;
        LinearLayout ll_view;
        ImageView iv_team1;
        ProgressBar pb_image1;
        TextView tv_match_name,tv_match_name_sec,tv_team1_name;
        TextView tv_team2_name,tv_timer_time,liveStatus;
        LinearLayout ll_timer_lay,ll_live_lay;
        ImageView iv_team2;
        ProgressBar pb_image2;
        TextView tv_match_squad,team_a,team_b;
        LinearLayout ll_bottom_layout,ll_total_team,ll_total_contest,ll_win,ll_match_toss,ll_mega_contest;
        TextView tv_total_team,tv_total_contest,tv_win;


        public ViewHolder(View view) {
            super(view);

            tv_match_time=(TextView)view.findViewById(R.id.tv_match_time);
            tv_match_date=(TextView)view.findViewById(R.id.tv_match_date);

            tv_match_time_com=(TextView)view.findViewById(R.id.tv_match_time_com);
            tv_match_date_com=(TextView)view.findViewById(R.id.tv_match_date_com);

            tv_match_time2=(TextView)view.findViewById(R.id.tv_match_time2);
            tv_match_date2=(TextView)view.findViewById(R.id.tv_match_date2);

            view_disable_layer=(View)view.findViewById(R.id.view_disable_layer);

            ll_view=(LinearLayout)view.findViewById(R.id.ll_view);
            iv_team1=(ImageView)view.findViewById(R.id.iv_team1);
            pb_image1=(ProgressBar)view.findViewById(R.id.pb_image1);

            tv_match_name=(TextView)view.findViewById(R.id.tv_match_name);
            tv_match_name_sec=(TextView)view.findViewById(R.id.tv_match_name_sec);
            tv_team1_name=(TextView)view.findViewById(R.id.tv_team1_name);
            tv_team2_name=(TextView)view.findViewById(R.id.tv_team2_name);

            ll_timer_lay=(LinearLayout)view.findViewById(R.id.ll_timer_lay);
            ll_live_lay=(LinearLayout)view.findViewById(R.id.ll_live_lay);
            tv_timer_time=(TextView)view.findViewById(R.id.tv_timer_time);
            liveStatus=(TextView)view.findViewById(R.id.liveStatus);


            iv_team2=(ImageView)view.findViewById(R.id.iv_team2);
            pb_image2=(ProgressBar)view.findViewById(R.id.pb_image2);

            tv_match_squad=(TextView)view.findViewById(R.id.tv_match_squad);
            team_a=(TextView)view.findViewById(R.id.team_a);
            team_b=(TextView)view.findViewById(R.id.team_b);


            ll_bottom_layout=(LinearLayout)view.findViewById(R.id.ll_bottom_layout);
            ll_total_team=(LinearLayout)view.findViewById(R.id.ll_total_team);
            tv_total_team=(TextView)view.findViewById(R.id.tv_total_team);
            ll_total_contest=(LinearLayout)view.findViewById(R.id.ll_total_contest);
            tv_total_contest=(TextView)view.findViewById(R.id.tv_total_contest);
            ll_win=(LinearLayout)view.findViewById(R.id.ll_win);
            tv_win=(TextView)view.findViewById(R.id.tv_win);

            ll_match_toss=(LinearLayout)view.findViewById(R.id.ll_match_toss);
            ll_mega_contest=(LinearLayout)view.findViewById(R.id.ll_mega_contest);

        }

        @Override
        public void setData(int pos) {

            // Visibility is set before the null check, so even a null entry leaves the row in the
            // live state: timer, toss, disable layer and mega-contest hidden, live section shown.
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_live_lay, View.VISIBLE);
            updateViewVisibitity(ll_match_toss, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            updateViewVisibitity(ll_mega_contest, View.GONE);

            // A null entry stops binding here, and the text and images from the view's earlier
            // state stay as they were.
            MatchModel matchModel=upcomingMatches.get(pos);
            if(matchModel==null){
                return;
            }



            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());

            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());

            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());

            // team_a and team_b get the plain team names, or an empty string when a team is
            // missing; this is separate from the team block further down.
            team_a.setText(matchModel.getTeam1()!=null?matchModel.getTeam1().getName():"");
            team_b.setText(matchModel.getTeam2()!=null?matchModel.getTeam2().getName():"");

            updateViewVisibitity(tv_match_squad, View.GONE);

            // The null check is on getSeries, but the text shown comes from getSeriesName.
            if(matchModel.getSeries()!=null){
                tv_match_name.setText(matchModel.getSeriesName());
            }else{
                tv_match_name.setText("");
            }
            GameTypeModel gameTypeModel=matchModel.getGametype();
            if(gameTypeModel!=null){

                tv_match_name_sec.setText(gameTypeModel.getName());
            }else{
                tv_match_name_sec.setText("");
            }


            liveStatus.setText(matchModel.getRemainTimeText());



            // Each team branch either loads the image through the activity, with the launcher icon
            // as fallback, or, for a null team, hides the progress bar (INVISIBLE keeps its
            // space), shows the launcher icon and clears the name so nothing from an earlier state
            // remains.
            TeamModel teamModel=matchModel.getTeam1();
            if(teamModel!=null){

                tv_team1_name.setText(teamModel.getName());

                ((AppBaseActivity) context).loadImage(context,iv_team1,pb_image1
                        ,teamModel.getImage(),R.mipmap.ic_launcher_round);
            }else{
                updateViewVisibitity(pb_image1, View.INVISIBLE);
                iv_team1.setImageResource(R.mipmap.ic_launcher_round);
                tv_team1_name.setText("");
            }

            teamModel=matchModel.getTeam2();
            if(teamModel!=null){
                tv_team2_name.setText(teamModel.getName());

                ((AppBaseActivity) context).loadImage(context,iv_team2,pb_image2,
                        teamModel.getImage(),R.mipmap.ic_launcher_round);
            }else{
                updateViewVisibitity(pb_image2, View.INVISIBLE);
                iv_team2.setImageResource(R.mipmap.ic_launcher_round);
                tv_team2_name.setText("");
            }

            // A counter row is shown only when its count is positive; a zero or negative count
            // hides the whole row, label included.
            if(matchModel.getTotal_team()>0) {
                tv_total_team.setText(String.valueOf(matchModel.getTotal_team()));
                updateViewVisibitity(ll_total_team, View.VISIBLE);
            }else {
              updateViewVisibitity(ll_total_team, View.GONE);
            }

            if(matchModel.getContest_count()>0) {
                tv_total_contest.setText(String.valueOf(matchModel.getContest_count()));
                updateViewVisibitity(ll_total_contest, View.VISIBLE);
            }else {
                updateViewVisibitity(ll_total_contest, View.GONE);
            }


            updateViewVisibitity(ll_win, View.GONE);

            // This must run after both counter blocks because it reads their visibility back from
            // the views. For example, total_team 0 with contest_count 3 leaves the contest row
            // visible, so the bar shows; with both at 0, the bar is hidden.
            if(ll_total_team.getVisibility()==View.GONE&&ll_total_contest.getVisibility()==View.GONE){
                updateViewVisibitity(ll_bottom_layout, View.GONE);
            }else{
                updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
            }

        }
    }
}
