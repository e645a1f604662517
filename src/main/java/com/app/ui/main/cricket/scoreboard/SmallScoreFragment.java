/*
 * Renders a compact header for the selected match and, for a live match, a short scorecard,
 * refreshing it by polling. initializeComponent binds the views, fills in names, images and dates,
 * and picks the fixture, live or completed panels. It then posts a Runnable whose getMatchScore
 * requests the score for any non-fixture match. A reply with id 48 becomes scoreModel, which
 * setupScoreBoard and setupShortScorecard draw, and the next poll is queued 15 seconds later while
 * the fragment is resumed and the match is not past. Timer ticks received between onResume and
 * onPause refresh the fixture countdown.
 */
package com.app.ui.main.cricket.scoreboard;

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

public class SmallScoreFragment extends AppBaseFragment implements MatchTimerListener {
    LinearLayout ll_top_lay, ll_timer_lay, ll_middle_lay, ll_completed_lay, ll_live_lay, ll_match_toss, ll_running_over_data,
            ll_player1_bat_lay, ll_player2_bat_lay, ll_player3_bat_lay;
    ImageView iv_team1, iv_team2, iv_player1_bat, iv_player2_bat, iv_player3_bat;
    TextView tv_match_name, tv_match_name_sec, tv_team1_name, tv_team1_score, tv_team2_name, tv_team2_score, iv_player1_name,
            iv_player1_run_ball, iv_player2_name, iv_player2_run_ball, iv_player3_name, iv_player3_run_ball,
            tv_match_date, tv_match_time, tv_match_date_com, tv_match_time_com, tv_match_date2, tv_match_time2,
            tv_match_squad, tv_toss_status, tv_timer_time, completeStatus, liveStatus;
    RelativeLayout rl_small_scorecard;
    ProgressBar pb_image1, pb_image2;
    /**
     * Latest data from a non-error score reply; null until one arrives, which setupScoreBoard
     * treats as nothing to show. An error reply leaves the previous value in place.
     */
    ScoreModel scoreModel;

    TextView tv_full_scoreboard;

    RecyclerView recycler_view_running_over;


    public SmallScoreFragment() {
    }


