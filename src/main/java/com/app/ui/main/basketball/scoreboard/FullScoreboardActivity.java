package com.app.ui.main.basketball.scoreboard;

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
 * The scoreboard of the selected basketball match: each team with its points and the state of
 * play, loaded each time the screen shows.
 */
public class FullScoreboardActivity extends AppBaseActivity {
    TextView tv_team1_name, tv_team1_score, tv_team2_name, tv_team2_score, tv_score_notes;

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_activity_fullscoreboard;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if (getMatchModel() == null) {
            finish();
            return;
        }
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Scoreboard");
        }
        tv_team1_name = findViewById(R.id.tv_team1_name);
        tv_team1_score = findViewById(R.id.tv_team1_score);
        tv_team2_name = findViewById(R.id.tv_team2_name);
        tv_team2_score = findViewById(R.id.tv_team2_score);
        tv_score_notes = findViewById(R.id.tv_score_notes);
        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getMatchModel() != null) {
            getWebRequestHelper().getMatchScore(getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 48) {
            return;
        }
        ScoreResponseModel responseModel = webRequest.getResponsePojo(ScoreResponseModel.class);
        if (responseModel == null || isFinishing()) {
            return;
        }
        if (responseModel.isError() || responseModel.getData() == null) {
            tv_score_notes.setText(responseModel.getMessage());
            return;
        }
        ScoreModel scoreModel = responseModel.getData();
        tv_team1_score.setText(scoreModel.getTeam1().getBasketballScore());
        tv_team2_score.setText(scoreModel.getTeam2().getBasketballScore());
        tv_score_notes.setText(scoreModel.getValidString(scoreModel.getScore_board_notes()));
    }
}
