/*
 * Lets the user pick a squad from a match's players, split across four pager pages labelled WK,
 * BAT, AR and BOWL, and then passes the squad on to ChooseCaptionActivity. On start it reads an
 * optional existing team and some contest values from the intent extras, then asks the server for
 * the match's players. When response 9 arrives it marks the existing team's players as selected
 * and builds the pager, tabs and counters. Each PlayersFragment reports selection changes through
 * the updateSelectedPlayer callback, which keeps an ordered pick list and recomputes every total
 * from the players' selected flags before refreshing the header. Continue builds a fresh
 * CustomerTeamModel, forwards it with the original extras, and finishes with that result when the
 * captain screen returns OK.
 */
package com.app.ui.main.cricket.myteam.createteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.TeamModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.MatchPlayersResponseModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.cricket.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.cricket.myteam.playerpreview.TeamPreviewDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers with MyApplication as a MatchTimerListener only between onResume and onPause, so the
 * remaining-time title is refreshed only while the screen is in the foreground.
 */
public class CreateTeamActivity extends AppBaseActivity implements MatchTimerListener {

    //region ----------------Variables----------------------

    ToolbarFragment toolbarFragment;
    /**
     * Stays null until setupViewPager runs after the players response. createTabs and updateUi
     * test it as the sign that the tabs and their custom views exist, and return early until then.
     */
    TabLayout create_team_tabs;

    ViewPager view_pager;
    /**
     * Holds the four PlayersFragment pages in the fixed order WK, BAT, AR, BOWL. The loops in
     * refreshOtherFragmentData and the two filter methods depend on that order and on the count of
     * 4.
     */
    ViewPagerAdapter adapter;

    /*---- View -----*/
    TextView tv_player_count1, tv_player_count2, tv_player_count3
            , tv_player_count4, tv_player_count5, tv_player_count6
            , tv_player_count7, tv_player_count8, tv_player_count9
            , tv_player_count10, tv_player_count11;

    /**
     * removeLastPlayer undoes the newest pick, tv_continue opens the captain screen, and
     * tv_preview_team shows the current squad in a dialog. All three are handled in onClick.
     */
    TextView tv_preview_team, tv_continue, removeLastPlayer;

    /**
     * tv_credit_limit shows the credits left and tv_max_credit the budget, although tv_max_credit
     * is set to GONE during setup. The team1/team2 views show how many picks come from each side.
     */
    private TextView tv_credit_limit, tv_max_credit
            , tv_selected_player, tv_total_player
            , tv_team2players, tv_team1players
            , teamOneTv, teamTwoTv, tv_max_player_in_a_team;

    private ImageView iv_team_one1, iv_team_two1;

    /*--- Data Variable ----*/
    public float totalSelectedPlayerPoints = 0;
    /**
     * Selected counts per role, rebuilt from scratch by calculateData. Their sum is the squad size
     * that getTotalSelectedPlayers returns.
     */
    int totalSelectedWckitKeeper = 0;
    int totalSelectedBetsman = 0;
    int totalSelectedAllrounder = 0;
    int totalSelectedBowler = 0;
    /**
     * Picks from team1 and from every other team id. Fragments read these through the callback,
     * and generateLatestCustomerTeam copies them into the built team.
     */
    public int totalTeam1Players = 0;
    public int totalTeam2Players = 0;
    /**
     * The last sort and team filter applied through performFilterOnOtherFragment or
     * performTeamFilterOnOtherFragment, kept in public fields after those calls; -1 and 0 are
     * their starting values.
     */
    public int currentSortBy = -1;
    public int currentSortType = 0;
    public long selectedTeamFilter = 0;


    /**
     * The team being edited or cloned, parsed once from the DATA extra in initializeComponent.
     * When it is null the screen creates a new team.
     */
    CustomerTeamModel customerExistTeam;
    /**
     * Match data with full player lists and team settings, set only by a successful players
     * response. Most builders return early or do nothing while it is null.
     */
    MatchModel matchModelWithPlayers;

    //endregion

    //region ----get intent data -----

    public CustomerTeamModel getCustomerTeam() {
        // Returns null when there are no extras or the DATA string is not valid. Otherwise Gson
        // parses the JSON into a CustomerTeamModel, so each call builds a new object.
        if (getIntent().getExtras() == null) {
            return null;
        }
        String strCustomerTeam = getIntent().getExtras().getString("DATA");

        if (!isValidString(strCustomerTeam)) {
            return null;
        }
        return new Gson().fromJson(strCustomerTeam, CustomerTeamModel.class);
    }

    /**
     * The default of -1 means no saved team id. updateTitle uses it to tell a clone (team given,
     * id -1) from an update, and onClick forwards it unchanged.
     */
    public long getCustomerTeamId() {
        if (getIntent().getExtras() == null) {
            return -1;
        }
        return getIntent().getExtras().getLong("DATA1", -1);
    }

    /**
     * The contest id is not used here beyond being forwarded to the captain screen under the same
     * DATA2 key; it is -1 when absent.
     */
    public long getMatchContestId() {
        if (getIntent().getExtras() == null) {
            return -1;
        }
        return getIntent().getExtras().getLong("DATA2", -1);
    }

    /**
     * Returns the raw DATA4 JSON so onClick can forward it unchanged. getEntryFeeSuggest parses
     * the same extra.
     */
    public String getEntryFeeSuggestString() {
        if (getIntent().getExtras() == null) {
            return "";
        }
        return getIntent().getExtras().getString("DATA4", "");
    }

