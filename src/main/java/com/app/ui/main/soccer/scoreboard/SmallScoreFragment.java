/*
 * Shows a compact scoreboard for the match currently selected in MyApplication, and keeps it fresh
 * by polling the score service. initializeComponent binds the views, fills in fixed match data,
 * picks the timer, live or completed panel, renders any cached score, then posts the runnable.
 * Each run requests the score, and handleMatchScoreResponse stores it in scoreModel, redraws
 * through setupScoreBoard and setupShortScorecard, and schedules the next run after 15 seconds.
 * onResume and onPause register with the app-wide match timer and start or stop polling, and timer
 * ticks refresh the countdown for fixture matches.
 */
package com.app.ui.main.soccer.scoreboard;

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

public class SmallScoreFragment extends AppBaseFragment implements MatchTimerListener  {

    /**
     * Widgets below are looked up by id once in initializeComponent and stay null until then,
     * which is why notifyMatchTimeUpdate checks tv_timer_time before using it.
     */
    LinearLayout ll_top_lay;
    TextView tv_match_name;
    TextView tv_match_name_sec;
    LinearLayout ll_timer_lay;
    TextView tv_match_squad;
    TextView tv_timer_time;
    LinearLayout ll_completed_lay;
    TextView completeStatus;
    LinearLayout ll_live_lay;
    TextView liveStatus;
    TextView tv_match_date;
    TextView tv_match_date_com;
    TextView tv_match_date2;
    TextView tv_match_time;
    TextView tv_match_time_com;
    TextView tv_match_time2;
    LinearLayout ll_middle_lay;
    ImageView iv_team1;
    ProgressBar pb_image1;
    TextView tv_team1_name;
    TextView tv_team1_score;
    ImageView iv_team2;
    ProgressBar pb_image2;
    TextView tv_team2_name;
    TextView tv_team2_score;
    LinearLayout ll_match_toss;
    TextView tv_toss_status;
    /**
     * Container for the live mini-scorecard; several methods toggle it during one refresh, and the
     * last call made decides whether it ends up shown.
     */
    RelativeLayout rl_small_scorecard;
    LinearLayout ll_player1_bat_lay;
    ImageView iv_player1_bat;
    TextView iv_player1_name;
    TextView iv_player1_run_ball;
    LinearLayout ll_player2_bat_lay;
    ImageView iv_player2_bat;
    TextView iv_player2_name;
    TextView iv_player2_run_ball;
    /**
     * The player1 and player2 rows hold the first two batsmen, while this third row shows the
     * bowler of the running over.
     */
    LinearLayout ll_player3_bat_lay;
    ImageView iv_player3_bat;
    TextView iv_player3_name;
    TextView iv_player3_run_ball;
    LinearLayout ll_running_over_data;
    RecyclerView recycler_view_running_over;
    TextView tv_full_scoreboard;
    /**
     * Latest score payload from a successful response; it stays null until one arrives, and while
     * null setupScoreBoard hides the scorecard.
     */
    ScoreModel scoreModel;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, and
     * the runnable is posted on it to poll.
     */
    Handler handler = new Handler();
    /**
     * One poll step; the next run is scheduled only from handleMatchScoreResponse, so together
     * with removeCallbacks at most one run stays pending.
     */
    Runnable runnable =
            new Runnable()
            {
                public void run()
                {
                    getMatchScore();
                }
            };

