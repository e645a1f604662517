/*
 * Shows the selected match's header (team names, logos, game type, dates, and a countdown or a
 * live or completed status) plus a compact live scorecard, and keeps the score fresh by polling.
 * initializeComponent binds the views, fills the static match data, picks the status layout, draws
 * any score already held, and posts the first poll. The shared handler runs runnable, which sends
 * a score request; the reply with id 48 is stored in scoreModel, redrawn through setupScoreBoard
 * and setupShortScorecard, and the next poll is scheduled. Between onResume and onPause the
 * fragment is also registered with the application-wide match timer, which refreshes the fixture
 * countdown.
 */
package com.app.ui.main.basketball.scoreboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.ScoreModel;
import com.app.model.ScoreboardBatsmenModal;
import com.app.model.ScoreboardBowlerModal;
import com.app.model.ScoreboardRunningBallModal;
import com.app.model.ShortScorecardModal;
import com.app.model.webresponsemodel.ScoreResponseModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.mycontest.adapter.RunningOverBallAdapter;
import com.app.ui.main.cricket.scoreboard.FullScoreboardActivity;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.List;

/**
 * Implements MatchTimerListener so the application timer can tick the countdown text; the listener
 * is added in onResume and removed in onPause, so ticks arrive only while the fragment is resumed.
 */
public class SmallScoreFragment extends AppBaseFragment implements MatchTimerListener {

    TextView tv_team1_name, tv_team1_score, tv_timer_time, completeStatus, liveStatus;
    TextView tv_team2_name, tv_team2_score, tv_match_name, tv_match_name_sec;
    TextView tv_toss_status, tv_match_date, tv_match_time, tv_match_date_com, tv_match_date2,
            tv_match_time_com, tv_match_time2;
    LinearLayout ll_match_toss, ll_timer_lay, ll_completed_lay, ll_live_lay;
    LinearLayout ll_top_lay, ll_middle_lay;

    RelativeLayout rl_small_scorecard;
    LinearLayout ll_player1_bat_lay, ll_player2_bat_lay, ll_player3_bat_lay, ll_running_over_data;
    RecyclerView recycler_view_running_over;
    ImageView iv_player1_bat, iv_player2_bat, iv_player3_bat;
    ImageView iv_team1, iv_team2;
    ProgressBar pb_image1, pb_image2;
    TextView iv_player1_name, iv_player1_run_ball;
    TextView iv_player2_name, iv_player2_run_ball;
    TextView iv_player3_name, iv_player3_run_ball;
    TextView tv_match_squad, tv_full_scoreboard;

    /**
     * Last score payload from a non-error response. It is null until the first such reply, and
     * while it is null setupScoreBoard hides the scorecard.
     */
    ScoreModel scoreModel;