    /**
     * Parses DATA4 as a JSON array of strings. An empty list comes back when extras are missing or
     * the string is not valid, so callers never receive null from those two paths.
     */
    public List<String> getEntryFeeSuggest() {
        if (getIntent().getExtras() == null) {
            return new ArrayList<>();
        }
        String suggestentryFeeJson = getIntent().getExtras().getString("DATA4", "");
        if (isValidString(suggestentryFeeJson)) {
            List<String> list = new Gson().fromJson(suggestentryFeeJson, new TypeToken<List<String>>() {
            }.getType());
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * DATA5 through DATA8 are passed through as plain strings, defaulting to empty, and are only
     * forwarded to the next screen.
     */
    public String getEntryFee() {
        if (getIntent().getExtras() == null) {
            return "";
        }
        return getIntent().getExtras().getString("DATA5", "");
    }

    public String getMaxEntryFee() {
        if (getIntent().getExtras() == null) {
            return "";
        }
        return getIntent().getExtras().getString("DATA6", "");
    }

    public String getMultiplier() {
        if (getIntent().getExtras() == null) {
            return "";
        }
        return getIntent().getExtras().getString("DATA7", "");
    }

    public String getMoreEntryFree() {
        if (getIntent().getExtras() == null) {
            return "";
        }
        return getIntent().getExtras().getString("DATA8", "");
    }


    /**
     * Defaults to TS1 both when there are no extras and when TEAM_TYPE is absent. This choice
     * drives getTeamSetting and the opening page in setupViewPager.
     */
    public String getTeamType() {
        if (getIntent().getExtras() == null) {
            return "TS1";
        }
        return getIntent().getExtras().getString("TEAM_TYPE", "TS1");
    }


    /**
     * Reads the selected match from the application object on every call, not from a cached field,
     * so it reflects whatever MyApplication holds at that moment.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null until the players response has stored matchModelWithPlayers. onClick and
     * updateCounterUi check for null; setHeaderData, setupViewPager and updateUi dereference the
     * result directly, so they run only after data has loaded.
     */
    public TeamSettingModel getTeamSetting() {
        if (matchModelWithPlayers == null) {
            return null;
        }
        // Maps TS1 to TS5 onto the five settings getters of the match model. Any other TEAM_TYPE
        // string gives null, exactly as when data is not loaded.
        switch (getTeamType()) {
            case "TS1":
                return matchModelWithPlayers.getTeam_settings();
            case "TS2":
                return matchModelWithPlayers.getTeam_settings_ts2();
            case "TS3":
                return matchModelWithPlayers.getTeam_settings_ts3();
            case "TS4":
                return matchModelWithPlayers.getTeam_settings_ts4();
            case "TS5":
                return matchModelWithPlayers.getTeam_settings_ts5();
            default:
                return null;
        }
    }

    //endregion

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so onMatchTimeUpdate is called only while the
        // activity is resumed.
        MyApplication.getInstance().addMatchTimerListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back does not finish the screen directly and
        // instead shows the discard-team popup.
        showDiscardTeamPopup();
    }

    //region ----------- Initialize Component and UI -------------

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // The existing team is parsed before anything else because updateTitle and later setupData
        // and generateLatestCustomerTeam read this field.
        customerExistTeam = getCustomerTeam();

        //initialized toolbar fragment
        Fragment toolbar = getFm().findFragmentById(R.id.fragment_toolbar);
        // The check is against AppBaseFragment but the cast is to ToolbarFragment. updateTitle and
        // the timer code use toolbarFragment without a null check, so the layout must hold that
        // fragment.
        if (toolbar instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) toolbar;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        // The eleven slot views form a progress strip: updateCounterUi shows the first MAX_PLAYERS
        // of them and updateCounter activates the first N where N is the squad size.
        tv_player_count1 = (TextView) findViewById(R.id.tv_player_count1);
        tv_player_count2 = (TextView) findViewById(R.id.tv_player_count2);
        tv_player_count3 = (TextView) findViewById(R.id.tv_player_count3);
        tv_player_count4 = (TextView) findViewById(R.id.tv_player_count4);
        tv_player_count5 = (TextView) findViewById(R.id.tv_player_count5);
        tv_player_count6 = (TextView) findViewById(R.id.tv_player_count6);
        tv_player_count7 = (TextView) findViewById(R.id.tv_player_count7);
        tv_player_count8 = (TextView) findViewById(R.id.tv_player_count8);
        tv_player_count9 = (TextView) findViewById(R.id.tv_player_count9);
        tv_player_count10 = (TextView) findViewById(R.id.tv_player_count10);
        tv_player_count11 = (TextView) findViewById(R.id.tv_player_count11);

        tv_max_player_in_a_team = (TextView) findViewById(R.id.tv_max_player_in_a_team);
        tv_selected_player = (TextView) findViewById(R.id.tv_selected_player);
        tv_total_player = (TextView) findViewById(R.id.tv_total_player);

        teamOneTv = (TextView) findViewById(R.id.teamOneTv);
        tv_team1players = (TextView) findViewById(R.id.tv_team1players);
        tv_team2players = (TextView) findViewById(R.id.tv_team2players);
        teamTwoTv = (TextView) findViewById(R.id.teamTwoTv);
        tv_credit_limit = (TextView) findViewById(R.id.tv_credit_limit);
        tv_max_credit = (TextView) findViewById(R.id.tv_max_credit);

        iv_team_one1 = (ImageView) findViewById(R.id.iv_team_one1);
        iv_team_two1 = (ImageView) findViewById(R.id.iv_team_two1);

        // tv_max_credit is hidden here, and updateUi keeps writing its text without showing it
        // again.
        updateViewVisibitity(tv_max_credit, View.GONE);

        tv_preview_team = (TextView) findViewById(R.id.tv_preview_team);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        removeLastPlayer = (TextView) findViewById(R.id.removeLastPlayer);

        tv_preview_team.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        removeLastPlayer.setOnClickListener(this);

        // Order matters: updateTitle sets a create, clone or update title, and setMatchData then
        // replaces the left title with the remaining-time text whenever a match is selected.
        // getMatchPlayers starts the request whose response builds the rest.
        updateTitle();
        setMatchData();
        // Nothing in the pager or counters is built here; that waits for
        // handleMatchPlayersResponse and setupData.
        getMatchPlayers();
    }

