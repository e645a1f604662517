/*
 * Shows a header for the match currently selected in MyApplication: series and game-type names,
 * both teams with their images, date and time texts, the toss message, the mega contest prize, the
 * squad flag and a countdown. initializeComponent binds every view from include_match_header_new
 * and then fills them once through setupMatchData. Between onResume and onPause the fragment is
 * registered as a MatchTimerListener with the application. On each tick it rewrites only the
 * countdown text, and only for a fixture match.
 */
package com.app.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.TeamModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;

public class MatchHeaderFragment extends AppBaseFragment implements MatchTimerListener {

	LinearLayout ll_top_lay;
	TextView tv_match_name;
	TextView tv_match_name_sec;
	LinearLayout ll_middle_lay;
	ImageView iv_team1;
	ImageView iv_team2;
	ProgressBar pb_image1, pb_image2;
	TextView tv_team1_name, tv_team2_name, tv_team1_name_short, tv_team2_name_short;

	LinearLayout ll_timer_lay;

	TextView tv_match_squad, tv_match_date;

	LinearLayout ll_completed_lay;
	TextView completeStatus, liveStatus;

	LinearLayout ll_live_lay;
	TextView tv_timer_time;
	TextView tv_match_time, tv_match_date_com;
	TextView tv_match_time_com, tv_match_date2;
	TextView tv_match_time2;

	LinearLayout ll_bottom_layout, ll_mega_contest;
	TextView tv_mega_contest_price;
	LinearLayout ll_match_toss;
	TextView tv_toss_status, tv_win, tv_total_team;
	LinearLayout ll_win, ll_total_team, ll_total_contest;
	TextView tv_total_contest;

	public @Override int getLayoutResourceId() {
		return R.layout.include_match_header_new;
	}

	public @Override void onResume() {
		super.onResume();
		// Registering here and removing in onPause means ticks arrive only while the fragment is
		// resumed. The two calls must stay paired, or the application keeps notifying a paused
		// fragment.
		MyApplication.getInstance().addMatchTimerListener(this);
	}

	public @Override void onPause() {
		super.onPause();
		MyApplication.getInstance().removeMatchTimerListener(this);
	}

	/**
	 * Read on every call rather than cached, so setup and each timer tick both see whichever match
	 * the application holds as selected at that moment. The result may be null.
	 */
	public MatchModel getMatchModel() {
		return MyApplication.getInstance().getSelectedMatch();
	}

	/**
	 * Views are looked up through getView(), so this must run after the fragment's view exists. It
	 * ends by filling the views from the selected match.
	 */
	public void initializeComponent() {
		super.initializeComponent();

		ll_top_lay = (LinearLayout) getView().findViewById(R.id.ll_top_lay);

		tv_match_name = (TextView) getView().findViewById(R.id.tv_match_name);
		tv_match_name_sec= (TextView) getView().findViewById(R.id.tv_match_name_sec);
		ll_middle_lay = (LinearLayout) getView().findViewById(R.id.ll_middle_lay);

		iv_team1 = (ImageView) getView().findViewById(R.id.iv_team1);
		pb_image1 = (ProgressBar) getView().findViewById(R.id.pb_image1);
		tv_team1_name = (TextView) getView().findViewById(R.id.tv_team1_name);
		tv_team1_name_short = (TextView) getView().findViewById(R.id.tv_team1_name_short);

		iv_team2 = (ImageView) getView().findViewById(R.id.iv_team2);
		pb_image2 = (ProgressBar) getView().findViewById(R.id.pb_image2);
		tv_team2_name = (TextView) getView().findViewById(R.id.tv_team2_name);
		tv_team2_name_short = (TextView) getView().findViewById(R.id.tv_team2_name_short);

		ll_timer_lay = (LinearLayout) getView().findViewById(R.id.ll_timer_lay);
		tv_match_squad = (TextView) getView().findViewById(R.id.tv_match_squad);
		tv_match_date = (TextView) getView().findViewById(R.id.tv_match_date);

		ll_completed_lay = (LinearLayout) getView().findViewById(R.id.ll_completed_lay);
		completeStatus = (TextView) getView().findViewById(R.id.completeStatus);

		ll_live_lay = (LinearLayout) getView().findViewById(R.id.ll_live_lay);
		liveStatus = (TextView) getView().findViewById(R.id.liveStatus);

		tv_timer_time = (TextView) getView().findViewById(R.id.tv_timer_time);

		tv_match_time = (TextView) getView().findViewById(R.id.tv_match_time);

		tv_match_time_com = (TextView) getView().findViewById(R.id.tv_match_time_com);
		tv_match_date_com = (TextView) getView().findViewById(R.id.tv_match_date_com);

		tv_match_time2 = (TextView) getView().findViewById(R.id.tv_match_time2);
		tv_match_date2 = (TextView) getView().findViewById(R.id.tv_match_date2);

		ll_bottom_layout = (LinearLayout) getView().findViewById(R.id.ll_bottom_layout);
		ll_mega_contest = (LinearLayout) getView().findViewById(R.id.ll_mega_contest);
		tv_mega_contest_price = (TextView) getView().findViewById(R.id.tv_mega_contest_price);

		ll_match_toss = (LinearLayout) getView().findViewById(R.id.ll_match_toss);
		tv_toss_status = (TextView) getView().findViewById(R.id.tv_toss_status);


		ll_win = (LinearLayout) getView().findViewById(R.id.ll_win);
		tv_win = (TextView) getView().findViewById(R.id.tv_win);

		ll_total_team = (LinearLayout) getView().findViewById(R.id.ll_total_team);
		tv_total_team = (TextView) getView().findViewById(R.id.tv_total_team);

		ll_total_contest = (LinearLayout) getView().findViewById(R.id.ll_total_contest);
		tv_total_contest = (TextView) getView().findViewById(R.id.tv_total_contest);

		setupMatchData();
	}

