/*
 * Shows both teams' names, then polls request 48 for goals and match notes. onResume posts the
 * first request at once. Each answer schedules the next request 15 seconds later through the same
 * handler and runnable. The paused flag and removeCallbacks make sure there is at most one pending
 * poll, and none while the screen is in the background. Polling stops once the match counts as
 * past.
 */
package com.app.ui.main.soccer.scoreboard;

import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.ScoreModel;
import com.app.model.webresponsemodel.ScoreResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The scoreboard of the selected soccer match: both teams' goals and the match notes (request 48),
 * fetched again 15 seconds after each answer until the match is over.
 */
public class FullScoreboardActivity extends AppBaseActivity
{
    TextView tv_team1_name, tv_team1_score, tv_team2_name, tv_team2_score, tv_toss_status;
    /**
     * Created on the main thread, so the runnable and the view updates run there too.
     */
    Handler handler = new Handler();
    /**
     * Set in onPause so that an answer arriving after pause does not schedule another poll.
     */
    private boolean paused;
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            getMatchScore();
        }
    };

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_activity_full_scoreboard;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        // Without a selected match there is nothing to show, so the screen closes. The handler is
        // still only started from onResume.
        if (getMatchModel() == null)
        {
            onBackPressed();
            return;
        }
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Scoreboard");
        }
        tv_team1_name = findViewById(R.id.tv_team1_name);
        tv_team1_score = findViewById(R.id.tv_team1_score);
        tv_team2_name = findViewById(R.id.tv_team2_name);
        tv_team2_score = findViewById(R.id.tv_team2_score);
        tv_toss_status = findViewById(R.id.tv_toss_status);
        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        // Removing any pending run before posting keeps a single poll chain when onResume runs
        // again.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        handler.removeCallbacks(runnable);
    }

    private void getMatchScore()
    {
        // Skips the request while the activity is finishing. No answer then comes back, so the
        // chain ends.
        if (getMatchModel() != null && !isFinishing())
        {
            getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 48)
        {
            return;
        }
        ScoreResponseModel responseModel = webRequest.getResponsePojo(ScoreResponseModel.class);
        // An answer that arrives while finishing is ignored, and no further poll is scheduled.
        if (isFinishing())
        {
            return;
        }
        ScoreModel scoreModel = responseModel == null ? null : responseModel.getData();
        // An error, or an answer without data, puts the server message in the notes line and keeps
        // the old scores on screen.
        if (responseModel != null && (responseModel.isError() || scoreModel == null))
        {
            tv_toss_status.setText(responseModel.getMessage());
        }
        else if (scoreModel != null)
        {
            tv_team1_score.setText(scoreModel.getTeam1().getSoccerScore());
            tv_team2_score.setText(scoreModel.getTeam2().getSoccerScore());
            tv_toss_status.setText(scoreModel.getScore_board_notes());
        }
        // Runs after both the success and the error path, so a failed answer is still retried 15
        // seconds later. Answers with codes 401 or 412 stop the chain until the next onResume.
        if (!getMatchModel().isPastMatch() && !paused)
        {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 15000);
        }
    }
}
