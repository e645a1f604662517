/*
 * Shows the selected match's score and keeps it fresh by polling. onResume starts a fetch at once,
 * and each handled response schedules the next fetch 15 seconds later through the shared handler.
 * onPause cancels the pending fetch and sets paused, so a response that arrives later does not
 * restart the loop. Polling ends when the match is past, on 401 or 412 responses, or when no match
 * is selected.
 */
package com.app.ui.main.kabaddi.scoreboard;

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
 * The score of the selected match under its header: each team's points and the score notes.
 * Kabaddi has no innings, so the score (request 48) is all there is; it is fetched when the
 * screen shows and again every 15 seconds until the match is over.
 */
public class FullScoreboardActivity extends AppBaseActivity
{
    TextView tv_score_team1, tv_score_team2, tv_score_notes;
    /**
     * Created on the main thread when the activity is built, so the runnable runs there and may
     * touch views.
     */
    final Handler handler = new Handler();
    /**
     * Lets a response that arrives after onPause skip rescheduling.
     */
    private boolean paused;
    final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            getMatchScore();
        }
    };

    /**
     * Read from the application each time, so it follows any change of the selected match.
     */
    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_activity_fullscoreboard;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Scoreboard");
        }
        tv_score_team1 = findViewById(R.id.tv_score_team1);
        tv_score_team2 = findViewById(R.id.tv_score_team2);
        tv_score_notes = findViewById(R.id.tv_score_notes);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        // Removing first keeps repeated resumes from stacking fetches. Posting without delay loads
        // the score at once.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
        // A request already sent still arrives and is handled, but the paused flag stops it from
        // rescheduling.
        handler.removeCallbacks(runnable);
    }

    private void getMatchScore()
    {
        // With no match, or while finishing, no request goes out, so nothing reschedules and
        // polling ends.
        if (getMatchModel() != null && !isFinishing())
        {
            getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // 401 and 412 responses return before rescheduling, so polling stops on them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 48 || isFinishing())
        {
            return;
        }
        ScoreResponseModel responseModel = webRequest.getResponsePojo(ScoreResponseModel.class);
        ScoreModel scoreModel = responseModel == null ? null : responseModel.getData();
        // Data is shown only for a response that is not an error. Each team line reads like "Team
        // A   28", with three spaces.
        if (scoreModel != null && !responseModel.isError())
        {
            if (scoreModel.getTeam1() != null)
            {
                tv_score_team1.setText(scoreModel.getTeam1().getName() + "   " + scoreModel.getTeam1().getKabaddiScore());
            }
            if (scoreModel.getTeam2() != null)
            {
                tv_score_team2.setText(scoreModel.getTeam2().getName() + "   " + scoreModel.getTeam2().getKabaddiScore());
            }
            tv_score_notes.setText(scoreModel.getScore_board_notes());
        }
        else if (responseModel != null)
        {
            // An error response shows its message in the notes. A missing body leaves the views
            // unchanged but still reschedules.
            tv_score_notes.setText(responseModel.getMessage());
        }
        // removeCallbacks keeps only one fetch pending at a time.
        if (getMatchModel() != null && !getMatchModel().isPastMatch() && !paused)
        {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 15000);
        }
    }
}
