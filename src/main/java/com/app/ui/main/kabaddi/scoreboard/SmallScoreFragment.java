/*
 * Shows a compact kabaddi match header and, for live matches, a short scorecard, polling the
 * server for the selected match's score. The match is read from MyApplication's selected match on
 * every access. initializeComponent binds the views, fills in the static match data, picks the
 * fixture, live or completed layout and posts the runnable. The runnable calls getMatchScore,
 * whose response (request id 48) reaches handleMatchScoreResponse; that stores scoreModel, redraws
 * through setupScoreBoard and re-posts the runnable every 15 seconds while the fragment is resumed
 * and the match is not past. Timer ticks from the application refresh the countdown text, but only
 * for fixtures.
 */
package com.app.ui.main.kabaddi.scoreboard;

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
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.List;

/**
 * Registered as a MatchTimerListener only between onResume and onPause, so countdown ticks are not
 * delivered while the fragment is paused.
 */
public class SmallScoreFragment extends AppBaseFragment implements MatchTimerListener {


    LinearLayout ll_top_lay, ll_timer_lay, ll_completed_lay, ll_live_lay, ll_middle_lay, ll_match_toss,
            ll_player1_bat_lay, ll_player2_bat_lay, ll_player3_bat_lay, ll_running_over_data;

    TextView tv_match_name, tv_match_name_sec, tv_match_squad, tv_timer_time, tv_match_date, tv_match_time,
            tv_match_time2, tv_match_date2, tv_match_date_com, tv_match_time_com, completeStatus, liveStatus,
            tv_team1_name, tv_team1_score, tv_team2_name, tv_team2_score, tv_toss_status, tv_full_scoreboard,
            iv_player1_name, iv_player1_run_ball,
            iv_player2_name, iv_player2_run_ball,
            iv_player3_name, iv_player3_run_ball;

    ProgressBar pb_image1, pb_image2;
    ImageView iv_team1, iv_team2, iv_player1_bat, iv_player2_bat, iv_player3_bat;
    RelativeLayout rl_small_scorecard;
    RecyclerView recycler_view_running_over;
    /**
     * Created with no Looper argument, so it belongs to the thread that constructs the fragment,
     * and the runnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Latest score from the server. It stays null until the first successful response, and
     * setupScoreBoard hides the scorecard while it is null.
     */
    ScoreModel scoreModel;


