/*
 * Drives the home screen: sport tabs set the application's sport type and list tabs swap that
 * sport's fragments into the container. showSportFragment builds full class names from the sport
 * package plus a relative name, and instantiates them through the fragment factory. The back stack
 * is only used for My Matches, placed over the Upcoming list. A back-stack listener moves the tab
 * highlight back to Upcoming when that stack empties. Balance opens as a fragment, while rewards,
 * verification and leaderboard open their own screens.
 */
package com.app.ui.main.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.ui.MyApplication;
import com.app.ui.main.mybalance.fragment.MyBalanceFragment;
import com.app.ui.main.dashboard.profile.leaderboard.LeaderBoardActivity;
import com.app.ui.main.dashboard.profile.quickverify.QuickVerificationActivity;

/**
 * The home screen: a choice of the four sports and of the sport's match lists (upcoming, live,
 * results, my matches) above the fragment container that they swap into.
 */
public class DashboardActivity extends AppBaseActivity
{
    /**
     * These are class names relative to a sport's package; the sport package plus one of them
     * gives a full class name to instantiate.
     */
    static final String UPCOMING = ".dashboard.homenew.fixture.FixtureFragment";
    static final String LIVE = ".dashboard.homenew.live.LiveFragment";
    static final String RESULTS = ".dashboard.homenew.result.ResultFragment";
    static final String MY_MATCHES = ".dashboard.mymatches.MyMatchesFragment";

    TextView tv_sport_cricket, tv_sport_soccer, tv_sport_basketball, tv_sport_kabaddi;
    TextView tv_upcoming, tv_live, tv_results, tv_my_matches;
    TextView tv_rewards;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_dashboard;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_sport_cricket = findViewById(R.id.tv_sport_cricket);
        tv_sport_soccer = findViewById(R.id.tv_sport_soccer);
        tv_sport_basketball = findViewById(R.id.tv_sport_basketball);
        tv_sport_kabaddi = findViewById(R.id.tv_sport_kabaddi);
        tv_sport_cricket.setOnClickListener(this);
        tv_sport_soccer.setOnClickListener(this);
        tv_sport_basketball.setOnClickListener(this);
        tv_sport_kabaddi.setOnClickListener(this);
        tv_upcoming = findViewById(R.id.tv_upcoming);
        tv_live = findViewById(R.id.tv_live);
        tv_results = findViewById(R.id.tv_results);
        tv_my_matches = findViewById(R.id.tv_my_matches);
        tv_upcoming.setOnClickListener(this);
        tv_live.setOnClickListener(this);
        tv_results.setOnClickListener(this);
        tv_my_matches.setOnClickListener(this);
        findViewById(R.id.tv_my_balance).setOnClickListener(this);
        tv_rewards = findViewById(R.id.tv_rewards);
        tv_rewards.setOnClickListener(this);
        findViewById(R.id.tv_quick_verification).setOnClickListener(this);
        findViewById(R.id.tv_leaderboard).setOnClickListener(this);
        // My Matches is the only list placed on the back stack, so an empty stack with that tab
        // still selected means the user went back to Upcoming.
        getFm().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // back from My Matches shows the Upcoming list it was put over
                if (getFm().getBackStackEntryCount() == 0 && tv_my_matches.isSelected())
                {
                    tv_my_matches.setSelected(false);
                    tv_upcoming.setSelected(true);
                }
            }
        });
        // The stored sport is restored, and selectSport also loads its Upcoming list.
        selectSport(MyApplication.getInstance().getSportType());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_sport_cricket:
                selectSport(MyApplication.SPORT_CRICKET);
                break;
            case R.id.tv_sport_soccer:
                selectSport(MyApplication.SPORT_SOCCER);
                break;
            case R.id.tv_sport_basketball:
                selectSport(MyApplication.SPORT_BASKETBALL);
                break;
            case R.id.tv_sport_kabaddi:
                selectSport(MyApplication.SPORT_KABADDI);
                break;
            case R.id.tv_upcoming:
                showSportFragment(UPCOMING, tv_upcoming);
                break;
            case R.id.tv_live:
                showSportFragment(LIVE, tv_live);
                break;
            case R.id.tv_results:
                showSportFragment(RESULTS, tv_results);
                break;
            case R.id.tv_my_matches:
                showSportFragment(MY_MATCHES, tv_my_matches);
                break;
            case R.id.tv_my_balance:
                changeFragment(new MyBalanceFragment(), true, false, R.id.rl_fragment_container, false);
                break;
            case R.id.tv_rewards:
                goToRewardActivity(null);
                break;
            case R.id.tv_quick_verification:
                startActivity(QuickVerificationActivity.class, null, 0);
                break;
            case R.id.tv_leaderboard:
                startActivity(LeaderBoardActivity.class, null, 0);
                break;
        }
    }

    /**
     * Storing the sport first matters because showSportFragment reads the sport package from the
     * application. Every sport change resets the list to Upcoming.
     */
    public void selectSport(int sportType)
    {
        MyApplication.getInstance().setSportType(sportType);
        tv_sport_cricket.setSelected(sportType == MyApplication.SPORT_CRICKET);
        tv_sport_soccer.setSelected(sportType == MyApplication.SPORT_SOCCER);
        tv_sport_basketball.setSelected(sportType == MyApplication.SPORT_BASKETBALL);
        tv_sport_kabaddi.setSelected(sportType == MyApplication.SPORT_KABADDI);
        showSportFragment(UPCOMING, tv_upcoming);
    }

    /**
     * Swaps the selected sport's list into the container: each sport keeps its lists under the
     * same names in its own package. My Matches goes on the back stack over the Upcoming list, so
     * that back, and its "Join Contest" when nothing is upcoming, return to that list.
     */
    private void showSportFragment(String screen, TextView tab)
    {
        String sportPackage = MyApplication.getInstance().getSportPackage();
        boolean myMatches = screen.equals(MY_MATCHES);
        // For My Matches, the list to have underneath is the sport's Upcoming class.
        String list = sportPackage + (myMatches ? UPCOMING : screen);
        // Clearing the whole back stack keeps at most one My Matches entry.
        getFm().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // This reads what the container holds once the stack has been popped.
        Fragment shown = getLatestFragment(R.id.rl_fragment_container);
        // an Upcoming list already shown stays under My Matches
        if (!myMatches || shown == null || !shown.getClass().getName().equals(list))
        {
            // An existing Upcoming instance is reused only under My Matches; every other tab
            // always gets a new instance.
            changeFragment(getFm().getFragmentFactory().instantiate(getClassLoader(), list), true, false, 0, false);
        }
        if (myMatches)
        {
            // The only difference from the call above is the third argument, true here, which is
            // what keeps My Matches on the back stack.
            changeFragment(getFm().getFragmentFactory().instantiate(getClassLoader(), sportPackage + screen), true, true, 0, false);
        }
        // Exactly the tapped tab ends up highlighted.
        tv_upcoming.setSelected(tab == tv_upcoming);
        tv_live.setSelected(tab == tv_live);
        tv_results.setSelected(tab == tv_results);
        tv_my_matches.setSelected(tab == tv_my_matches);
    }
}