    public SmallScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.include_scorecard_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        // removeCallbacks before post leaves only one pending poll queued, so resuming right after
        // initializeComponent already posted does not queue a second immediate request.
        MyApplication.getInstance().addMatchTimerListener(this);
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
        // Cancels the queued poll; a reply still in flight will not reschedule, because
        // handleMatchScoreResponse stops when isResumed() is false.
        handler.removeCallbacks(runnable);
    }


    @Override
    public void onPageSelected() {
        // Fetches the score at once when this page becomes the selected one instead of waiting for
        // the next 15 s tick.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Reads the application's selected match on every call, so each method sees the current
     * selection; the result may be null, and every caller checks for that.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_top_lay = getView().findViewById(R.id.ll_top_lay);
        tv_match_name = getView().findViewById(R.id.tv_match_name);
        tv_match_name_sec = getView().findViewById(R.id.tv_match_name_sec);
        ll_timer_lay = getView().findViewById(R.id.ll_timer_lay);
        tv_match_squad = getView().findViewById(R.id.tv_match_squad);
        tv_timer_time = getView().findViewById(R.id.tv_timer_time);
        ll_completed_lay = getView().findViewById(R.id.ll_completed_lay);
        completeStatus = getView().findViewById(R.id.completeStatus);
        ll_live_lay = getView().findViewById(R.id.ll_live_lay);
        liveStatus = getView().findViewById(R.id.liveStatus);
        tv_match_date = getView().findViewById(R.id.tv_match_date);
        tv_match_time = getView().findViewById(R.id.tv_match_time);
        tv_match_time_com = getView().findViewById(R.id.tv_match_time_com);
        tv_match_date_com = getView().findViewById(R.id.tv_match_date_com);
        tv_match_time2 = getView().findViewById(R.id.tv_match_time2);
        tv_match_date2 = getView().findViewById(R.id.tv_match_date2);
        ll_middle_lay = getView().findViewById(R.id.ll_middle_lay);
        iv_team1 = getView().findViewById(R.id.iv_team1);
        pb_image1 = getView().findViewById(R.id.pb_image1);
        tv_team1_name = getView().findViewById(R.id.tv_team1_name);
        tv_team1_score = getView().findViewById(R.id.tv_team1_score);
        iv_team2 = getView().findViewById(R.id.iv_team2);
        pb_image2 = getView().findViewById(R.id.pb_image2);
        tv_team2_name = getView().findViewById(R.id.tv_team2_name);
        tv_team2_score = getView().findViewById(R.id.tv_team2_score);
        ll_match_toss = getView().findViewById(R.id.ll_match_toss);
        tv_toss_status = getView().findViewById(R.id.tv_toss_status);
        rl_small_scorecard = getView().findViewById(R.id.rl_small_scorecard);
        ll_player1_bat_lay = getView().findViewById(R.id.ll_player1_bat_lay);
        iv_player1_bat = getView().findViewById(R.id.iv_player1_bat);
        iv_player1_name = getView().findViewById(R.id.iv_player1_name);
        iv_player1_run_ball = getView().findViewById(R.id.iv_player1_run_ball);
        ll_player2_bat_lay = getView().findViewById(R.id.ll_player2_bat_lay);
        iv_player2_bat = getView().findViewById(R.id.iv_player2_bat);
        iv_player2_name = getView().findViewById(R.id.iv_player2_name);
        iv_player2_run_ball = getView().findViewById(R.id.iv_player2_run_ball);
        ll_player3_bat_lay = getView().findViewById(R.id.ll_player3_bat_lay);
        iv_player3_bat = getView().findViewById(R.id.iv_player3_bat);
        iv_player3_name = getView().findViewById(R.id.iv_player3_name);
        iv_player3_run_ball = getView().findViewById(R.id.iv_player3_run_ball);
        ll_running_over_data = getView().findViewById(R.id.ll_running_over_data);
        recycler_view_running_over = getView().findViewById(R.id.recycler_view_running_over);

        tv_full_scoreboard = getView().findViewById(R.id.tv_full_scoreboard);
        tv_full_scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selected match a tap does nothing; otherwise the full scoreboard opens
                // with no extras.
                if (getMatchModel() == null)
                    return;
                goToFullScoreboardActivity(null);
            }
        });

        // The scorecard starts hidden; only setupScoreBoard and setupShortScorecard make it
        // visible again once usable data exists.
        updateViewVisibitity(rl_small_scorecard, View.GONE);
        // Order matters: names and dates first, then the status layout, then the scorecard
        // (usually hidden on the first pass because scoreModel is still null), and finally an
        // immediate poll.
        setMatchData();
        setMatchView();
        setupScoreBoard();
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    private void setMatchData() {
        if (getMatchModel() != null) {
            MatchModel matchModel = getMatchModel();
            // Short team names by default; a fixture overwrites them with the full names.
            tv_team1_name.setText(matchModel.getTeam1().getSort_name());
            tv_team2_name.setText(matchModel.getTeam2().getSort_name());
            if (matchModel.isFixtureMatch()) {
                tv_team1_name.setText(matchModel.getTeam1().getName());
                tv_team2_name.setText(matchModel.getTeam2().getName());
            }
            GameTypeModel gameTypeModel = matchModel.getGametype();
            tv_match_name_sec.setText(gameTypeModel.getName());
            ((AppBaseActivity) getActivity()).loadImage(this, iv_team1, pb_image1, matchModel.getTeam1().getImage(),
                    R.mipmap.ic_launcher_round);
            ((AppBaseActivity) getActivity()).loadImage(this, iv_team2, pb_image2, matchModel.getTeam2().getImage(),
                    R.mipmap.ic_launcher_round);
            // The same date and time text goes into three pairs of views, one for each status
            // layout, so whichever layout setMatchView shows already has it.
            tv_match_date.setText(matchModel.getMatchDateText2());
            tv_match_time.setText(matchModel.getMatchTimeText2());
            tv_match_date_com.setText(matchModel.getMatchDateText2());
            tv_match_time_com.setText(matchModel.getMatchTimeText2());
            tv_match_date2.setText(matchModel.getMatchDateText2());
            tv_match_time2.setText(matchModel.getMatchTimeText2());
        }
    }

    private void setMatchView() {
        if (getMatchModel() != null) {
            MatchModel matchModel = getMatchModel();

            // A fixture shows only the countdown: toss row, status layouts and scorecard are
            // hidden and any earlier scores are cleared.
            if (matchModel.isFixtureMatch()) {
                updateViewVisibitity(ll_timer_lay, View.VISIBLE);
                updateViewVisibitity(ll_completed_lay, View.GONE);
                updateViewVisibitity(ll_live_lay, View.GONE);
                updateViewVisibitity(ll_match_toss, View.GONE);
                updateViewVisibitity(rl_small_scorecard, View.GONE);
                tv_timer_time.setText(matchModel.getRemainTimeText());
                tv_team1_score.setText("");
                tv_team2_score.setText("");
            } else {
                updateViewVisibitity(ll_timer_lay, View.GONE);
                updateViewVisibitity(ll_match_toss, View.VISIBLE);
                updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
                // A live match and a finished one both show getRemainTimeText, but in different
                // layouts (liveStatus versus completeStatus).
                if (matchModel.isLiveMatch()) {
                    updateViewVisibitity(ll_completed_lay, View.GONE);
                    updateViewVisibitity(ll_live_lay, View.VISIBLE);
                    liveStatus.setText(matchModel.getRemainTimeText());
                } else {
                    updateViewVisibitity(ll_live_lay, View.GONE);
                    updateViewVisibitity(ll_completed_lay, View.VISIBLE);
                    completeStatus.setText(matchModel.getRemainTimeText());
                }
            }
        }
    }

    private void setupScoreBoard() {
        if (getMatchModel() == null)
            return;

        // Fixtures never show a score; getMatchScore also sends no request for them.
        if (getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        if (scoreModel == null) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        // Scores come from the polled scoreModel, not from the selected match.
        tv_team1_score.setText(scoreModel.getTeam1().getBasketballScore());
        tv_team2_score.setText(scoreModel.getTeam2().getBasketballScore());

        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
        // Score-board notes reuse the toss row; the text is trimmed, and the row is hidden when
        // isValidString rejects the notes.
        if (scoreModel.isValidString(scoreModel.getScore_board_notes())) {
            tv_toss_status.setText(scoreModel.getScore_board_notes().trim());
            updateViewVisibitity(ll_match_toss, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_match_toss, View.GONE);
        }

        // Can hide rl_small_scorecard again right after it was made visible above, for example for
        // a finished match or an empty batsmen list.
        setupShortScorecard(scoreModel.getShort_score());

    }

    private void setupShortScorecard(ShortScorecardModal shortScorecardModal) {
        // The batting and bowling block is shown only for live matches; a null block or a missing
        // match hides the whole scorecard.
        if ((shortScorecardModal == null) || (getMatchModel() == null) || (!getMatchModel().isLiveMatch())) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        List<ScoreboardBatsmenModal> batMenList = shortScorecardModal.getBatsmen();
        if ((batMenList == null) || (batMenList.isEmpty())) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        List<ScoreboardRunningBallModal> runningBallModals = shortScorecardModal.getRunning_over_balls();
        if ((runningBallModals == null) || (runningBallModals.isEmpty())) {
            // INVISIBLE instead of GONE keeps the running-over row's space, so the layout does not
            // shift when balls appear.
            updateViewVisibitity(ll_running_over_data, View.INVISIBLE);
        } else {
            // A new adapter is built on every refresh from the latest list of balls.
            RunningOverBallAdapter adapter = new RunningOverBallAdapter(getActivity(), runningBallModals);
            recycler_view_running_over.setAdapter(adapter);
            updateViewVisibitity(ll_running_over_data, View.VISIBLE);
        }
        if (!batMenList.isEmpty()) {
            ScoreboardBatsmenModal batsmenModal = batMenList.get(0);
            iv_player1_name.setText(batsmenModal.getName());
            // Runs and balls faced make the label; for example 24 runs off 18 balls gives "24
            // (18)".
            iv_player1_run_ball.setText(batsmenModal.getRuns() + " (" + batsmenModal.getBalls_faced() + ")");
            // The bat icon marks the batsman whose id equals the running-over batsman id; the
            // other row uses INVISIBLE so both names stay aligned.
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal.getBatsman_id())) {
                updateViewVisibitity(iv_player1_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player1_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player1_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player1_bat_lay, View.GONE);
        }

        // A second row appears only with at least two batsmen; entries after the second are not
        // shown.
        if (batMenList.size() > 1) {
            ScoreboardBatsmenModal batsmenModal = batMenList.get(1);
            iv_player2_name.setText(batsmenModal.getName());
            iv_player2_run_ball.setText(batsmenModal.getRuns() + " (" + batsmenModal.getBalls_faced() + ")");
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal.getBatsman_id())) {
                updateViewVisibitity(iv_player2_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player2_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player2_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player2_bat_lay, View.GONE);
        }

        List<ScoreboardBowlerModal> bowlers = shortScorecardModal.getBowlers();
        if (bowlers != null) {
            // Shown only when the current over's bowler is in the list
            int bowlerVisibility = View.GONE;
            for (ScoreboardBowlerModal bowlerModal : bowlers) {
                // The first bowler whose id equals the running-over bowler id fills the third row,
                // and the loop stops there.
                if (shortScorecardModal.getRunning_over_bowler_id().equals(bowlerModal.getBowler_id())) {
                    iv_player3_name.setText(bowlerModal.getName());
                    // Shows wickets/runs conceded (overs); for example 2 wickets, 31 runs and 4.2
                    // overs gives "2/31 (4.2)".
                    iv_player3_run_ball.setText(bowlerModal.getWickets() + "/" + bowlerModal.getRuns_conceded() + " (" + bowlerModal.getOvers() + ")");
                    bowlerVisibility = View.VISIBLE;
                    break;
                }
            }
            updateViewVisibitity(ll_player3_bat_lay, bowlerVisibility);
        } else {
            updateViewVisibitity(ll_player3_bat_lay, View.GONE);
        }
        // Shown only once both batsman rows and the bowler row have been filled.
        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
    }

    @Override
    public void onMatchTimeUpdate() {
        notifyMatchTimeUpdate();
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, so the poll
     * and the view updates it triggers run on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one request; the next run is scheduled from handleMatchScoreResponse,
            // not here.
            getMatchScore();
        }
    };

    private void getMatchScore() {
        // No request once isFinishing() reports true, and none is queued again from here.
        if (isFinishing())
            return;

        // A missing match or a fixture stops the loop with no request; polling resumes only when
        // onResume or onPageSelected posts the runnable again.
        if (getMatchModel() == null || getMatchModel().isFixtureMatch())
            return;

        // The fragment is passed as the callback, so the reply comes back through
        // onWebRequestResponse.
        getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Replies with 401 or 412 return before dispatch, so they neither update the score nor
        // schedule the next poll.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
            return;
        switch (webRequest.getWebRequestId()) {
            // Only request id 48 is handled here, and it goes to handleMatchScoreResponse.
            case 48:
                handleMatchScoreResponse(webRequest);
                break;
        }
    }

    private void handleMatchScoreResponse(WebRequest webRequest) {
        ScoreResponseModel responseModel = webRequest.getResponsePojo(ScoreResponseModel.class);
        if (responseModel == null)
            return;
        // An error reply keeps the previous scoreModel, so the screen keeps showing the last good
        // score.
        if (!responseModel.isError()) {
            scoreModel = responseModel.getData();
            if (!isFinishing())
                setupScoreBoard();
        }
        // The score can still be stored while paused, but rescheduling needs a resumed,
        // non-finishing fragment with a selected match.
        if (isFinishing() || !isResumed() || getMatchModel() == null)
            return;

        if (!getMatchModel().isPastMatch()) {
            // Polling repeats every 15 s (15000 ms) until the selected match counts as past. An
            // error response still reschedules, but a null parsed response, a 401 or 412 code, or
            // a finishing or paused screen ends the loop until onResume or onPageSelected posts
            // the runnable again.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 15000);
        }

    }

    public void goToFullScoreboardActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), FullScoreboardActivity.class);
        // Extras are copied only when a bundle is given; the scoreboard button passes null.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The intent is built first, but no activity starts while the host is finishing.
        if (isFinishing())
            return;
        startActivity(intent);
    }

    public void notifyMatchTimeUpdate() {
        MatchModel matchModel = getMatchModel();
        // Only fixtures tick here; live and completed status text is set once in setMatchView. The
        // null check on tv_timer_time covers a timer callback that arrives before the views are
        // bound.
        if (matchModel != null && matchModel.isFixtureMatch() && tv_timer_time != null) {
            tv_timer_time.setText(matchModel.getRemainTimeText());
        }
    }

}