    @Override
    public int getLayoutResourceId() {
        return R.layout.include_scorecard_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(this);
        // Removing first keeps a resume from queuing a second poll on top of one already waiting.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending run stops new requests while paused; a response already in flight
        // is still handled, but isResumed() then blocks rescheduling.
        MyApplication.getInstance().removeMatchTimerListener(this);
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onPageSelected() {
        // Forces an immediate refresh when this page becomes the selected one, with the same
        // removal step to avoid duplicate runs.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Reads the app-wide selected match on every call rather than caching it, so every caller must
     * handle a null result.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // getView() must already return the inflated layout, so this method has to run after the
        // fragment's view exists.
        ll_top_lay= (LinearLayout)getView().findViewById(R.id.ll_top_lay);
        tv_match_name= (TextView)getView().findViewById(R.id.tv_match_name);
        tv_match_name_sec= (TextView)getView().findViewById(R.id.tv_match_name_sec);
        ll_timer_lay= (LinearLayout)getView().findViewById(R.id.ll_timer_lay);
        tv_match_squad= (TextView)getView().findViewById(R.id.tv_match_squad);
        tv_timer_time= (TextView)getView().findViewById(R.id.tv_timer_time);
        ll_completed_lay= (LinearLayout)getView().findViewById(R.id.ll_completed_lay);
        completeStatus= (TextView)getView().findViewById(R.id.completeStatus);
        ll_live_lay= (LinearLayout)getView().findViewById(R.id.ll_live_lay);
        liveStatus= (TextView)getView().findViewById(R.id.liveStatus);
        tv_match_date= (TextView)getView().findViewById(R.id.tv_match_date);
        tv_match_time= (TextView)getView().findViewById(R.id.tv_match_time);
        tv_match_time_com= (TextView)getView().findViewById(R.id.tv_match_time_com);
        tv_match_date_com= (TextView)getView().findViewById(R.id.tv_match_date_com);
        tv_match_time2= (TextView)getView().findViewById(R.id.tv_match_time2);
        tv_match_date2= (TextView)getView().findViewById(R.id.tv_match_date2);
        ll_middle_lay= (LinearLayout)getView().findViewById(R.id.ll_middle_lay);
        iv_team1= (ImageView)getView().findViewById(R.id.iv_team1);
        pb_image1= (ProgressBar)getView().findViewById(R.id.pb_image1);
        tv_team1_name= (TextView)getView().findViewById(R.id.tv_team1_name);
        tv_team1_score= (TextView)getView().findViewById(R.id.tv_team1_score);
        iv_team2= (ImageView)getView().findViewById(R.id.iv_team2);
        pb_image2= (ProgressBar)getView().findViewById(R.id.pb_image2);
        tv_team2_name= (TextView)getView().findViewById(R.id.tv_team2_name);
        tv_team2_score= (TextView)getView().findViewById(R.id.tv_team2_score);
        ll_match_toss= (LinearLayout)getView().findViewById(R.id.ll_match_toss);
        tv_toss_status= (TextView)getView().findViewById(R.id.tv_toss_status);
        rl_small_scorecard= (RelativeLayout)getView().findViewById(R.id.rl_small_scorecard);
        ll_player1_bat_lay= (LinearLayout)getView().findViewById(R.id.ll_player1_bat_lay);
        iv_player1_bat= (ImageView)getView().findViewById(R.id.iv_player1_bat);
        iv_player1_name= (TextView)getView().findViewById(R.id.iv_player1_name);
        iv_player1_run_ball= (TextView)getView().findViewById(R.id.iv_player1_run_ball);
        ll_player2_bat_lay= (LinearLayout)getView().findViewById(R.id.ll_player2_bat_lay);
        iv_player2_bat= (ImageView)getView().findViewById(R.id.iv_player2_bat);
        iv_player2_name= (TextView)getView().findViewById(R.id.iv_player2_name);
        iv_player2_run_ball= (TextView)getView().findViewById(R.id.iv_player2_run_ball);
        ll_player3_bat_lay= (LinearLayout)getView().findViewById(R.id.ll_player3_bat_lay);
        iv_player3_bat= (ImageView)getView().findViewById(R.id.iv_player3_bat);
        iv_player3_name= (TextView)getView().findViewById(R.id.iv_player3_name);
        iv_player3_run_ball= (TextView)getView().findViewById(R.id.iv_player3_run_ball);
        ll_running_over_data= (LinearLayout)getView().findViewById(R.id.ll_running_over_data);
        recycler_view_running_over= (RecyclerView)getView().findViewById(R.id.recycler_view_running_over);
        tv_full_scoreboard= (TextView)getView().findViewById(R.id.tv_full_scoreboard);

        tv_full_scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selected match the click does nothing; otherwise the full scoreboard
                // opens without extras.
                if(getMatchModel() == null){
                    return;
                }
                goToFullScoreboardActivity(null);
            }
        });

        // The scorecard starts hidden and is shown only once score data supports it.
        updateViewVisibitity(rl_small_scorecard, View.GONE);

        // setupScoreBoard runs last on purpose: for a non-fixture match setMatchView makes the
        // scorecard and notes row visible, and setupScoreBoard may then hide them again when no
        // score is cached.
        setMatchData();
        setMatchView();
        setupScoreBoard();

        handler.removeCallbacks(runnable);
        // Starts the first poll right away instead of waiting for onResume or a page change.
        handler.post(runnable);

    }


    /**
     * Short team names are the default, and fixture matches are switched to the full names. The
     * image loads cast the host activity to AppBaseActivity, so this fragment only works inside
     * one. The same date and time text goes into three label pairs so that whichever panel is
     * visible shows it.
     */
    private void setMatchData() {
        if (getMatchModel() == null)
            return;
        MatchModel matchModel = getMatchModel();
        tv_team1_name.setText(matchModel.getTeam1().getSort_name());
        tv_team2_name.setText(matchModel.getTeam2().getSort_name());
        if (matchModel.isFixtureMatch()) {
            tv_team1_name.setText(matchModel.getTeam1().getName());
            tv_team2_name.setText(matchModel.getTeam2().getName());
        }
        GameTypeModel gameTypeModel = matchModel.getGametype();
        tv_match_name_sec.setText(gameTypeModel.getName());
        ((AppBaseActivity) getActivity()).loadImage(SmallScoreFragment.this, iv_team1, pb_image1, matchModel.getTeam1().getImage(), R.mipmap.ic_launcher_round);
        ((AppBaseActivity) getActivity()).loadImage(SmallScoreFragment.this, iv_team2, pb_image2, matchModel.getTeam2().getImage(), R.mipmap.ic_launcher_round);
        tv_match_date.setText(matchModel.getMatchDateText2());
        tv_match_time.setText(matchModel.getMatchTimeText2());
        tv_match_date_com.setText(matchModel.getMatchDateText2());
        tv_match_time_com.setText(matchModel.getMatchTimeText2());
        tv_match_date2.setText(matchModel.getMatchDateText2());
        tv_match_time2.setText(matchModel.getMatchTimeText2());
    }


    /**
     * Picks one of three states: a fixture shows the countdown panel with blank scores, and any
     * other match shows either the live or the completed panel, each using getRemainTimeText as
     * its status line.
     */
    private void setMatchView() {
        if (getMatchModel() == null)
            return;
        MatchModel matchModel = getMatchModel();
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
        if (getMatchModel() == null)
            return;
        if (getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
        } else {
            // A null scoreModel means no successful response yet, so the card stays hidden rather
            // than showing stale or empty values.
            if (scoreModel != null) {
                tv_team1_score.setText(scoreModel.getTeam1().getScore());
                tv_team2_score.setText(scoreModel.getTeam2().getScore());

                updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
                // Non-blank notes are trimmed and shown in the toss row; otherwise that row is
                // hidden.
                if (scoreModel.isValidString(scoreModel.getScore_board_notes())) {
                    tv_toss_status.setText(scoreModel.getScore_board_notes().trim());
                    updateViewVisibitity(ll_match_toss, View.VISIBLE);
                } else {
                    updateViewVisibitity(ll_match_toss, View.GONE);
                }

                // This call can hide the card again: for a completed match it does, so only team
                // scores and notes remain.
                setupShortScorecard(scoreModel.getShort_score());
            } else {
                updateViewVisibitity(rl_small_scorecard, View.GONE);
            }
        }
    }

    private void setupShortScorecard(ShortScorecardModal shortScorecardModal) {
        // The mini-scorecard exists only for live matches with at least one batsman; any other
        // case hides the whole card and returns early.
        if (shortScorecardModal == null || getMatchModel() == null || !getMatchModel().isLiveMatch()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        if (shortScorecardModal.getBatsmen() == null || shortScorecardModal.getBatsmen().isEmpty()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        List<ScoreboardBatsmenModal> batsmenModals = shortScorecardModal.getBatsmen();
        List<ScoreboardRunningBallModal> runningBalls = shortScorecardModal.getRunning_over_balls();
        // Without running-over balls the strip is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (runningBalls != null && !runningBalls.isEmpty()) {
            RunningOverBallAdapter adapter = new RunningOverBallAdapter(getActivity(), runningBalls);
            recycler_view_running_over.setAdapter(adapter);
            updateViewVisibitity(ll_running_over_data, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_running_over_data, View.INVISIBLE);
        }

        if (batsmenModals != null && !batsmenModals.isEmpty()) {
            ScoreboardBatsmenModal batsmenModal = batsmenModals.get(0);
            iv_player1_name.setText(batsmenModal.getName());
            // Shown as runs then balls faced; for example 34 runs off 20 balls gives "34 (20)".
            iv_player1_run_ball.setText(batsmenModal.getRuns() + " (" + batsmenModal.getBalls_faced() + ")");
            // The bat icon marks the batsman whose id matches the running-over batsman; INVISIBLE
            // keeps the name column aligned when it is absent.
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal.getBatsman_id())) {
                updateViewVisibitity(iv_player1_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player1_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player1_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player1_bat_lay, View.GONE);
        }

        // A second row is filled only when the list has at least two entries, and any entries past
        // the second are ignored.
        if (batsmenModals != null && batsmenModals.size() > 1) {
            ScoreboardBatsmenModal batsmenModal = batsmenModals.get(1);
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

        List<ScoreboardBowlerModal> bowlerModals = shortScorecardModal.getBowlers();
        if (bowlerModals != null) {
            boolean bowlerFound = false;
            for (ScoreboardBowlerModal bowlerModal : bowlerModals) {
                // Only the first bowler whose id matches the running-over bowler is shown, and the
                // loop stops there.
                if (shortScorecardModal.getRunning_over_bowler_id().equals(bowlerModal.getBowler_id())) {
                    iv_player3_name.setText(bowlerModal.getName());
                    // Format is wickets/runs (overs); for example 2 wickets, 18 runs and 3.4 overs
                    // gives "2/18 (3.4)".
                    iv_player3_run_ball.setText(bowlerModal.getWickets() + "/" + bowlerModal.getRuns_conceded() + " (" + bowlerModal.getOvers() + ")");
                    bowlerFound = true;
                    break;
                }
            }
            if (bowlerFound) {
                updateViewVisibitity(ll_player3_bat_lay, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_player3_bat_lay, View.GONE);
            }
        } else {
            updateViewVisibitity(ll_player3_bat_lay, View.GONE);
        }

        // Reaching here means at least one batsman was rendered, so the card is shown.
        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
    }

    @Override
    public void onMatchTimeUpdate() {
        // App-wide timer ticks arrive here while the fragment is resumed, because registration
        // happens in onResume and ends in onPause.
        notifyMatchTimeUpdate();
    }

    private void getMatchScore() {
        // Fixture matches never send a request, and since only a response schedules the next run,
        // polling stays off until initialization, resume or page selection posts the runnable
        // again.
        if (isFinishing())
            return;
        if (getMatchModel() == null || getMatchModel().isFixtureMatch()) {
            return;
        }
        // This fragment is passed as the listener, so the result comes back through
        // onWebRequestResponse.
        getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // These response codes return before any handling, so no new poll is scheduled and polling
        // stops until it is restarted from elsewhere.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        // 48: match score request
        if (webRequest.getWebRequestId() == 48) {
            handleMatchScoreResponse(webRequest);
        }
    }

    private void handleMatchScoreResponse(WebRequest webRequest) {
        ScoreResponseModel matchResponse = webRequest.getResponsePojo(ScoreResponseModel.class);
        // An unparsable body also ends the poll chain, because the rescheduling below is skipped.
        if(matchResponse == null){
            return;
        }
        // On an error flag the previous scoreModel and views are kept, but the next poll is still
        // scheduled below.
        if (!matchResponse.isError()) {
            this.scoreModel = matchResponse.getData();
            if (!isFinishing()) {
                setupScoreBoard();
            }

        }
        // keep polling the score while the match is not over
        if (!isFinishing() && isResumed() && getMatchModel() != null && !getMatchModel().isPastMatch()) {
            // The delay is 15000 ms, so a live match refreshes about every 15 seconds, and
            // scheduling stops once the match counts as past.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 15000);
        }
    }


    public void goToFullScoreboardActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), FullScoreboardActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        // The extras are attached first, but nothing starts if the fragment is already finishing.
        if(isFinishing())
            return;
        startActivity(intent);
    }

    public void notifyMatchTimeUpdate() {
        MatchModel matchModel = getMatchModel();
        // Only the fixture countdown changes with the timer; the null check covers ticks that
        // arrive before initializeComponent has bound the view.
        if (matchModel != null && matchModel.isFixtureMatch() && tv_timer_time != null) {
            tv_timer_time.setText(matchModel.getRemainTimeText());
        }
    }

}
