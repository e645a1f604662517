/*
 * Shows the full cricket scorecard for the match selected in MyApplication as a two-tab pager,
 * with one TeamFirstFragment per team, and keeps it fresh by polling. A posted Runnable calls
 * getMatchScore, which sends the full-score request. For request id 48, onWebRequestPreResponse
 * parses the reply, refills each team's innings list on the shared MatchModel, notes which team
 * batted last and stores the parsed model on the request. onWebRequestResponse reads that model,
 * replaces matchInningsData, then builds or refreshes the pager and tabs. It queues the next poll
 * 15 seconds later unless the screen is paused or finishing or the match is past.
 */
package com.app.ui.main.cricket.scoreboard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.MatchModel;
import com.app.model.TeamModel;
import com.app.model.webresponsemodel.InningModel;
import com.app.model.webresponsemodel.MatchFullScoreResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.scoreboard.fragments.TeamFirstFragment;
import com.google.android.material.tabs.TabLayout;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

public class FullScoreboardActivity extends AppBaseActivity {
    /**
     * Each successful response replaces this list outright, and getMatchInningsData hands it out;
     * it starts empty, so callers get an empty list before the first reply.
     */
    List<InningModel> matchInningsData = new ArrayList<InningModel>();
    ViewPager viewpager_match;
    TabLayout mymatches_tabs;
    /**
     * Null until the first successful response; setupViewPager uses null to tell the first build
     * apart from a refresh.
     */
    ViewPagerAdapter adapter1;

    public FullScoreboardActivity() {
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the activity. Every poll reuses the same runnable, so removeCallbacks can cancel whichever
     * run is queued.
     */
    Handler handler = new Handler();
    /**
     * Set in onPause and cleared in onResume; handleMatchScoreResponse checks it so that a reply
     * arriving while paused does not queue another poll.
     */
    boolean paused = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMatchScore();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Removing before posting drops any queued run, so resuming starts one fresh poll instead
        // of adding a second queued one.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // This drops the queued run. A response that arrives later does not queue the next
        // poll while the screen is paused.
        handler.removeCallbacks(runnable);
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_fullscoreboard;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        viewpager_match = (ViewPager) findViewById(R.id.viewpager_match);
        mymatches_tabs = (TabLayout) findViewById(R.id.mymatches_tabs);

        // The first fetch is posted here as well as in onResume; removeCallbacks before each post
        // merges the two into a single queued run when both happen before the handler runs.
        handler.removeCallbacks(runnable);
        handler.post(runnable);

    }

    public List<InningModel> getMatchInningsData() {
        return matchInningsData;
    }

    private void setupViewPager() {
        // On refresh the existing fragments are told to redraw instead of the adapter being
        // rebuilt, so the tab the user is on stays selected.
        if(adapter1!=null){
            for(AppBaseFragment f:adapter1.getmFragmentList()){
                if(isFinishing()){
                    return;
                }
                // The else branch below adds only TeamFirstFragment instances, which is what this
                // cast expects.
                TeamFirstFragment frgMain11 = (TeamFirstFragment) f;
                frgMain11.scoreCardUpdate();

            }
            updateTabs();
        }else {
            adapter1 = new ViewPagerAdapter(getFm());
            Bundle bundle = new Bundle();
            // DATA is the team index each fragment shows, 0 for team1 and 1 for team2, matching
            // both the tab order and the values of currentBattingTeam.
            bundle.putInt("DATA", 0);
            TeamFirstFragment frgMain11 = new TeamFirstFragment();
            frgMain11.setArguments(bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("DATA", 1);
            TeamFirstFragment frgMain21 = new TeamFirstFragment();
            frgMain21.setArguments(bundle1);
            adapter1.addFragment(frgMain11, "Team1");
            adapter1.addFragment(frgMain21, "Team2");
            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            updateTabs();
            // The batting team chooses the opening page only on first build. For example, if the
            // last parsed inning belonged to team2, currentBattingTeam is 1 and the pager opens on
            // the second tab.
            if (currentBattingTeam == 0) {
                viewpager_match.setCurrentItem(0);
            } else if (currentBattingTeam == 1) {
                viewpager_match.setCurrentItem(1);
            }
        }


    }


    private void updateTabs() {
        if (mymatches_tabs == null) {
            return;
        }

        MatchModel userModel = getMatchModel();
        if (userModel == null) {
            return;
        }
        // adapter1 is set on both paths of setupViewPager before this method is called, so
        // getCount is safe to call here.
        for (int i = 0; i < adapter1.getCount(); i++) {
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);

            if (tab != null) {
                View tabCell = tab.getCustomView();

                // A tab's custom view is inflated once and reused on later refreshes, so the
                // activated state is set only at first inflation, with the first tab active.
                if (tabCell == null) {
                    tabCell = LayoutInflater.from(this).inflate(R.layout.include_scoreboard_tab, null);

                    if (i == 0) {
                        tabCell.setActivated(true);
                    } else {
                        tabCell.setActivated(false);
                    }
                }

                TextView team_name = tabCell.findViewById(R.id.tv_team_name);
                TextView team_score = tabCell.findViewById(R.id.tv_team_score);

                if (i == 0) {
                    team_name.setText(userModel.getTeam1().getName());
                    // The score view is hidden, not left showing old text, when getScoreFromInning
                    // is not a valid string.
                    if (isValidString(userModel.getTeam1().getScoreFromInning())) {
                        team_score.setText(userModel.getTeam1().getScoreFromInning());
                        updateViewVisibitity(team_score, View.VISIBLE);
                    } else {
                        updateViewVisibitity(team_score, View.GONE);
                    }
                } else if (i == 1) {
                    team_name.setText(userModel.getTeam2().getName());
                    if (isValidString(userModel.getTeam2().getScoreFromInning())) {
                        team_score.setText(userModel.getTeam2().getScoreFromInning());
                        updateViewVisibitity(team_score, View.VISIBLE);
                    } else {
                        updateViewVisibitity(team_score, View.GONE);
                    }
                }

                tab.setCustomView(tabCell);
            }
        }
    }