    /**
     * No existing team gives the create title. A team with id -1 gives the clone title, and a team
     * with a real id gives the update title. All three branches show only the left title.
     */
    private void updateTitle() {
        if (customerExistTeam == null) {
            toolbarFragment.setLeftTitle("Create Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
            return;
        }

        if (getCustomerTeamId() == (-1)) {
            toolbarFragment.setLeftTitle("Clone Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        } else {
            toolbarFragment.setLeftTitle("Update Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the application has a selected match; it then shows the timer text in the
     * left title slot.
     */
    private void setMatchData() {
        if (getMatchModel() != null) {
            updateMatchTimer();
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * Called at start and on every timer tick. It writes the remaining-time text plus " Left", and
     * opens the expiry dialog as soon as the match reports its time as expired.
     */
    private void updateMatchTimer() {
        if (getMatchModel() != null) {
            toolbarFragment.setLeftTitle(getMatchModel().getRemainTimeText() + " Left");
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    /**
     * Runs after each successful players response. The existing team's selections must be applied
     * to the fresh player objects before the pager is built, so the pages and tabs start with the
     * right selected state and counts.
     */
    private void setupData() {
        if (matchModelWithPlayers == null) {
            return;
        }

        // Skipped for a brand-new team, leaving every player in its server state and the pick list
        // empty.
        if (customerExistTeam != null) {
            List<PlayerModel> existWKList = customerExistTeam.getWicketkeapers();
            List<PlayerModel> existBatList = customerExistTeam.getBatsmans();
            List<PlayerModel> existARList = customerExistTeam.getAllrounders();
            List<PlayerModel> existBowlerList = customerExistTeam.getBowlers();

            List<PlayerModel> allWKList = matchModelWithPlayers.getWicketkeapers();
            List<PlayerModel> allBatList = matchModelWithPlayers.getBatsmans();
            List<PlayerModel> allARList = matchModelWithPlayers.getAllrounders();
            List<PlayerModel> allBowlerList = matchModelWithPlayers.getBowlers();

            // indexOf relies on PlayerModel.equals to match a fresh match player against the saved
            // team's player. Each match found is marked selected and appended to the pick list in
            // role order WK, BAT, AR, BOWL, which is also the order removeLastAddedPlayer undoes
            // them.
            if (allWKList != null && allWKList.size() > 0 && existWKList != null && existWKList.size() > 0) {
                for (PlayerModel player : allWKList) {
                    int index = existWKList.indexOf(player);
                    if (index >= 0) {
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }

            if (allBatList != null && allBatList.size() > 0 && existBatList != null && existBatList.size() > 0) {
                for (PlayerModel player : allBatList) {
                    int index = existBatList.indexOf(player);
                    if (index >= 0) {
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }

            if (allARList != null && allARList.size() > 0 && existARList != null && existARList.size() > 0) {
                for (PlayerModel player : allARList) {
                    int index = existARList.indexOf(player);
                    if (index >= 0) {
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }

            if (allBowlerList != null && allBowlerList.size() > 0 && existBowlerList != null && existBowlerList.size() > 0) {
                for (PlayerModel player : allBowlerList) {
                    int index = existBowlerList.indexOf(player);
                    if (index >= 0) {
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }


            // Totals are computed here, but the updateUi call inside calculateData does nothing
            // yet because the tabs do not exist; the explicit updateUi at the end of this method
            // shows them.
            calculateData();
        }

        // Header, pager and tab custom views must exist before updateCounterUi and updateUi, since
        // updateUi reads each tab's custom view.
        setHeaderData();
        setupViewPager();
        updateCounterUi();
        updateUi();
    }


    /**
     * Fills the two team name and logo slots from team1 and team2, falling back to the launcher
     * icon image. It also writes the per-team player limit from the active team setting.
     */
    private void setHeaderData() {
        TeamModel team1 = matchModelWithPlayers.getTeam1();
        TeamModel team2 = matchModelWithPlayers.getTeam2();

        teamOneTv.setText(team1.getName(1));
        loadImage(this, iv_team_one1, null, team1.getImage(), R.mipmap.ic_launcher);

        teamTwoTv.setText(team2.getName(1));
        loadImage(this, iv_team_two1, null, team2.getImage(), R.mipmap.ic_launcher);

        // For example, a MAX_PLAYERS_PER_TEAM of 7 gives the text "Max 7 players from a team".
        String text = String.format("Max %s players from a team", getTeamSetting().getMAX_PLAYERS_PER_TEAM());
        tv_max_player_in_a_team.setText(text);
    }


    /**
     * Builds four PlayersFragment pages, each with its role's player list, a role type 1 to 4, and
     * that role's min and max from the active team setting. All four share the
     * updateSelectedPlayer callback.
     */
    private void setupViewPager() {

        create_team_tabs = (TabLayout) findViewById(R.id.create_team_tabs);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A fresh adapter is created on every call, so a second successful players response
        // replaces the pages rather than adding to them.
        adapter = new ViewPagerAdapter(getFm());

        //WK Fragment
        PlayersFragment wkeapersFragment = new PlayersFragment();
        // The fragment receives the match model's own list, so selecting a player changes the same
        // PlayerModel objects that calculateData and generateLatestCustomerTeam later scan.
        wkeapersFragment.setPlayersList(matchModelWithPlayers.getWicketkeapers());
        wkeapersFragment.setType(1);
        wkeapersFragment.setMin(getTeamSetting().getMIN_WICKETKEEPER());
        wkeapersFragment.setMax(getTeamSetting().getMAX_WICKETKEEPER());
        wkeapersFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        // The "(0)" titles are placeholders; createTabs replaces each tab with a custom view that
        // shows the real count.
        adapter.addFragment(wkeapersFragment, "WKT (0)");

        //BAT Fragment
        PlayersFragment batsManFragment = new PlayersFragment();
        batsManFragment.setPlayersList(matchModelWithPlayers.getBatsmans());
        batsManFragment.setType(2);
        batsManFragment.setMin(getTeamSetting().getMIN_BATSMAN());
        batsManFragment.setMax(getTeamSetting().getMAX_BATSMAN());
        batsManFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(batsManFragment, "BAT (0)");

        //AR Fragment
        PlayersFragment allRounderFragment = new PlayersFragment();
        allRounderFragment.setPlayersList(matchModelWithPlayers.getAllrounders());
        allRounderFragment.setType(3);
        allRounderFragment.setMin(getTeamSetting().getMIN_ALLROUNDER());
        allRounderFragment.setMax(getTeamSetting().getMAX_ALLROUNDER());
        allRounderFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(allRounderFragment, "AR (0)");

        //Bowler Fragment
        PlayersFragment bowlerFragment = new PlayersFragment();
        bowlerFragment.setPlayersList(matchModelWithPlayers.getBowlers());
        bowlerFragment.setType(4);
        bowlerFragment.setMin(getTeamSetting().getMIN_BOWLER());
        bowlerFragment.setMax(getTeamSetting().getMAX_BOWLER());
        bowlerFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(bowlerFragment, "BOWL (0)");

        view_pager.setAdapter(adapter);

        // setupWithViewPager creates one tab per adapter page. createTabs must come after it,
        // because getTabAt(0) to getTabAt(3) would otherwise return null.
        create_team_tabs.setupWithViewPager(view_pager);

        createTabs();

        // TS4 opens on the BAT page (index 1) and TS5 on the BOWL page (index 3). Every other type
        // stays on WK (index 0).
        if (getTeamType().equals("TS4")) {
            view_pager.setCurrentItem(1);
        } else if (getTeamType().equals("TS5")) {
            view_pager.setCurrentItem(3);
        }

        // Only the page visible at start gets its default sort here; the other pages are not
        // sorted by this call.
        int selectedPosition = view_pager.getCurrentItem();

        AppBaseFragment fragment = adapter.getItem(selectedPosition);

        // For TS5 the default sort is posted to a Handler to run 100 ms later instead of running
        // immediately. For every other type it runs at once.
        if (getTeamType().equals("TS5")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PlayersFragment) fragment).performDefaultSort();
                }
            }, 100);
        } else {
            ((PlayersFragment) fragment).performDefaultSort();
        }

    }
    //endregion

    /*--- Selected player count by type -----*/
    public int getPlayerCount(int playerType) {
        // Role codes match the setType values given to the pages: 1 WK, 2 BAT, 3 AR, 4 BOWL. Any
        // other code returns 0.
        if (playerType == 1) {
            return totalSelectedWckitKeeper;
        } else if (playerType == 2) {
            return totalSelectedBetsman;
        } else if (playerType == 3) {
            return totalSelectedAllrounder;
        } else if (playerType == 4) {
            return totalSelectedBowler;
        }
        return 0;
    }

    /**
     * Pops the newest entry of the pick list and hands that player to the visible page's
     * onPlayerSelected, while the other pages just redraw. Any exception in the process is
     * swallowed, so the button silently does nothing on failure.
     */
    private void removeLastAddedPlayer() {
        try {
            if (allSelectedPlayersIds.isEmpty()) {
                return;
            }
            // The entry is removed from the list before onPlayerSelected runs. If that call
            // reports back through updatePlayer with the player deselected, the contains check
            // there finds nothing left to remove.
            PlayerModel player = allSelectedPlayersIds.get(allSelectedPlayersIds.size() - 1);
            allSelectedPlayersIds.remove(allSelectedPlayersIds.size() - 1);

            // Only the visible page gets onPlayerSelected. Hidden pages are refreshed by
            // notifyDataSetChanged so their rows show the player's changed state when the user
            // swipes to them.
            int selectedPosition = view_pager.getCurrentItem();
            for (int i = 0; i < adapter.getCount(); i++) {
                AppBaseFragment fragment = adapter.getItem(i);
                if (fragment instanceof PlayersFragment) {
                    if (i == selectedPosition) {
                        ((PlayersFragment) fragment).onPlayerSelected(player);
                    } else {
                        ((PlayersFragment) fragment).adapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * Picks in the order they were made, without duplicates (see addPlayerId). Only
     * removeLastAddedPlayer reads the order; the totals come from the players' selected flags, not
     * from this list.
     */
    private ArrayList<PlayerModel> allSelectedPlayersIds = new ArrayList<>();


    /**
     * The single bridge between the four pages and this activity. Pages report changes through
     * updatePlayer and read totals and settings through the getters, so the rules each page checks
     * use the squad-wide counts kept here.
     */
    PlayersFragment.UpdateSelectedPlayer updateSelectedPlayer = new PlayersFragment.UpdateSelectedPlayer() {
        @Override
        public void updatePlayer(PlayerModel player) {
            // The player's selected flag has already been set before this call: selected players
            // are appended if absent, and deselected ones are removed if present.
            if (player.isSelected()) {
                addPlayerId(player);
            } else {
                if (allSelectedPlayersIds.contains(player)) {
                    allSelectedPlayersIds.remove(player);
                }
            }
            // Recomputing everything from the flags, rather than adjusting counters by one, keeps
            // the totals right even after duplicate or out-of-order reports.
            calculateData();
        }


        @Override
        public int getTotalTeam1Players() {
            return totalTeam1Players;
        }

        @Override
        public int getTotalTeam2Players() {
            return totalTeam2Players;
        }

        @Override
        public int getPlayerCountByType(int playerType) {
            return getPlayerCount(playerType);
        }

        @Override
        public float getSelectedPlayerTotalPoints() {
            return totalSelectedPlayerPoints;
        }

        @Override
        public int getSelectedPlayer() {
            return getTotalSelectedPlayers();
        }

        @Override
        public TeamSettingModel getTeamSetting() {
            return CreateTeamActivity.this.getTeamSetting();
        }

        // Both team getters dereference matchModelWithPlayers, so pages may call them only after
        // data has loaded, which holds because pages are created in setupData.
        @Override
        public TeamModel getTeam1() {
            return matchModelWithPlayers.getTeam1();
        }

        @Override
        public TeamModel getTeam2() {
            return matchModelWithPlayers.getTeam2();
        }
    };

    /**
     * Guards against duplicates, since setupData and updatePlayer can both add the same player.
     */
    private void addPlayerId(PlayerModel player) {
        if (!allSelectedPlayersIds.contains(player)) {
            allSelectedPlayersIds.add(player);
        }
    }

    /**
     * Rebuilds every total by scanning all four role lists for selected players. It sums
     * getCredits into totalSelectedPlayerPoints and counts team1 picks versus all other picks. It
     * then calls updateUi, which does nothing before the tabs exist.
     */
    private void calculateData() {

        if (matchModelWithPlayers == null) {
            return;
        }

        // All counters are reset first, so repeated calls never double count.
        totalSelectedPlayerPoints = 0;

        totalSelectedWckitKeeper = 0;
        totalSelectedBetsman = 0;
        totalSelectedAllrounder = 0;
        totalSelectedBowler = 0;

        totalTeam1Players = 0;
        totalTeam2Players = 0;

        // Any player whose team_id differs from team1's id is counted for team 2. Example: picks
        // with credits 9 and 8.5 from team1 and 7 from team2 give a total of 24.5, a team1 count
        // of 2 and a team2 count of 1.
        TeamModel team1 = matchModelWithPlayers.getTeam1();

        List<PlayerModel> matchWKTList = matchModelWithPlayers.getWicketkeapers();
        for (PlayerModel player : matchWKTList) {
            if (player.isSelected()) {
                totalSelectedWckitKeeper = totalSelectedWckitKeeper + 1;
                totalSelectedPlayerPoints = totalSelectedPlayerPoints + player.getCredits();
                if (player.getTeam_id() == team1.getId()) {
                    totalTeam1Players = totalTeam1Players + 1;
                } else {
                    totalTeam2Players = totalTeam2Players + 1;
                }
            }
        }

        List<PlayerModel> matchBatsmanList = matchModelWithPlayers.getBatsmans();
        for (PlayerModel player : matchBatsmanList) {
            if (player.isSelected()) {
                totalSelectedBetsman = totalSelectedBetsman + 1;
                totalSelectedPlayerPoints = totalSelectedPlayerPoints + player.getCredits();
                if (player.getTeam_id() == team1.getId()) {
                    totalTeam1Players = totalTeam1Players + 1;
                } else {
                    totalTeam2Players = totalTeam2Players + 1;
                }
            }
        }

        List<PlayerModel> matchAllRounderList = matchModelWithPlayers.getAllrounders();
        for (PlayerModel player : matchAllRounderList) {
            if (player.isSelected()) {
                totalSelectedAllrounder = totalSelectedAllrounder + 1;
                totalSelectedPlayerPoints = totalSelectedPlayerPoints + player.getCredits();

                if (player.getTeam_id() == team1.getId()) {
                    totalTeam1Players = totalTeam1Players + 1;
                } else {
                    totalTeam2Players = totalTeam2Players + 1;
                }
            }
        }

        List<PlayerModel> matchBowlerList = matchModelWithPlayers.getBowlers();
        for (PlayerModel player : matchBowlerList) {
            if (player.isSelected()) {
                totalSelectedBowler = totalSelectedBowler + 1;
                totalSelectedPlayerPoints = totalSelectedPlayerPoints + player.getCredits();
                if (player.getTeam_id() == team1.getId()) {
                    totalTeam1Players = totalTeam1Players + 1;
                } else {
                    totalTeam2Players = totalTeam2Players + 1;
                }
            }
        }

        updateUi();
    }

    /**
     * The squad size is the sum of the four role counts, so it always matches the selected flags
     * as of the last calculateData.
     */
    private int getTotalSelectedPlayers() {
        return totalSelectedWckitKeeper + totalSelectedBetsman + totalSelectedAllrounder + totalSelectedBowler;
    }


    /*--------------------- For Update UI -------------------*/

    private void createTabs(){
        // Replaces each of the four tabs with an inflated include_create_team_tab view holding a
        // role label and a count. The role icon is hidden even though an image is set on it.
        // updateUi later finds these same views through getCustomView.
        if(create_team_tabs == null){
            return;
        }

        TabLayout.Tab wkTabView = create_team_tabs.getTabAt(0);
        View viewWK = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        // Only the WK view is set activated at creation; the other three tab views are not set.
        viewWK.setActivated(true);
        TextView tvWK = (TextView) viewWK.findViewById(R.id.tv_player_type);
        TextView tvWKCounter = (TextView) viewWK.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo = (ImageView) viewWK.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_logo, View.GONE);
        tvWK.setText("WK");
        tvWKCounter.setText("(" + totalSelectedWckitKeeper + ")");
        iv_player_logo.setImageResource(R.drawable.ic_cricket_wicket);
        wkTabView.setCustomView(viewWK);

        TabLayout.Tab batTabView = create_team_tabs.getTabAt(1);
        View viewBAT = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tvBT = (TextView) viewBAT.findViewById(R.id.tv_player_type);
        TextView tvBTCount = (TextView) viewBAT.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo2 = (ImageView) viewBAT.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_logo2, View.GONE);
        tvBT.setText("BAT");
        tvBTCount.setText("(" + totalSelectedBetsman + ")");
        iv_player_logo2.setImageResource(R.drawable.ic_cricket_bat);
        batTabView.setCustomView(viewBAT);


        TabLayout.Tab arTabView = create_team_tabs.getTabAt(2);
        View viewAR = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tvAR = (TextView) viewAR.findViewById(R.id.tv_player_type);
        TextView tvARCount = (TextView) viewAR.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo3 = (ImageView) viewAR.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_logo3, View.GONE);
        tvAR.setText("AR");
        tvARCount.setText("(" + totalSelectedAllrounder + ")");
        iv_player_logo3.setImageResource(R.drawable.ic_cricket_allrounder);
        arTabView.setCustomView(viewAR);


        TabLayout.Tab bowlTabBView = create_team_tabs.getTabAt(3);
        View viewBowl = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tvBowl = (TextView) viewBowl.findViewById(R.id.tv_player_type);
        TextView tvBowlCount = (TextView) viewBowl.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo4 = (ImageView) viewBowl.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_logo4, View.GONE);
        tvBowl.setText("BOWL");
        tvBowlCount.setText("(" + totalSelectedBowler + ")");
        iv_player_logo4.setImageResource(R.drawable.ic_cricket_ball);
        bowlTabBView.setCustomView(viewBowl);
    }

    //Updated UI
    private void updateUi() {

        // Refreshes the tab counts, the team split, the credits left and used, the squad size
        // against MAX_PLAYERS, the continue button state, and the slot strip. Before the tabs
        // exist it returns at once, which is why calculateData may call it early.
        if(create_team_tabs == null){
            return;
        }
        // getCustomView returns the views installed by createTabs. Only the count text changes in
        // practice, since the labels are rewritten with the same values.
        View viewWK = create_team_tabs.getTabAt(0).getCustomView();
        TextView tvWK = (TextView) viewWK.findViewById(R.id.tv_player_type);
        TextView tvWKCounter = (TextView) viewWK.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo = (ImageView) viewWK.findViewById(R.id.iv_player_type);
        tvWK.setText("WK");
        tvWKCounter.setText("(" + totalSelectedWckitKeeper + ")");

        View viewBAT = create_team_tabs.getTabAt(1).getCustomView();
        TextView tvBT = (TextView) viewBAT.findViewById(R.id.tv_player_type);
        TextView tvBTCount = (TextView) viewBAT.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo2 = (ImageView) viewBAT.findViewById(R.id.iv_player_type);
        tvBT.setText("BAT");
        tvBTCount.setText("(" + totalSelectedBetsman + ")");


        View viewAR = create_team_tabs.getTabAt(2).getCustomView();
        TextView tvAR = (TextView) viewAR.findViewById(R.id.tv_player_type);
        TextView tvARCount = (TextView) viewAR.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo3 = (ImageView) viewAR.findViewById(R.id.iv_player_type);
        tvAR.setText("AR");
        tvARCount.setText("(" + totalSelectedAllrounder + ")");


        View viewBowl = create_team_tabs.getTabAt(3).getCustomView();
        TextView tvBowl = (TextView) viewBowl.findViewById(R.id.tv_player_type);
        TextView tvBowlCount = (TextView) viewBowl.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_logo4 = (ImageView) viewBowl.findViewById(R.id.iv_player_type);
        tvBowl.setText("BOWL");
        tvBowlCount.setText("(" + totalSelectedBowler + ")");

        tv_team1players.setText(String.valueOf(totalTeam1Players));
        tv_team2players.setText(String.valueOf(totalTeam2Players));

        // Credits left are MAX_CREDITS minus the summed credits. Each ".00" is removed, and one
        // trailing zero after a decimal point is cut. For formatted text "100.00" the result is
        // "100", and for "91.50" it is "91.5".
        String tempCreditleft = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS() - totalSelectedPlayerPoints).replaceAll("\\.00", "");
        if(tempCreditleft.contains(".") && tempCreditleft.endsWith("0")){
            tempCreditleft = tempCreditleft.substring(0, tempCreditleft.length() - 1);
        }

        // The same trimming is applied to the credit budget shown after the slash.
        String tempMaxCredit = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS()).replaceAll("\\.00", "");
        if(tempMaxCredit.contains(".") && tempMaxCredit.endsWith("0")){
            tempMaxCredit = tempMaxCredit.substring(0, tempMaxCredit.length() - 1);
        }
        tv_credit_limit.setText(tempCreditleft);
        tv_max_credit.setText("/" + tempMaxCredit);
        tv_selected_player.setText(getTotalSelectedPlayers() + "");
        tv_total_player.setText("/" + getTeamSetting().getMAX_PLAYERS());

        // The continue button is drawn activated once the squad size reaches MAX_PLAYERS. onClick
        // itself checks for exact equality, not this state.
        if (getTotalSelectedPlayers() < getTeamSetting().getMAX_PLAYERS()) {
            tv_continue.setActivated(false);
        } else {
            tv_continue.setActivated(true);
        }
        updateCounter();
    }

    /**
     * Activates slots 1 to N for a squad size N from 0 to 11. For example, 4 picks activate slots
     * 1 to 4 and deactivate 5 to 11. A size above 11 matches no branch and leaves the slots as
     * they were.
     */
    private void updateCounter() {
        int totalPlayer = getTotalSelectedPlayers();

        if (totalPlayer == 0) {
            tv_player_count1.setActivated(false);
            tv_player_count2.setActivated(false);
            tv_player_count3.setActivated(false);
            tv_player_count4.setActivated(false);
            tv_player_count5.setActivated(false);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);

        } else if (totalPlayer == 1) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(false);
            tv_player_count3.setActivated(false);
            tv_player_count4.setActivated(false);
            tv_player_count5.setActivated(false);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 2) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(false);
            tv_player_count4.setActivated(false);
            tv_player_count5.setActivated(false);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 3) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(false);
            tv_player_count5.setActivated(false);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 4) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(false);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 5) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(false);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 6) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(false);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 7) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(true);
            tv_player_count8.setActivated(false);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 8) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(true);
            tv_player_count8.setActivated(true);
            tv_player_count9.setActivated(false);
            tv_player_count10.setActivated(false);
            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 9) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(true);
            tv_player_count8.setActivated(true);
            tv_player_count9.setActivated(true);
            tv_player_count10.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 10) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(true);
            tv_player_count8.setActivated(true);
            tv_player_count9.setActivated(true);
            tv_player_count10.setActivated(true);

            tv_player_count11.setActivated(false);
        } else if (totalPlayer == 11) {
            tv_player_count1.setActivated(true);
            tv_player_count2.setActivated(true);
            tv_player_count3.setActivated(true);
            tv_player_count4.setActivated(true);
            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(true);
            tv_player_count7.setActivated(true);
            tv_player_count8.setActivated(true);
            tv_player_count9.setActivated(true);
            tv_player_count10.setActivated(true);

            tv_player_count11.setActivated(true);
        }
    }