    @Override
    public int getLayoutResourceId() {
        return R.layout.include_scorecard_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(SmallScoreFragment.this);

        // Removing before posting keeps a single pending refresh. Without it, a delayed post left
        // from an earlier cycle would run alongside this one and start a second polling loop.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(SmallScoreFragment.this);
        // Stops the polling loop. handleMatchScoreResponse also refuses to reschedule when the
        // fragment is not resumed, so a response that arrives after the pause does not restart
        // polling.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onPageSelected() {
        // Forces an immediate refresh when the page is selected, replacing any pending delayed
        // run.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Read fresh on each call rather than cached, so every method sees the application's current
     * selection. It may be null, and each caller checks for that.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_top_lay = getView().findViewById(R.id.ll_top_lay);
        tv_match_name = (TextView) getView().findViewById(R.id.tv_match_name);
        tv_match_name_sec = (TextView) getView().findViewById(R.id.tv_match_name_sec);
        ll_timer_lay = (LinearLayout) getView().findViewById(R.id.ll_timer_lay);
        tv_match_squad = (TextView) getView().findViewById(R.id.tv_match_squad);
        tv_timer_time = (TextView) getView().findViewById(R.id.tv_timer_time);
        ll_completed_lay = (LinearLayout) getView().findViewById(R.id.ll_completed_lay);
        completeStatus = getView().findViewById(R.id.completeStatus);
        ll_live_lay = (LinearLayout) getView().findViewById(R.id.ll_live_lay);
        liveStatus = getView().findViewById(R.id.liveStatus);
        tv_match_date = (TextView) getView().findViewById(R.id.tv_match_date);
        tv_match_time = (TextView) getView().findViewById(R.id.tv_match_time);
        tv_match_time_com = (TextView) getView().findViewById(R.id.tv_match_time_com);
        tv_match_date_com = (TextView) getView().findViewById(R.id.tv_match_date_com);
        tv_match_time2 = (TextView) getView().findViewById(R.id.tv_match_time2);
        tv_match_date2 = (TextView) getView().findViewById(R.id.tv_match_date2);

        ll_middle_lay = getView().findViewById(R.id.ll_middle_lay);
        iv_team1 = (ImageView) getView().findViewById(R.id.iv_team1);
        pb_image1 = (ProgressBar) getView().findViewById(R.id.pb_image1);
        tv_team1_name = (TextView) getView().findViewById(R.id.tv_team1_name);
        tv_team1_score = (TextView) getView().findViewById(R.id.tv_team1_score);

        iv_team2 = (ImageView) getView().findViewById(R.id.iv_team2);
        pb_image2 = (ProgressBar) getView().findViewById(R.id.pb_image2);
        tv_team2_name = (TextView) getView().findViewById(R.id.tv_team2_name);
        tv_team2_score = (TextView) getView().findViewById(R.id.tv_team2_score);

        ll_match_toss = getView().findViewById(R.id.ll_match_toss);
        tv_toss_status = getView().findViewById(R.id.tv_toss_status);

        rl_small_scorecard = getView().findViewById(R.id.rl_small_scorecard);
        ll_player1_bat_lay = getView().findViewById(R.id.ll_player1_bat_lay);
        iv_player1_bat = getView().findViewById(R.id.iv_player1_bat);
        iv_player1_name = getView().findViewById(R.id.iv_player1_name);
        iv_player1_run_ball = getView().findViewById(R.id.iv_player1_run_ball);
        iv_player2_run_ball = getView().findViewById(R.id.iv_player2_run_ball);
        ll_player2_bat_lay = getView().findViewById(R.id.ll_player2_bat_lay);
        iv_player2_bat = getView().findViewById(R.id.iv_player2_bat);
        iv_player2_name = getView().findViewById(R.id.iv_player2_name);
        ll_player3_bat_lay = getView().findViewById(R.id.ll_player3_bat_lay);
        iv_player3_run_ball = getView().findViewById(R.id.iv_player3_run_ball);
        iv_player3_bat = getView().findViewById(R.id.iv_player3_bat);
        iv_player3_name = getView().findViewById(R.id.iv_player3_name);

        ll_running_over_data = getView().findViewById(R.id.ll_running_over_data);
        recycler_view_running_over = getView().findViewById(R.id.recycler_view_running_over);

        tv_full_scoreboard = getView().findViewById(R.id.tv_full_scoreboard);
        tv_full_scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is ignored when no match is selected.
                if (getMatchModel() == null)
                    return;

                // Passes no extras; the full scoreboard screen gets a bare intent.
                goToFullScoreboardActivity(null);
            }
        });

        // The scorecard starts hidden and is shown only once setupShortScorecard accepts live
        // data.
        updateViewVisibitity(rl_small_scorecard, View.GONE);
        setMatchData();
        setMatchView();
        // Runs after setMatchView because it overrides the scorecard visibility that setMatchView
        // set. With no score loaded yet, the card stays hidden.
        setupScoreBoard();
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    private void setMatchData() {

        if (getMatchModel() == null) {
            return;
        }
        MatchModel matchModel = getMatchModel();

        // Short names are the default; fixtures overwrite them with the teams' full names.
        tv_team1_name.setText(matchModel.getTeam1().getSort_name());
        tv_team2_name.setText(matchModel.getTeam2().getSort_name());
        if (matchModel.isFixtureMatch()) {
            tv_team1_name.setText(matchModel.getTeam1().getName());
            tv_team2_name.setText(matchModel.getTeam2().getName());
        }
        GameTypeModel gametype = matchModel.getGametype();


        tv_match_name_sec.setText(gametype.getName());

        ((AppBaseActivity) getActivity()).loadImage(this, iv_team1, pb_image1, matchModel.getTeam1().getImage(),
                R.mipmap.ic_launcher_round);
        ((AppBaseActivity) getActivity()).loadImage(this, iv_team2, pb_image2, matchModel.getTeam2().getImage(),
                R.mipmap.ic_launcher_round);

        // The same date and time text goes into all three layouts, so whichever one setMatchView
        // reveals already shows it.
        tv_match_date.setText(matchModel.getMatchDateText2());
        tv_match_time.setText(matchModel.getMatchTimeText2());
        tv_match_date_com.setText(matchModel.getMatchDateText2());
        tv_match_time_com.setText(matchModel.getMatchTimeText2());
        tv_match_date2.setText(matchModel.getMatchDateText2());
        tv_match_time2.setText(matchModel.getMatchTimeText2());

    }

    private void setMatchView() {


        if (getMatchModel() == null) {
            return;
        }
        MatchModel matchModel = getMatchModel();

        // Fixtures show only the countdown and clear any old scores. Other matches show the notes
        // row and the scorecard, plus either the live or the completed status, and both statuses
        // also take their text from getRemainTimeText.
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

    private void setupScoreBoard() {
        if (getMatchModel() == null) {
            return;
        }
        // Fixtures never show the scorecard, and neither does a match with no score loaded yet.
        if (getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        if (scoreModel == null) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        // Team scores are written for completed matches too, even though setupShortScorecard later
        // hides the scorecard for any match that is not live.
        tv_team1_score.setText(scoreModel.getTeam1().getKabaddiScore());
        tv_team2_score.setText(scoreModel.getTeam2().getKabaddiScore());

        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
        // The score-board notes reuse the toss row; when there are no usable notes, the row is
        // hidden.
        if (scoreModel.isValidString(scoreModel.getScore_board_notes())) {
            tv_toss_status.setText(scoreModel.getScore_board_notes().trim());
            updateViewVisibitity(ll_match_toss, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_match_toss, View.GONE);
        }

        // The final scorecard visibility is decided here, not by the VISIBLE set just above.
        setupShortScorecard(scoreModel.getShort_score());
    }

    private void setupShortScorecard(ShortScorecardModal shortScorecardModal) {
        if (shortScorecardModal == null) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        // Only live matches keep the short scorecard; completed matches show just the team scores
        // and notes.
        if (getMatchModel() == null || !getMatchModel().isLiveMatch()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        List<ScoreboardBatsmenModal> batsmenList = shortScorecardModal.getBatsmen();
        // With no batsman the whole card is hidden, so the isEmpty check further down always
        // passes once execution gets past this point.
        if (batsmenList == null || batsmenList.isEmpty()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        List<ScoreboardRunningBallModal> running_over_balls = shortScorecardModal.getRunning_over_balls();
        if (running_over_balls == null || running_over_balls.isEmpty()) {
            // INVISIBLE rather than GONE keeps the row's space, so the card's height does not jump
            // when the ball list empties.
            updateViewVisibitity(ll_running_over_data, View.INVISIBLE);

        } else {

            // A new adapter is built for each response, replacing the previous ball list.
            RunningOverBallAdapter ramtamBallAdapter = new RunningOverBallAdapter(getActivity(), running_over_balls);
            recycler_view_running_over.setAdapter(ramtamBallAdapter);
            updateViewVisibitity(ll_running_over_data, View.VISIBLE);
        }

        if (!batsmenList.isEmpty()) {
            ScoreboardBatsmenModal batsmenModal1 = batsmenList.get(0);

            iv_player1_name.setText(batsmenModal1.getName());
            // For example, 34 runs off 20 balls shows as "34 (20)".
            iv_player1_run_ball.setText(batsmenModal1.getRuns() + " (" + batsmenModal1.getBalls_faced() + ")");

            // The bat icon marks the batsman whose id equals the running-over batsman id. The
            // other icon is set INVISIBLE, not GONE, so both rows stay aligned.
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal1.getBatsman_id())) {
                updateViewVisibitity(iv_player1_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player1_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player1_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player1_bat_lay, View.GONE);
        }
        // The second row appears only when there are two or more batsmen; entries after the second
        // are not shown.
        if (batsmenList.size() > 1) {
            ScoreboardBatsmenModal batsmenModal2 = batsmenList.get(1);
            iv_player2_name.setText(batsmenModal2.getName());
            iv_player2_run_ball.setText(batsmenModal2.getRuns() + " (" + batsmenModal2.getBalls_faced() + ")");
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal2.getBatsman_id())) {
                updateViewVisibitity(iv_player2_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player2_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player2_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player2_bat_lay, View.GONE);
        }

        List<ScoreboardBowlerModal> bowlersList = shortScorecardModal.getBowlers();
        if (bowlersList != null) {
            // Only the bowler whose id matches the running-over bowler id is shown, and the first
            // match wins. If none matches, the row is hidden.
            boolean isBowler = false;
            for (ScoreboardBowlerModal bowlerModal : bowlersList) {
                if (shortScorecardModal.getRunning_over_bowler_id().equals(bowlerModal.getBowler_id())) {
                    isBowler = true;
                    iv_player3_name.setText(bowlerModal.getName());
                    // For example, 2 wickets for 18 runs in 3.4 overs shows as "2/18 (3.4)".
                    iv_player3_run_ball.setText(bowlerModal.getWickets() + "/" + bowlerModal.getRuns_conceded() + " (" + bowlerModal.getOvers() + ")");
                    break;
                }
            }
            updateViewVisibitity(ll_player3_bat_lay, isBowler ? View.VISIBLE : View.GONE);
        } else {

            updateViewVisibitity(ll_player3_bat_lay, View.GONE);
        }

        // Reached only after the short score, live status and batsman checks have all passed.
        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);


    }

    /**
     * Each run sends one request. Polling repeats only because handleMatchScoreResponse posts the
     * runnable again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMatchScore();
        }
    };

    @Override
    public void onMatchTimeUpdate() {
        notifyMatchTimeUpdate();
    }

    private void getMatchScore() {

        // No request is sent while the fragment is finishing. Fixtures have no score, so for them
        // the polling loop never starts.
        if (isFinishing()) {
            return;
        }

        if (getMatchModel() == null || getMatchModel().isFixtureMatch()) {
            return;
        }

        // Passes this fragment as the callback, so the response comes back through
        // onWebRequestResponse.
        getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);

    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The base handling runs first. Responses with HTTP 401 or 412 are then dropped here
        // without rescheduling, so polling stops until the next resume or page selection.
        super.onWebRequestResponse(webRequest);

        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }

        // Only request id 48 is handled; any other id is ignored.
        switch (webRequest.getWebRequestId()) {

            // match score request
            case 48:
                handleMatchScoreResponse(webRequest);
                break;
        }

    }

    private void handleMatchScoreResponse(WebRequest webRequest) {
        ScoreResponseModel responsePojo = webRequest.getResponsePojo(ScoreResponseModel.class);


        // An unparsable body returns before rescheduling, which also stops polling until the next
        // resume or page selection.
        if (responsePojo == null) {
            return;
        }



        // On an error response, the previous scoreModel stays on screen, but the refresh below is
        // still scheduled.
        if (!responsePojo.isError()) {

            scoreModel = responsePojo.getData();

            if (!isFinishing()) {

                setupScoreBoard();


            }
        }

        // keep refreshing the score every 15 seconds until the match is over
        if (!isFinishing() && isResumed() && getMatchModel() != null && !getMatchModel().isPastMatch()) {
            // Clearing first keeps a single loop even if onResume or onPageSelected posted an
            // immediate run while this request was in flight.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 15000L);
        }


    }

    public void goToFullScoreboardActivity(Bundle bundle) {

        Intent intent = new Intent(getActivity(), FullScoreboardActivity.class);
        // The bundle is optional; when it is null, the intent carries no extras.
        if (bundle != null)
            intent.putExtras(bundle);


        // Checked after the intent is built; nothing is started while the fragment is finishing.
        if (isFinishing()) {
            return;
        }
        startActivity(intent);
    }

    public void notifyMatchTimeUpdate() {
        MatchModel matchModel = getMatchModel();
        // Only fixtures show a running countdown. The live and completed status texts are set once
        // in setMatchView and are not refreshed by timer ticks.
        if (matchModel == null || !matchModel.isFixtureMatch()) {
            return;
        }

        // Guards against ticks that arrive before initializeComponent has bound the views.
        if (tv_timer_time != null) {
            tv_timer_time.setText(matchModel.getRemainTimeText());
        }
    }

}
