/*
 * Binds a list of MatchModel entries to recycler rows. Each row shows the match date and time,
 * series and game-type names, a status text, and both teams' names and logos. The adapter gives
 * the list size as the row count and builds every row from one layout. Each ViewHolder caches its
 * child views once in its constructor, then fills them in setData for a position. The list and
 * context are kept as given, and the context must be an AppBaseActivity because team images load
 * through it.
 */
package com.app.ui.main.kabaddi.dashboard.homenew.result.adapters;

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
	 * setData casts this to AppBaseActivity whenever a team is present, so any other Context type
	 * fails there with a ClassCastException.
	 */
	Context context;
	/**
	 * Stored as passed in, not copied, so later changes to the caller's list show on the next
	 * bind; null is accepted and means zero rows.
	 */
	List<MatchModel> upcomingMatches;


	// Constructor of the class
	public ResultMatchAdapter(Context context, List<MatchModel> upcomingMatches) {
		this.context = context;
		this.upcomingMatches = upcomingMatches;

	}

	// specify the row layout file for each row
	@Override
	public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
		// Every position uses the same row layout, so a single holder type serves all rows.
		BaseRecycleAdapter.BaseViewHolder viewHolder = new ViewHolder(inflateLayout(R.layout.item_upcoming_tournament_adapter));
		return viewHolder;
	}


	public int getViewHeight() {
		return 0;
	}

	// should return number of data list
	@Override
	public int getDataCount() {

		// A null list counts as empty instead of throwing: null gives 0 rows, a list of 3 gives 3.
		if (upcomingMatches == null)
			return 0;

		return upcomingMatches.size();
	}

	private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
	{

		/**
		 * The same date and time are written into all three date/time pairs, whichever of them the
		 * layout shows.
		 */
		TextView tv_match_date, tv_match_time,tv_match_date_com, tv_match_time_com, tv_match_date2, tv_match_time2;
		View view_disable_layer;
		LinearLayout ll_view;
		ImageView iv_team1;
		ProgressBar pb_image1;
		TextView tv_match_name,tv_match_name_sec , tv_team1_name;
		TextView tv_team2_name;
		LinearLayout ll_timer_lay, ll_completed_lay;
		TextView tv_timer_time,completeStatus;
		ImageView iv_team2;
		ProgressBar pb_image2;
		LinearLayout ll_bottom_layout;
		TextView tv_match_squad, team_a,team_b;

		/**
		 * Looks up every child view once, so rebinding a recycled row in setData does no further
		 * view searches.
		 */
		public ViewHolder(View view) {
			super(view);

			tv_match_time = (TextView)view.findViewById(R.id.tv_match_time);
			tv_match_date = (TextView)view.findViewById(R.id.tv_match_date);
			tv_match_time_com = (TextView)view.findViewById(R.id.tv_match_time_com);
			tv_match_date_com = (TextView)view.findViewById(R.id.tv_match_date_com);
			tv_match_time2 = (TextView)view.findViewById(R.id.tv_match_time2);
			tv_match_date2 = (TextView)view.findViewById(R.id.tv_match_date2);
			view_disable_layer = view.findViewById(R.id.view_disable_layer);
			ll_view = (LinearLayout)view.findViewById(R.id.ll_view);
			iv_team1 = (ImageView)view.findViewById(R.id.iv_team1);
			pb_image1 = (ProgressBar)view.findViewById(R.id.pb_image1);
			tv_match_name = (TextView)view.findViewById(R.id.tv_match_name);
			tv_match_name_sec = (TextView)view.findViewById(R.id.tv_match_name_sec);
			tv_team1_name = (TextView)view.findViewById(R.id.tv_team1_name);
			tv_team2_name = (TextView)view.findViewById(R.id.tv_team2_name);
			ll_timer_lay = (LinearLayout)view.findViewById(R.id.ll_timer_lay);
			ll_completed_lay = (LinearLayout) view.findViewById(R.id.ll_completed_lay);
			tv_timer_time = (TextView)view.findViewById(R.id.tv_timer_time);
			completeStatus = (TextView)view.findViewById(R.id.completeStatus);
			iv_team2 = (ImageView)view.findViewById(R.id.iv_team2);
			pb_image2 = (ProgressBar)view.findViewById(R.id.pb_image2);
			ll_bottom_layout = (LinearLayout)view.findViewById(R.id.ll_bottom_layout);
			tv_match_squad = (TextView) view.findViewById(R.id.tv_match_squad);
			team_a = (TextView) view.findViewById(R.id.team_a);
			team_b = (TextView) view.findViewById(R.id.team_b);
		}

		@Override
		public void setData(int position) {

			// Section visibility is reset before the null check, so even a null entry gets the
			// completed section shown and the timer, bottom bar and disable layer hidden.
			updateViewVisibitity(ll_timer_lay, View.GONE);
			updateViewVisibitity(ll_completed_lay, View.VISIBLE);
			updateViewVisibitity(ll_bottom_layout, View.GONE);
			updateViewVisibitity(view_disable_layer, View.GONE);

			MatchModel matchModel = upcomingMatches.get(position);

			// Returning here leaves the text and images from this recycled holder's previous bind
			// in place.
			if (matchModel == null) {
				return;
			}

			tv_match_date.setText(matchModel.getMatchDateText2());
			tv_match_time.setText(matchModel.getMatchTimeText2());
			tv_match_date_com.setText(matchModel.getMatchDateText2());
			tv_match_time_com.setText(matchModel.getMatchTimeText2());
			tv_match_date2.setText(matchModel.getMatchDateText2());
			tv_match_time2.setText(matchModel.getMatchTimeText2());
			// Team names go into team_a/team_b here and into tv_team1_name/tv_team2_name below; a
			// missing team yields empty text.
			team_a.setText(matchModel.getTeam1() != null ? matchModel.getTeam1().getName() : "");
			team_b.setText(matchModel.getTeam2() != null ? matchModel.getTeam2().getName() : "");

			// The squad label is hidden on every row.
			updateViewVisibitity(tv_match_squad, View.GONE);

			// The series object is only null-checked here; the displayed text comes from the
			// match's getSeriesName.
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

			// The status line shows the match's remaining-time text.
			completeStatus.setText(matchModel.getRemainTimeText());

			// With a team, its name is set and its logo loaded through the activity with its
			// progress bar and the launcher icon resource; without one, the bar is hidden, the
			// icon set and the name cleared so a recycled row shows no stale team.
			TeamModel teamModel1 = matchModel.getTeam1();
			if (teamModel1 != null) {
				tv_team1_name.setText(teamModel1.getName());
				((AppBaseActivity)context).loadImage(context, iv_team1, pb_image1, teamModel1.getImage(), R.mipmap.ic_launcher_round);
			} else {
				updateViewVisibitity(pb_image1, View.INVISIBLE);
				iv_team1.setImageResource(R.mipmap.ic_launcher_round);
				tv_team1_name.setText("");
			}

			TeamModel teamModel2 = matchModel.getTeam2();
			if (teamModel2 != null) {
				tv_team2_name.setText(teamModel2.getName());
				((AppBaseActivity)context).loadImage(context, iv_team2, pb_image2, teamModel2.getImage(), R.mipmap.ic_launcher_round);
			} else {
				updateViewVisibitity(pb_image2, View.INVISIBLE);
				iv_team2.setImageResource(R.mipmap.ic_launcher_round);
				tv_team2_name.setText("");
			}
		}
	}
}