    /**
     * Every poll uses this one handler and runnable, so each removeCallbacks before a post drops
     * any run already queued.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMatchScore();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the fragment is resumed, so timer ticks update the
        // countdown only in that window.
        MyApplication.getInstance().addMatchTimerListener(this);
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
        handler.removeCallbacks(runnable);
    }

    /**
     * When onPageSelected is called, the score is fetched at once instead of waiting out the
     * queued delay.
     */
    @Override
    public void onPageSelected() {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.include_scorecard_new;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        ll_top_lay = (LinearLayout) getView().findViewById(R.id.ll_top_lay);
        tv_match_name = (TextView) getView().findViewById(R.id.tv_match_name);
        tv_match_name_sec = (TextView) getView().findViewById(R.id.tv_match_name_sec);

        ll_timer_lay = (LinearLayout) getView().findViewById(R.id.ll_timer_lay);
        tv_match_squad = (TextView) getView().findViewById(R.id.tv_match_squad);
        tv_timer_time = (TextView) getView().findViewById(R.id.tv_timer_time);

        ll_completed_lay = (LinearLayout) getView().findViewById(R.id.ll_completed_lay);
        completeStatus = (TextView) getView().findViewById(R.id.completeStatus);
        ll_live_lay = (LinearLayout) getView().findViewById(R.id.ll_live_lay);
        liveStatus = (TextView) getView().findViewById(R.id.liveStatus);

        tv_match_date = (TextView) getView().findViewById(R.id.tv_match_date);
        tv_match_time = (TextView) getView().findViewById(R.id.tv_match_time);
        tv_match_time_com = (TextView) getView().findViewById(R.id.tv_match_time_com);
        tv_match_date_com = (TextView) getView().findViewById(R.id.tv_match_date_com);
        tv_match_time2 = (TextView) getView().findViewById(R.id.tv_match_time2);
        tv_match_date2 = (TextView) getView().findViewById(R.id.tv_match_date2);

        ll_middle_lay = (LinearLayout) getView().findViewById(R.id.ll_middle_lay);
        iv_team1 = (ImageView) getView().findViewById(R.id.iv_team1);
        pb_image1 = (ProgressBar) getView().findViewById(R.id.pb_image1);
        tv_team1_name = (TextView) getView().findViewById(R.id.tv_team1_name);
        tv_team1_score = (TextView) getView().findViewById(R.id.tv_team1_score);
        iv_team2 = (ImageView) getView().findViewById(R.id.iv_team2);
        pb_image2 = (ProgressBar) getView().findViewById(R.id.pb_image2);
        tv_team2_name = (TextView) getView().findViewById(R.id.tv_team2_name);
        tv_team2_score = (TextView) getView().findViewById(R.id.tv_team2_score);

        ll_match_toss = (LinearLayout) getView().findViewById(R.id.ll_match_toss);
        tv_toss_status = (TextView) getView().findViewById(R.id.tv_toss_status);

        rl_small_scorecard = (RelativeLayout) getView().findViewById(R.id.rl_small_scorecard);
        ll_player1_bat_lay = (LinearLayout) getView().findViewById(R.id.ll_player1_bat_lay);
        iv_player1_bat = (ImageView) getView().findViewById(R.id.iv_player1_bat);
        iv_player1_name = (TextView) getView().findViewById(R.id.iv_player1_name);
        iv_player1_run_ball = (TextView) getView().findViewById(R.id.iv_player1_run_ball);
        ll_player2_bat_lay = (LinearLayout) getView().findViewById(R.id.ll_player2_bat_lay);
        iv_player2_bat = (ImageView) getView().findViewById(R.id.iv_player2_bat);
        iv_player2_name = (TextView) getView().findViewById(R.id.iv_player2_name);
        iv_player2_run_ball = (TextView) getView().findViewById(R.id.iv_player2_run_ball);
        ll_player3_bat_lay = (LinearLayout) getView().findViewById(R.id.ll_player3_bat_lay);
        iv_player3_bat = (ImageView) getView().findViewById(R.id.iv_player3_bat);
        iv_player3_name = (TextView) getView().findViewById(R.id.iv_player3_name);
        iv_player3_run_ball = (TextView) getView().findViewById(R.id.iv_player3_run_ball);

        ll_running_over_data = (LinearLayout) getView().findViewById(R.id.ll_running_over_data);
        recycler_view_running_over = (RecyclerView) getView().findViewById(R.id.recycler_view_running_over);

        tv_full_scoreboard = (TextView) getView().findViewById(R.id.tv_full_scoreboard);
        // The click passes a null bundle, so the full scoreboard opens with no extras and reads
        // the selected match from MyApplication itself.
        tv_full_scoreboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getMatchModel() == null) {
                    return;
                }
                goToFullScoreboardActivity(null);
            }
        });

        // Hidden until data is known. For a non-fixture match, setMatchView shows it again, and
        // setupScoreBoard then hides it once more while scoreModel is still null.
        updateViewVisibitity(rl_small_scorecard, View.GONE);

        // The order matters: setupScoreBoard runs last so that its choice for rl_small_scorecard
        // overrides the visibility that setMatchView set.
        setMatchData();
        setMatchView();
        setupScoreBoard();

        handler.removeCallbacks(runnable);
        handler.post(runnable);


    }


    private void setMatchData() {
        if (getMatchModel() != null) {
            MatchModel matchModel = getMatchModel();

            // Short team names are the default, and a fixture match overwrites them with full
            // names.
            tv_team1_name.setText(matchModel.getTeam1().getSort_name());
            tv_team2_name.setText(matchModel.getTeam2().getSort_name());
            if (matchModel.isFixtureMatch()) {
                tv_team1_name.setText(matchModel.getTeam1().getName());
                tv_team2_name.setText(matchModel.getTeam2().getName());
            }
            GameTypeModel match_game_type = matchModel.getGametype();
            tv_match_name_sec.setText(match_game_type.getName());

            ((AppBaseActivity) getActivity()).loadImage(this, iv_team1, pb_image1,matchModel.getTeam1().getImage(), R.mipmap.ic_launcher_round);
            ((AppBaseActivity) getActivity()).loadImage(this, iv_team2, pb_image2,matchModel.getTeam2().getImage(), R.mipmap.ic_launcher_round);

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
            if (matchModel.isFixtureMatch()) {

                updateViewVisibitity(ll_timer_lay, View.VISIBLE);
                updateViewVisibitity(ll_completed_lay, View.GONE);
                updateViewVisibitity(ll_live_lay, View.GONE);
                updateViewVisibitity(ll_match_toss, View.GONE);
                updateViewVisibitity(rl_small_scorecard, View.GONE);

                // This countdown text is kept current afterwards by notifyMatchTimeUpdate on each
                // timer tick.
                tv_timer_time.setText(matchModel.getRemainTimeText());

                // Scores are blanked so a fixture shows no score text left from an earlier draw.
                tv_team1_score.setText("");
                tv_team2_score.setText("");


            } else {
                updateViewVisibitity(ll_timer_lay, View.GONE);
                updateViewVisibitity(ll_match_toss, View.VISIBLE);
                updateViewVisibitity(rl_small_scorecard, View.VISIBLE);

                // A live match shows the remaining-time text in the live panel, and any other
                // non-fixture match shows it in the completed panel; the unused panel is hidden.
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
        if (getMatchModel() != null) {
            if (getMatchModel().isFixtureMatch()) {
                updateViewVisibitity(rl_small_scorecard, View.GONE);
            } else {

                // Until a score reply arrives the scorecard stays hidden, and team scores and
                // notes are set only once scoreModel exists.
                if (scoreModel != null) {
                    tv_team1_score.setText(scoreModel.getTeam1().getScore());
                    tv_team2_score.setText(scoreModel.getTeam2().getScore());
                    updateViewVisibitity(rl_small_scorecard, View.VISIBLE);

                    // Notes are trimmed and shown in the toss row; when there are no valid notes
                    // the row is hidden, even though setMatchView showed it.
                    if (scoreModel.isValidString(scoreModel.getScore_board_notes())) {
                        tv_toss_status.setText(scoreModel.getScore_board_notes().trim());
                        updateViewVisibitity(ll_match_toss, View.VISIBLE);
                    } else {
                        updateViewVisibitity(ll_match_toss, View.GONE);
                    }
                    // setupShortScorecard can hide rl_small_scorecard again, overriding the
                    // VISIBLE set above, when the short score is missing, the match is not live or
                    // there are no batsmen.
                    setupShortScorecard(scoreModel.getShort_score());
                } else {
                    updateViewVisibitity(rl_small_scorecard, View.GONE);
                }
            }
        }
    }

    private void setupShortScorecard(ShortScorecardModal shortScorecardModal) {
        if (shortScorecardModal == null) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }
        if (getMatchModel() == null) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        } else {
            // Only a live match gets the batsmen and bowler rows; a completed match keeps its team
            // scores in the header but shows no short scorecard.
            if (!getMatchModel().isLiveMatch()) {
                updateViewVisibitity(rl_small_scorecard, View.GONE);
                return;
            }
        }

        List<ScoreboardBatsmenModal> scoreboardBatsmenModals = shortScorecardModal.getBatsmen();
        // An empty batsmen list hides the whole scorecard, so the rows below can rely on at least
        // one entry.
        if (scoreboardBatsmenModals == null || scoreboardBatsmenModals.isEmpty()) {
            updateViewVisibitity(rl_small_scorecard, View.GONE);
            return;
        }

        List<ScoreboardRunningBallModal> running_over_balls = shortScorecardModal.getRunning_over_balls();
        if (running_over_balls == null || running_over_balls.isEmpty()) {
            // INVISIBLE rather than GONE keeps the space of the running-over row, so the layout
            // does not shift as the balls list empties and fills.
            updateViewVisibitity(ll_running_over_data, View.INVISIBLE);
        } else {
            RunningOverBallAdapter runningOverBallAdapter = new RunningOverBallAdapter(getActivity(), running_over_balls);
            recycler_view_running_over.setAdapter(runningOverBallAdapter);
            updateViewVisibitity(ll_running_over_data, View.VISIBLE);
        }


        if (!scoreboardBatsmenModals.isEmpty()) {
            ScoreboardBatsmenModal batsmenModal = scoreboardBatsmenModals.get(0);
            iv_player1_name.setText(batsmenModal.getName());
            // Shown as runs followed by balls faced in brackets; for example, 45 runs off 30 balls
            // gives 45 (30).
            iv_player1_run_ball.setText(batsmenModal.getRuns() + " (" + batsmenModal.getBalls_faced() + ")");
            // The bat icon marks the batsman whose id equals the running-over batsman id;
            // INVISIBLE keeps the other batsman's name in line.
            if (shortScorecardModal.getRunning_over_batsman_id().equals(batsmenModal.getBatsman_id())) {
                updateViewVisibitity(iv_player1_bat, View.VISIBLE);
            } else {
                updateViewVisibitity(iv_player1_bat, View.INVISIBLE);
            }
            updateViewVisibitity(ll_player1_bat_lay, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_player1_bat_lay, View.GONE);
        }

        // A second row appears only when the list has two or more entries; with one entry the
        // second row is removed from the layout. Entries past the second are not shown.
        if (scoreboardBatsmenModals.size() > 1) {
            ScoreboardBatsmenModal batsmenModal = scoreboardBatsmenModals.get(1);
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
            // Show only the bowler of the running over
            boolean bowlerFound = false;
            // Bowlers are matched by id against the running-over bowler id; the first match is
            // used and the loop stops there.
            for (ScoreboardBowlerModal bat : bowlerModals) {
                if (shortScorecardModal.getRunning_over_bowler_id().equals(bat.getBowler_id())) {
                    iv_player3_name.setText(bat.getName());
                    // Formatted as wickets/runs conceded (overs); for example, 2 wickets for 34
                    // runs in 6 overs gives 2/34 (6).
                    iv_player3_run_ball.setText(bat.getWickets() + "/" + bat.getRuns_conceded() + " (" + bat.getOvers() + ")");
                    bowlerFound = true;
                    break;
                }
            }
            // If no listed bowler matches, the bowler row is removed instead of still showing an
            // earlier bowler.
            updateViewVisibitity(ll_player3_bat_lay, bowlerFound ? View.VISIBLE : View.GONE);
        } else {
            updateViewVisibitity(ll_player3_bat_lay, View.GONE);
        }
        // Reached only after the live and batsmen checks pass, so the scorecard is made visible
        // only when there is data to fill it.
        updateViewVisibitity(rl_small_scorecard, View.VISIBLE);
    }

    @Override
    public void onMatchTimeUpdate() {
        notifyMatchTimeUpdate();
    }

    private void getMatchScore() {
        if (isFinishing()) {
            return;
        }
        if (getMatchModel() == null) {
            return;
        }

        // A fixture match sends no request and so starts no polling chain; the timer listener
        // keeps its header current instead.
        if (getMatchModel().isFixtureMatch()) {
            return;
        }
        getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Replies with code 401 or 412 return before handleMatchScoreResponse, so no next poll is
        // queued for them until onResume or onPageSelected posts again.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }

        if (webRequest.getWebRequestId() == 48) {
            handleMatchScoreResponse(webRequest);
        }

    }

    private void handleMatchScoreResponse(WebRequest webRequest) {
        ScoreResponseModel scoreResponseModel = (ScoreResponseModel) webRequest.getResponsePojo(ScoreResponseModel.class);
        // A reply that does not parse returns before the re-queue step below, so polling stops
        // until onResume or onPageSelected posts the runnable again.
        if (scoreResponseModel == null) {
            return;
        }

        if (!scoreResponseModel.isError()) {
            scoreModel = scoreResponseModel.getData();
            // scoreModel is updated even while finishing; only the drawing is skipped.
            if (!isFinishing()) {
                setupScoreBoard();
            }
        }

        // Keep polling the score while the match is not over
        if (!isFinishing() && isResumed()) {
            if (getMatchModel() != null) {
                if (!getMatchModel().isPastMatch()) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 15000);
                }
            }
        }
    }


    public void goToFullScoreboardActivity(Bundle bundle) {
        Intent i = new Intent(getActivity(), FullScoreboardActivity.class);
        if (bundle != null) {
            i.putExtras(bundle);
        }
        // The intent is built first, but it is started only while the fragment is not finishing.
        if (isFinishing()) {
            return;
        }
        startActivity(i);
    }

    public void notifyMatchTimeUpdate() {
        MatchModel matchModel = getMatchModel();
        if (matchModel == null) {
            return;
        }

        // Each tick refreshes only the fixture countdown; the live and completed status texts
        // change only in setMatchView. The null check skips ticks while tv_timer_time is still
        // unbound.
        if (matchModel.isFixtureMatch()) {
            if (tv_timer_time != null) {
                tv_timer_time.setText(matchModel.getRemainTimeText());
            }
        }
    }
}