	/**
	 * Does nothing when no match is selected, which leaves the layout's default texts in place.
	 * The win, total-contest and total-team rows are hidden on every fill. The same date and time
	 * strings go into three separate view pairs, one each for the upcoming, completed and live
	 * layouts.
	 */
	private void setupMatchData() {
		MatchModel matchModel = getMatchModel();
		if (matchModel == null) {
			return;
		}
		updateViewVisibitity(ll_win, View.GONE);
		updateViewVisibitity(ll_total_contest, View.GONE);
		updateViewVisibitity(ll_total_team, View.GONE);

		tv_match_date.setText(matchModel.getMatchDateText2());
		tv_match_time.setText(matchModel.getMatchTimeText2());

		//completed
		tv_match_date_com.setText(matchModel.getMatchDateText2());
		tv_match_time_com.setText(matchModel.getMatchTimeText2());

		//live
		tv_match_date2.setText(matchModel.getMatchDateText2());
		tv_match_time2.setText(matchModel.getMatchTimeText2());

		//toss status
		String toss_message = matchModel.getToss_message();
		if (isValidString(toss_message)) {
			// A TextView with marquee ellipsizing scrolls only while it is selected, so this lets
			// a long toss message scroll.
			tv_toss_status.setSelected(true);
			tv_toss_status.setText(toss_message);
			updateViewVisibitity(ll_match_toss, View.VISIBLE);
		} else {
			updateViewVisibitity(ll_match_toss, View.GONE);
		}

		//show mega contest
		if (isValidString(matchModel.getMega_price())) {
			tv_mega_contest_price.setText(matchModel.getMega_price());
			updateViewVisibitity(ll_mega_contest, View.VISIBLE);
		} else {
			updateViewVisibitity(ll_mega_contest, View.GONE);
		}

		if (matchModel.isInPlayingSquadUpdated()) {
			updateViewVisibitity(tv_match_squad, View.VISIBLE);
		} else {
			updateViewVisibitity(tv_match_squad, View.GONE);
		}

		// A missing series or game type clears the text instead of leaving whatever the view held
		// before.
		if (matchModel.getSeries()!=null) {
			tv_match_name.setText(matchModel.getSeriesName());
		}else {
			tv_match_name.setText("");
		}
		GameTypeModel gametype=matchModel.getGametype();
		if (gametype!=null) {
			tv_match_name_sec.setText(gametype.getName());
		}else {
			tv_match_name_sec.setText("");
		}
		tv_timer_time.setText(matchModel.getRemainTimeText());

		// With a team, its image is loaded into the ImageView through the activity, with the
		// paired progress bar and the round launcher icon as placeholder. Without a team, the bar
		// is made invisible, the placeholder is set directly and the name is cleared. The same
		// pattern repeats for team2 below.
		TeamModel team1 = matchModel.getTeam1();
		if (team1 != null) {
			tv_team1_name.setText(team1.getName());
			((AppBaseActivity) getActivity()).loadImage(getActivity(), iv_team1, pb_image1, team1.getImage(),
					R.mipmap.ic_launcher_round);
		} else {
			updateViewVisibitity(pb_image1, View.INVISIBLE);
			iv_team1.setImageResource(R.mipmap.ic_launcher_round);
			tv_team1_name.setText("");
		}
		TeamModel team2 = matchModel.getTeam2();
		if (team2 != null) {
			tv_team2_name.setText(team2.getName());
			((AppBaseActivity) getActivity()).loadImage(getActivity(), iv_team2, pb_image2, team2.getImage(),
					R.mipmap.ic_launcher_round);
		} else {
			updateViewVisibitity(pb_image2, View.INVISIBLE);
			iv_team2.setImageResource(R.mipmap.ic_launcher_round);
			tv_team2_name.setText("");
		}

		//hide bottom layout
		if (ll_match_toss.getVisibility() == View.GONE && ll_mega_contest.getVisibility() == View.GONE) {
			// The bottom strip is hidden only when both the toss row and the mega contest row
			// ended up GONE. This reads their visibility as set by the two blocks above, so it
			// must stay after them.
			updateViewVisibitity(ll_bottom_layout, View.GONE);
		} else {
			updateViewVisibitity(ll_bottom_layout, View.VISIBLE);
		}
	}

	public @Override void onMatchTimeUpdate() {
		notifyMatchTimeUpdate();
	}

	/**
	 * Called on every timer tick through onMatchTimeUpdate. Only fixture matches get a refreshed
	 * countdown. The null check covers a tick that arrives before initializeComponent has bound
	 * tv_timer_time.
	 */
	public void notifyMatchTimeUpdate() {
		MatchModel matchModel = getMatchModel();
		if (matchModel != null && matchModel.isFixtureMatch()) {
			if (tv_timer_time != null) {
				tv_timer_time.setText(matchModel.getRemainTimeText());
			}
		}
	}

}
