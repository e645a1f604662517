/*
 * Binds a list of MatchModel entries to rows of the same item_upcoming_tournament_adapter layout,
 * set up for finished matches. getViewHolder inflates the layout and caches its views.
 * getDataCount sizes the list, treating null as empty, and ViewHolder.setData fills the row at a
 * given position. setData turns the completed section on and the timer, bottom strip and disable
 * layer off before reading the entry, then writes dates, team and series names, the status text
 * and team logos; it shows no team or contest counts. context must be an AppBaseActivity, as logos
 * load through a cast to it.
 */
package com.app.ui.main.soccer.dashboard.homenew.result.adapters;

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

public class ResultMatchAdapter extends AppBaseRecycleAdapter {
    /**
     * Cast to AppBaseActivity whenever a team logo is loaded, so a different Context type throws
     * ClassCastException in setData once a team is present.
     */
    Context context;
    List<MatchModel> upcomingMatches;

    public ResultMatchAdapter(Context ctx, List<MatchModel> upcomingMatches) {
        this.context = ctx;
        this.upcomingMatches = upcomingMatches;
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // Shares the upcoming-match layout; the finished look comes only from the sections setData
        // shows and hides.
        return new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows; setData indexes the list directly, so it needs pos
        // between 0 and size minus 1.
        return upcomingMatches == null ? 0 : upcomingMatches.size();
    }

    /**
     * Holds one row's views, found once in the constructor, so binding only sets text, images and
     * visibility.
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
        LinearLayout ll_completed_lay;
        TextView completeStatus;
        TextView tv_match_squad;
        LinearLayout ll_view;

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
            ll_completed_lay = itemView.findViewById(R.id.ll_completed_lay);
            tv_timer_time = itemView.findViewById(R.id.tv_timer_time);
            completeStatus = itemView.findViewById(R.id.completeStatus);
            iv_team2 = (ImageView) itemView.findViewById(R.id.iv_team2);
            pb_image2 = (ProgressBar) itemView.findViewById(R.id.pb_image2);
            ll_bottom_layout = itemView.findViewById(R.id.ll_bottom_layout);
            tv_match_squad = itemView.findViewById(R.id.tv_match_squad);
            team_a = (TextView) itemView.findViewById(R.id.team_a);
            team_b = (TextView) itemView.findViewById(R.id.team_b);
        }

        /**
         * Done before the null check, so even a null entry leaves the row in the completed state;
         * the bottom strip with counts is always hidden here.
         */
        public void setData(int pos) {
            updateViewVisibitity(ll_timer_lay, View.GONE);
            updateViewVisibitity(ll_completed_lay, View.VISIBLE);
            updateViewVisibitity(ll_bottom_layout, View.GONE);
            updateViewVisibitity(view_disable_layer, View.GONE);
            MatchModel model = upcomingMatches.get(pos);
            if (model == null) return;
            tv_match_date.setText(model.getMatchDateText2());
            tv_match_time.setText(model.getMatchTimeText2());
            // The same values fill three date and time pairs, one per layout section, so the
            // visible section always has them.
            tv_match_date_com.setText(model.getMatchDateText2());
            tv_match_time_com.setText(model.getMatchTimeText2());
            tv_match_date2.setText(model.getMatchDateText2());
            tv_match_time2.setText(model.getMatchTimeText2());
            team_a.setText(model.getTeam1() != null ? model.getTeam1().getName() : "");
            team_b.setText(model.getTeam2() != null ? model.getTeam2().getName() : "");
            updateViewVisibitity(tv_match_squad, View.GONE);
            // The series name is shown only when getSeries is non-null; otherwise the text is
            // cleared, so no other value is left in it.
            if (model.getSeries() != null)
                tv_match_name.setText(model.getSeriesName());
            else
                tv_match_name.setText("");
            GameTypeModel gameType = model.getGametype();
            if (gameType != null)
                tv_match_name_sec.setText(gameType.getName());
            else
                tv_match_name_sec.setText("");

            // The completed status shows getRemainTimeText from the model.
            completeStatus.setText(model.getRemainTimeText());
            TeamModel teamModel = model.getTeam1();
            if (teamModel != null) {
                tv_team1_name.setText(teamModel.getName());
                ((AppBaseActivity) context).loadImage(context, iv_team1, pb_image1, teamModel.getImage(), R.mipmap.ic_launcher_round);
            } else {
                // With no team the spinner is hidden but keeps its space, and the launcher icon
                // replaces the logo because no load is started.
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
        }
    }
}