    /**
     * Shows slots 1 to MAX_PLAYERS and hides the rest. For example, a MAX_PLAYERS of 7 shows slots
     * 1 to 7 and hides 8 to 11. It returns early without a team setting.
     */
    private void updateCounterUi() {
        TeamSettingModel settingModel = getTeamSetting();


        if (settingModel == null) {
            return;
        }

        // A MAX_PLAYERS outside 0 to 11 matches no branch, so every slot keeps its layout
        // visibility.
        if (settingModel.getMAX_PLAYERS() == 0) {
            updateViewVisibitity(tv_player_count1, View.GONE);
            updateViewVisibitity(tv_player_count2, View.GONE);
            updateViewVisibitity(tv_player_count3, View.GONE);
            updateViewVisibitity(tv_player_count4, View.GONE);
            updateViewVisibitity(tv_player_count5, View.GONE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 1) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.GONE);
            updateViewVisibitity(tv_player_count3, View.GONE);
            updateViewVisibitity(tv_player_count4, View.GONE);
            updateViewVisibitity(tv_player_count5, View.GONE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 2) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.GONE);
            updateViewVisibitity(tv_player_count4, View.GONE);
            updateViewVisibitity(tv_player_count5, View.GONE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 3) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.GONE);
            updateViewVisibitity(tv_player_count5, View.GONE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 4) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.GONE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 5) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.GONE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 6) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.GONE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 7) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.VISIBLE);
            updateViewVisibitity(tv_player_count8, View.GONE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 8) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.VISIBLE);
            updateViewVisibitity(tv_player_count8, View.VISIBLE);
            updateViewVisibitity(tv_player_count9, View.GONE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 9) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.VISIBLE);
            updateViewVisibitity(tv_player_count8, View.VISIBLE);
            updateViewVisibitity(tv_player_count9, View.VISIBLE);
            updateViewVisibitity(tv_player_count10, View.GONE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 10) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.VISIBLE);
            updateViewVisibitity(tv_player_count8, View.VISIBLE);
            updateViewVisibitity(tv_player_count9, View.VISIBLE);
            updateViewVisibitity(tv_player_count10, View.VISIBLE);
            updateViewVisibitity(tv_player_count11, View.GONE);
        } else if (settingModel.getMAX_PLAYERS() == 11) {
            updateViewVisibitity(tv_player_count1, View.VISIBLE);
            updateViewVisibitity(tv_player_count2, View.VISIBLE);
            updateViewVisibitity(tv_player_count3, View.VISIBLE);
            updateViewVisibitity(tv_player_count4, View.VISIBLE);
            updateViewVisibitity(tv_player_count5, View.VISIBLE);
            updateViewVisibitity(tv_player_count6, View.VISIBLE);
            updateViewVisibitity(tv_player_count7, View.VISIBLE);
            updateViewVisibitity(tv_player_count8, View.VISIBLE);
            updateViewVisibitity(tv_player_count9, View.VISIBLE);
            updateViewVisibitity(tv_player_count10, View.VISIBLE);
            updateViewVisibitity(tv_player_count11, View.VISIBLE);
        }
    }

    //endregion

    //region -------------- Generate Customer team for UI -----------

    private CustomerTeamModel generateLatestCustomerTeam() {
        // Builds a new CustomerTeamModel from the current selected flags for the preview and for
        // the captain screen. Returns null before data has loaded.
        if (matchModelWithPlayers == null) {
            return null;
        }

        CustomerTeamModel customerTeamModel = new CustomerTeamModel();
        customerTeamModel.setTeam1(matchModelWithPlayers.getTeam1());
        customerTeamModel.setTeam2(matchModelWithPlayers.getTeam2());
        // The id and name come from the existing team when editing or cloning; a new team gets id
        // 0 and an empty name.
        customerTeamModel.setId(customerExistTeam != null ? customerExistTeam.getId() : 0);
        customerTeamModel.setName(customerExistTeam != null ? customerExistTeam.getName() : "");
        customerTeamModel.setTeam1Players(totalTeam1Players);
        customerTeamModel.setTeam2Players(totalTeam2Players);


        // Captain, vice captain and trump are carried over only if their player is still selected;
        // a dropped player's role is left unset in the new team.
        PlayerModel existCaptain = null;
        PlayerModel existViceCaptain = null;
        PlayerModel existTrump = null;

        if (customerExistTeam != null) {
            existCaptain = customerExistTeam.getCaptain();
            existViceCaptain = customerExistTeam.getVise_captain();
            existTrump = customerExistTeam.getTrump();
        }


        // Fresh lists are set before the loops, so the role lists are empty, not null, even when
        // nothing is selected.
        customerTeamModel.setWicketkeapers(new ArrayList<PlayerModel>());
        customerTeamModel.setBatsmans(new ArrayList<PlayerModel>());
        customerTeamModel.setAllrounders(new ArrayList<PlayerModel>());
        customerTeamModel.setBowlers(new ArrayList<PlayerModel>());

        List<PlayerModel> matchWKTList = matchModelWithPlayers.getWicketkeapers();

        if (matchWKTList != null && matchWKTList.size() > 0) {
            for (PlayerModel player : matchWKTList) {
                // setPlayerType is written on every match player in the list, selected or not, so
                // each PlayerModel carries its role code 1 to 4. The selected ones are added as
                // the same objects, not copies.
                player.setPlayerType(1);
                if (player.isSelected()) {
                    customerTeamModel.getWicketkeapers().add(player);

                    // Players are matched by player_id. The saved team's own captain object is
                    // stored, not the match player.
                    if (existCaptain != null && player.getPlayer_id().equals(existCaptain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (existViceCaptain != null && player.getPlayer_id().equals(existViceCaptain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (existTrump != null && player.getPlayer_id().equals(existTrump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }

        List<PlayerModel> matchBatsmanList = matchModelWithPlayers.getBatsmans();

        if (matchBatsmanList != null && matchBatsmanList.size() > 0) {
            for (PlayerModel player : matchBatsmanList) {
                player.setPlayerType(2);
                if (player.isSelected()) {
                    customerTeamModel.getBatsmans().add(player);
                    if (existCaptain != null && player.getPlayer_id().equals(existCaptain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (existViceCaptain != null && player.getPlayer_id().equals(existViceCaptain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (existTrump != null && player.getPlayer_id().equals(existTrump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }

        List<PlayerModel> matchAllRounderList = matchModelWithPlayers.getAllrounders();

        if (matchAllRounderList != null && matchAllRounderList.size() > 0) {
            for (PlayerModel player : matchAllRounderList) {
                player.setPlayerType(3);
                if (player.isSelected()) {
                    customerTeamModel.getAllrounders().add(player);
                    if (existCaptain != null && player.getPlayer_id().equals(existCaptain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (existViceCaptain != null && player.getPlayer_id().equals(existViceCaptain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (existTrump != null && player.getPlayer_id().equals(existTrump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }

        List<PlayerModel> matchBowlerList = matchModelWithPlayers.getBowlers();

        if (matchBowlerList != null && matchBowlerList.size() > 0) {
            for (PlayerModel player : matchBowlerList) {
                player.setPlayerType(4);

                if (player.isSelected()) {
                    customerTeamModel.getBowlers().add(player);
                    if (existCaptain != null && player.getPlayer_id().equals(existCaptain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (existViceCaptain != null && player.getPlayer_id().equals(existViceCaptain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (existTrump != null && player.getPlayer_id().equals(existTrump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        return customerTeamModel;
    }

    //endregion

    //region ---------------Handle Click Event----------------

    @Override
    public void onClick(View v) {
        // Dispatches on the three buttons wired in initializeComponent; any other view id is
        // ignored.
        int id = v.getId();
        if (id == R.id.tv_preview_team) {
            openTeamPreviewDialog();
        } else if (id == R.id.tv_continue) {
            // With no team setting (data not loaded or an unknown TEAM_TYPE), an error is shown
            // instead of continuing.
            if (getTeamSetting() == null) {
                showErrorMsg("Something went wrong.");
                return;
            }
            // Continue proceeds only when the squad size equals MAX_PLAYERS exactly; otherwise the
            // user is told how many more players to pick.
            if (getTotalSelectedPlayers() == getTeamSetting().getMAX_PLAYERS()) {
                CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();

                if (customerTeamModel == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The rebuilt team goes out as JSON under DATA, and all other extras are forwarded
                // under their original keys, so the captain screen reads the same keys this screen
                // read.
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putLong("DATA1", getCustomerTeamId());
                bundle.putLong("DATA2", getMatchContestId());
                bundle.putString("DATA4", getEntryFeeSuggestString());
                bundle.putString("DATA5", getEntryFee());
                bundle.putString("DATA6", getMaxEntryFee());
                bundle.putString("DATA7", getMultiplier());
                bundle.putString("DATA8", getMoreEntryFree());
                bundle.putString("TEAM_TYPE", getTeamType());
                goToChooseCaptionActivity(bundle);
            } else {
                // For example, a MAX_PLAYERS of 11 with 8 picks gives "Pick 3 more players to
                // complete your team".
                String pleasePickMoreText = String.format("Pick %s more players to complete your team", (getTeamSetting().getMAX_PLAYERS() - getTotalSelectedPlayers()));
                showErrorMsg(pleasePickMoreText);
            }
        } else if (id == R.id.removeLastPlayer) {
            removeLastAddedPlayer();
        }
    }

    /**
     * Uses request code 103, which onActivityResult waits for, with a fade transition.
     */
    private void goToChooseCaptionActivity(Bundle bundle) {
        Intent openActivity = new Intent(CreateTeamActivity.this, ChooseCaptionActivity.class);
        if (bundle != null) {
            openActivity.putExtras(bundle);
        }
        startActivityForResult(openActivity, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Shows the squad as it stands, including an unfinished one, by building a fresh team model;
     * nothing opens before data has loaded.
     */
    private void openTeamPreviewDialog() {
        CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();

        if (customerTeamModel == null) {
            return;
        }

        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(customerTeamModel);
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    //endregion

    //region ----------- Web Service Method --------------

    private void getMatchPlayers() {
        // Without a selected match no request is made, and the screen keeps no pages, tabs or
        // totals.
        if (getMatchModel() == null) {
            return;
        }

        // The progress bar is dismissed at the start of onWebRequestResponse, whatever the request
        // or outcome.
        displayProgressBar(false);
        getWebRequestHelper().getMatchPlayers(getMatchModel().getMatch_id(), this);
    }

    //endregion

    //region ---------------- Handle Response --------------

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // For response codes 401 and 412 this class does nothing beyond the super call and no
        // response is parsed.
        if (webRequest.getResponseCode() == 401
                || webRequest.getResponseCode() == 412) {
            return;
        }

        // Request id 9 is the players request started by getMatchPlayers; other ids are ignored
        // here.
        switch (webRequest.getWebRequestId()) {
            case 9:
                handleMatchPlayersResponse(webRequest);
                break;
        }
    }

    private void handleMatchPlayersResponse(WebRequest webRequest) {
        // A response that cannot be parsed into MatchPlayersResponseModel is dropped silently,
        // leaving the screen without pages.
        MatchPlayersResponseModel playersResponseModel = webRequest.getResponsePojo(MatchPlayersResponseModel.class);
        if (playersResponseModel == null) {
            return;
        }
        if (!playersResponseModel.isError()) {
            // The data is stored before the isFinishing check, but setupData and the error message
            // run only while the activity is not finishing.
            matchModelWithPlayers = playersResponseModel.getData();
            if (isFinishing()) {
                return;
            }
            setupData();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(playersResponseModel.getMessage());
        }
    }


    //endregion

    @Override
    public void onMatchTimeUpdate() {
        // Timer ticks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        updateMatchTimer();
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_team_new;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the captain screen passes its data upward and closes this screen;
        // any other result keeps the squad open for further edits.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            supportFinishAfterTransition();
        }
    }

    //------------------ For All Player message -------------------------

    public void refreshOtherFragmentData() {
        // Calls onPageSelected on the three pages other than the visible one, so they refresh from
        // the shared player objects before they are shown.
        int selectedPosition = view_pager.getCurrentItem();
        for (int i = 0; i < 4; i++) {
            if (selectedPosition != i) {
                AppBaseFragment fragment = adapter.getItem(i);
                fragment.onPageSelected();
            }
        }
    }

    /**
     * Stores the sort choice in the public fields, then applies it to the three hidden pages. The
     * visible page is skipped because the sort came from there.
     */
    public void performFilterOnOtherFragment(int currentSortBy, int currentSortType) {
        this.currentSortBy = currentSortBy;
        this.currentSortType = currentSortType;

        int selectedPosition = view_pager.getCurrentItem();

        for (int i = 0; i < 4; i++) {
            if (selectedPosition != i) {
                AppBaseFragment fragment = adapter.getItem(i);
                ((PlayersFragment) fragment).perFormFilter(currentSortBy, currentSortType);
            }
        }

    }

    /**
     * Stores the team filter and applies it through perFormTeamFilter to every page except the
     * visible one, in the same way as the sort.
     */
    public void performTeamFilterOnOtherFragment(long selectedTeamFilter) {
        this.selectedTeamFilter = selectedTeamFilter;
        int selectedPosition = view_pager.getCurrentItem();
        for (int i = 0; i < 4; i++) {
            if (selectedPosition != i) {
                AppBaseFragment fragment = adapter.getItem(i);
                ((PlayersFragment) fragment).perFormTeamFilter(selectedTeamFilter);
            }
        }
    }
}