    private void getMatchScore() {
        if (getMatchModel() == null) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        getWebRequestHelper().getMatchFullScore(getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        // The base class still receives these codes; this screen does not parse them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }

        if (webRequest.getWebRequestId() == 48) {
            MatchModel matchModel = getMatchModel();
            if (matchModel == null) {
                return;
            }

            TeamModel team1 = matchModel.getTeam1();
            TeamModel team2 = matchModel.getTeam2();

            MatchFullScoreResponseModel matchInfoModel =
                    (MatchFullScoreResponseModel) webRequest.getResponsePojoSimple(MatchFullScoreResponseModel.class);

            if (matchInfoModel != null) {
                if (matchInfoModel.getData() != null) {
                    List<InningModel> innings_data = matchInfoModel.getData().getFull_score();
                    // Clearing before refilling stops each poll from appending the same innings
                    // again to the shared team models.
                    team1.getInningModels().clear();
                    team2.getInningModels().clear();
                    // Sort the innings into the two teams; the last matched team is taken as batting
                    for (InningModel im : innings_data) {
                        im.getBatsmen().addAll(im.getDid_not_bat());
                        TeamModel team = im.getApp_team_data();
                        // Teams are matched by name, and an inning whose team name matches neither
                        // team is dropped. currentBattingTeam ends as the index of the last
                        // matched inning; for example, innings for team1, team2 and then team1
                        // leave it at 0.
                        if (team.getName().equals(team1.getName())) {
                            team1.getInningModels().add(im);
                            currentBattingTeam = 0;
                        } else if (team.getName().equals(team2.getName())) {
                            team2.getInningModels().add(im);
                            currentBattingTeam = 1;
                        }
                    }

                }
            }
            // Stored even when null. A null model skips the pager update, but the next poll is
            // still queued.
            webRequest.setResponsePojo(matchInfoModel);
        }

    }

    /**
     * Index of the team whose inning was parsed last; onWebRequestPreResponse writes it and
     * setupViewPager reads it.
     */
    int currentBattingTeam = 0;

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // These codes return before handleMatchScoreResponse, so no next poll is queued and
        // polling stays stopped until onResume posts again.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }

        if (webRequest.getWebRequestId() == 48) {
            handleMatchScoreResponse(webRequest);
        }

    }

    /**
     * The pager updates only on a non-error response with data. The next poll is queued regardless
     * of that, unless the screen is paused.
     */
    private void handleMatchScoreResponse(WebRequest webRequest) {
        // Reads the model that onWebRequestPreResponse stored with setResponsePojo instead of
        // parsing the body a second time.
        MatchFullScoreResponseModel matchInfoModel = (MatchFullScoreResponseModel) webRequest.getResponsePojo();
        if (matchInfoModel != null && !matchInfoModel.isError()) {
            if (matchInfoModel.getData() != null) {

                if (!isFinishing()) {
                    matchInningsData = matchInfoModel.getData().getFull_score();
                    setupViewPager();
                }
            }
        }

        // Keep polling the score while the match is not over
        if (!isFinishing() && !paused) {
            if (getMatchModel() != null) {
                // A past match gets no follow-up poll, so its scorecard is fetched once per
                // onResume or initializeComponent.
                if (!getMatchModel().isPastMatch()) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 15000);
                }
            }
        }
    }

}
