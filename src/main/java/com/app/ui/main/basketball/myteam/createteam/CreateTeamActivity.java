/*
 * Runs the squad-building screen for one match, where the user picks players from five categories,
 * each shown as a PlayersFragment page in a ViewPager. initializeComponent binds the views, sets
 * the toolbar and sends the match-players request. handleMatchPlayersResponse stores the result in
 * matchModelWithPlayers, and setupData then re-selects any players from an existing team passed in
 * the intent and builds the tabs. Each fragment reports selection changes through
 * updateSelectedPlayer; calculateData then recounts totals and credits from the players' selected
 * flags, and updateUi redraws the tab counts, credits and progress markers, using limits from the
 * TeamSettingModel chosen by the TEAM_TYPE extra. Continue packs the selection into a
 * CustomerTeamModel, forwards it with the incoming extras to ChooseCaptionActivity, and an OK
 * result from there closes this screen with that result.
 */
package com.app.ui.main.basketball.myteam.createteam;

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
import com.app.ui.main.basketball.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MatchTimerListener so the application can push timer ticks to this screen; the
 * listener is registered only between onResume and onPause.
 */
public class CreateTeamActivity extends AppBaseActivity implements MatchTimerListener {

    ToolbarFragment toolbarFragment;
    ViewPager view_pager;
    TabLayout create_team_tabs;
    ViewPagerAdapter adapter;
    /**
     * Sum of getCredits() over every selected player, rebuilt from zero in calculateData. updateUi
     * subtracts it from the setting's MAX_CREDITS to show the credits left.
     */
    public float totalSelectedPlayerPoints = 0;
    /**
     * Selected-player counts per category, one per player type 1 to 5. getPlayerCount maps the
     * types in this field order, and all five are reset and recounted together in calculateData.
     */
    int totalSelectedWckitKeeper = 0;
    int totalSelectedBetsman = 0;
    int totalSelectedAllrounder = 0;
    int totalSelectedBowler = 0;
    int totalSelectedCenter = 0;

    /**
     * Selected players per side. A player counts for team 1 when its team id equals team 1's id,
     * and every other selected player counts for team 2.
     */
    public int totalTeam1Players = 0;
    public int totalTeam2Players = 0;

    /**
     * Eleven squad-progress markers. updateCounterUi shows the first MAX_PLAYERS of them, and
     * updateCounter activates the first N, where N is the number of selected players.
     */
    TextView tv_player_count1;
    TextView tv_player_count2;
    TextView tv_player_count3;
    TextView tv_player_count4;
    TextView tv_player_count5;
    TextView tv_player_count6;
    TextView tv_player_count7;
    TextView tv_player_count8;
    TextView tv_player_count9;
    TextView tv_player_count10;
    TextView tv_player_count11;

    private TextView tv_max_player_in_a_team;
    private TextView tv_selected_player;
    private TextView tv_total_player;
    private TextView teamOneTv;
    private TextView tv_team1players;
    private TextView tv_team2players;
    private TextView teamTwoTv;
    private TextView tv_credit_limit;
    private TextView tv_max_credit;

    private ImageView iv_team_one1;
    private ImageView iv_team_two1;

    TextView tv_preview_team;
    TextView tv_continue;
    TextView removeLastPlayer;
    /**
     * Sort and team-filter state shared across the pages. performFilterOnOtherFragment and
     * performTeamFilterOnOtherFragment store into these fields before they push the values to the
     * other pages; -1 is the initial sort choice.
     */
    public int currentSortBy = -1;
    public int currentSortType = 0;
    public long selectedTeamFilter = 0;

    /**
     * Null until the match-players response arrives. Most methods below return early or are only
     * reached after it is set, because they read the player lists and settings from it.
     */
    MatchModel matchModelWithPlayers;
    /**
     * Team decoded from the DATA extra, or null for a brand-new team. It decides the toolbar title
     * and which players setupData pre-selects, and it supplies the id, name, captain, vice captain
     * and trump when generateLatestCustomerTeam builds a new team.
     */
    CustomerTeamModel customerExistTeam;

    /**
     * Callback given to each PlayersFragment. Fragments use it to report a toggled player and to
     * read the current totals, per-type counts, settings and both teams, which they need to check
     * limits before they allow a selection.
     */
    PlayersFragment.UpdateSelectedPlayer updateSelectedPlayer = new PlayersFragment.UpdateSelectedPlayer() {

        @Override
        public void updatePlayer(PlayerModel playerModel) {
            // The decision uses the model's own selected flag, so the fragment must set that flag
            // before it calls this method. addPlayerId ignores a player that is already in the
            // list.
            if (playerModel.isSelected()) {
                addPlayerId(playerModel);
            } else {
                // Lookup and removal use PlayerModel equality, and only the first equal entry is
                // removed.
                if (allSelectedPlayersIds.contains(playerModel)) {
                    allSelectedPlayersIds.remove(playerModel);
                }
            }
            // Recount after every toggle so the getters below, which fragments call next, return
            // fresh totals.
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
            // Qualified with CreateTeamActivity.this because a plain call here would resolve to
            // this anonymous class's own getTeamSetting and call itself.
            return CreateTeamActivity.this.getTeamSetting();
        }

        @Override
        public TeamModel getTeam1() {
            // Reads matchModelWithPlayers directly, so these two getters are only usable after the
            // players response has been stored.
            return matchModelWithPlayers.getTeam1();
        }

        @Override
        public TeamModel getTeam2() {
            return matchModelWithPlayers.getTeam2();
        }
    };

    /**
     * Selected players in the order they were added. removeLastAddedPlayer undoes the last entry,
     * so this order is the undo order. The list holds PlayerModel objects, not ids.
     */
    private ArrayList<PlayerModel> allSelectedPlayersIds = new ArrayList<>();

    /**
     * Parses the DATA extra as JSON into a CustomerTeamModel. It returns null when there are no
     * extras or when isValidString rejects the value, which is how a new team is told apart from
     * an existing one. Gson throws on malformed JSON.
     */
    public CustomerTeamModel getCustomerTeam() {
        if (getIntent().getExtras() != null) {
            String match = getIntent().getExtras().getString("DATA");
            if (isValidString(match))
                return new Gson().fromJson(match, CustomerTeamModel.class);
        }
        return null;
    }

    /**
     * Returns -1 when there are no extras or the DATA1 key is absent. updateTitle treats an
     * existing team with id -1 as a clone rather than an update.
     */
    public long getCustomerTeamId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getLong("DATA1", -1);
        }

        return -1;
    }

    /**
     * Returns -1 when absent. The value is not used here apart from being forwarded unchanged to
     * the captain screen.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getLong("DATA2", -1);
        }

        return -1;
    }

    /**
     * Returns the raw DATA4 string so onClick can forward it exactly as received;
     * getEntryFeeSuggest is the parsed form.
     */
    public String getEntryFeeSuggestString() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA4", "");
        }

        return "";
    }

    /**
     * Parses DATA4 as a JSON array of strings, so the value ["10","20"] gives a list of two
     * entries. A missing or invalid string gives a new empty list rather than null.
     */
    public List<String> getEntryFeeSuggest() {
        Bundle bundle = getIntent().getExtras();
        String feeSuggest = "";
        if (bundle != null) {
            feeSuggest = bundle.getString("DATA4", "");
        }

        if (isValidString(feeSuggest)) {
            return new Gson().fromJson(feeSuggest, new TypeToken<List<String>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * These pass-through extras default to an empty string and are only forwarded to the next
     * screen in onClick.
     */
    public String getEntryFee() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA5", "");
        }

        return "";
    }

    public String getMaxEntryFee() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA6", "");
        }

        return "";
    }

    public String getMultiplier() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA7", "");
        }

        return "";
    }

    public String getMoreEntryFree() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA8", "");
        }

        return "";
    }

    /**
     * Team-setting selector, "TS1" when there are no extras or no TEAM_TYPE key. It picks the
     * TeamSettingModel and also which page the pager opens on.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("TEAM_TYPE", "TS1");
        }

        return "TS1";
    }

    /**
     * The match comes from the application singleton, not from the intent, so it can be null;
     * setMatchData, updateMatchTimer and getMatchPlayers all check for that first.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Maps TS1 to TS5 onto the match's five setting objects. An unknown type falls through to
     * null, as does any call made before the players response. updateCounterUi and the continue
     * click check for null, while setHeaderData, setupViewPager and updateUi call methods on the
     * result directly.
     */
    public TeamSettingModel getTeamSetting() {
        if (matchModelWithPlayers != null) {
            switch (getTeamType()) {
                case "TS5":
                    return matchModelWithPlayers.getTeam_settings_ts5();
                case "TS4":
                    return matchModelWithPlayers.getTeam_settings_ts4();
                case "TS3":
                    return matchModelWithPlayers.getTeam_settings_ts3();
                case "TS2":
                    return matchModelWithPlayers.getTeam_settings_ts2();
                case "TS1":
                    return matchModelWithPlayers.getTeam_settings();
                default:
                    break;
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        // Registering here and removing in onPause keeps timer ticks from updating the toolbar or
        // opening the expiry dialog while the screen is not in the foreground.
        super.onResume();
        MyApplication myApplication = MyApplication.getInstance();
        myApplication.addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication myApplication = MyApplication.getInstance();
        myApplication.removeMatchTimerListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it shows the discard confirmation instead.
        showDiscardTeamPopup();
    }

    @Override
    public void initializeComponent() {
        // The order here matters: customerExistTeam must be read and the toolbar bound before
        // updateTitle and setMatchData, because both call toolbarFragment and updateTitle branches
        // on the existing team.
        super.initializeComponent();
        customerExistTeam = getCustomerTeam();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        // Checked against AppBaseFragment but cast to ToolbarFragment, so the fragment in that
        // slot is expected to be a ToolbarFragment.
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        tv_player_count1 = findViewById(R.id.tv_player_count1);
        tv_player_count2 = findViewById(R.id.tv_player_count2);
        tv_player_count3 = findViewById(R.id.tv_player_count3);
        tv_player_count4 = findViewById(R.id.tv_player_count4);
        tv_player_count5 = findViewById(R.id.tv_player_count5);
        tv_player_count6 = findViewById(R.id.tv_player_count6);
        tv_player_count7 = findViewById(R.id.tv_player_count7);
        tv_player_count8 = findViewById(R.id.tv_player_count8);
        tv_player_count9 = findViewById(R.id.tv_player_count9);
        tv_player_count10 = findViewById(R.id.tv_player_count10);
        tv_player_count11 = findViewById(R.id.tv_player_count11);

        // Markers 9 to 11 start hidden. updateCounterUi later sets all eleven from MAX_PLAYERS
        // once the settings have loaded.
        updateViewVisibitity(tv_player_count9, View.GONE);
        updateViewVisibitity(tv_player_count10, View.GONE);
        updateViewVisibitity(tv_player_count11, View.GONE);

        tv_max_player_in_a_team = findViewById(R.id.tv_max_player_in_a_team);
        tv_selected_player = findViewById(R.id.tv_selected_player);
        tv_total_player = findViewById(R.id.tv_total_player);
        teamOneTv = findViewById(R.id.teamOneTv);
        tv_team1players = findViewById(R.id.tv_team1players);
        tv_team2players = findViewById(R.id.tv_team2players);
        teamTwoTv = findViewById(R.id.teamTwoTv);

        tv_credit_limit = findViewById(R.id.tv_credit_limit);
        tv_max_credit = findViewById(R.id.tv_max_credit);

        iv_team_one1 = findViewById(R.id.iv_team_one1);
        iv_team_two1 = findViewById(R.id.iv_team_two1);
        // The "/max" credit label stays hidden even though updateUi keeps writing its text.
        updateViewVisibitity(tv_max_credit, View.GONE);

        tv_preview_team = findViewById(R.id.tv_preview_team);
        tv_continue = findViewById(R.id.tv_continue);
        removeLastPlayer = findViewById(R.id.removeLastPlayer);

        // The activity itself handles these clicks, and onClick dispatches on the view id.
        tv_preview_team.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        removeLastPlayer.setOnClickListener(this);

        // updateTitle sets the squad title first, then setMatchData replaces the left title with
        // the countdown whenever a match is available. The squad title therefore stays only when
        // there is no selected match. The player request runs last and finishes asynchronously.
        updateTitle();
        setMatchData();
        getMatchPlayers();
    }

    /**
     * Three cases: no existing team gives "Create"; an existing team with customer team id -1
     * gives "Clone"; any other id gives "Update". Every branch shows only the left toolbar title.
     */
    private void updateTitle() {
        if (customerExistTeam == null) {
            toolbarFragment.setLeftTitle("Create Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        } else {
            if (getCustomerTeamId() == -1) {
                toolbarFragment.setLeftTitle("Clone Your Squad");
                toolbarFragment.setCenterVisibility(View.GONE);
                toolbarFragment.setLeftVisibility(View.VISIBLE);
            } else {
                toolbarFragment.setLeftTitle("Update Your Squad");
                toolbarFragment.setCenterVisibility(View.GONE);
                toolbarFragment.setLeftVisibility(View.VISIBLE);
            }
        }

    }

    private void setMatchData() {
        // Without a match there is no timer to show, so the toolbar keeps the title from
        // updateTitle.
        if (getMatchModel() == null) return;
        updateMatchTimer();
        toolbarFragment.setCenterVisibility(View.GONE);
        toolbarFragment.setLeftVisibility(View.VISIBLE);
    }

    /**
     * Also called on every timer tick. For a remaining-time text X the title becomes "X Left", and
     * the expiry check runs again on each tick, so an expired match opens the expire dialog.
     */
    private void updateMatchTimer() {
        if (getMatchModel() == null) return;
        toolbarFragment.setLeftTitle(String.format("%s Left", getMatchModel().getRemainTimeText()));
        if (getMatchModel().isMatchTimeExpire()) {
            showMatchExpireDialog();
        }
    }

    /**
     * Runs once the players have loaded. An existing team is first replayed onto the match's
     * player objects, then the header, pager, marker visibility and tab counts are built in that
     * order.
     */
    private void setupData() {

        if (matchModelWithPlayers == null) return;

        // Fill data with exist one if team is exist
        if (customerExistTeam != null) {
            // Wicket Keepers
            List<PlayerModel> wicketkeaperEntity = customerExistTeam.getWicketkeapers();
            // Matching uses List.indexOf, so PlayerModel equality decides which saved players
            // count. The match's own objects get the selected flag, because those are the objects
            // the fragments display and calculateData counts.
            List<PlayerModel> wicketkeaper = matchModelWithPlayers.getWicketkeapers();
            if (wicketkeaper != null && wicketkeaper.size() > 0
                    && wicketkeaperEntity != null && wicketkeaperEntity.size() > 0) {
                // Restored players enter allSelectedPlayersIds in category order and then list
                // order, so the first undo after loading removes the last restored player from the
                // last non-empty category.
                for (PlayerModel playerModel : wicketkeaper) {
                    int index = wicketkeaperEntity.indexOf(playerModel);
                    if (index >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // Batsmans
            List<PlayerModel> batsmansEntity = customerExistTeam.getBatsmans();
            List<PlayerModel> batsmans = matchModelWithPlayers.getBatsmans();
            if (batsmans != null && batsmans.size() > 0
                    && batsmansEntity != null && batsmansEntity.size() > 0) {
                for (PlayerModel playerModel : batsmans) {
                    int index = batsmansEntity.indexOf(playerModel);
                    if (index >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // Allrounder
            List<PlayerModel> allrounderEntity = customerExistTeam.getAllrounders();
            List<PlayerModel> allrounder = matchModelWithPlayers.getAllrounders();
            if (allrounder != null && allrounder.size() > 0
                    && allrounderEntity != null && allrounderEntity.size() > 0) {
                for (PlayerModel playerModel : allrounder) {
                    int index = allrounderEntity.indexOf(playerModel);
                    if (index >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // Bowler
            List<PlayerModel> bowlerEntity = customerExistTeam.getBowlers();
            List<PlayerModel> bowler = matchModelWithPlayers.getBowlers();
            if (bowler != null && bowler.size() > 0
                    && bowlerEntity != null && bowlerEntity.size() > 0) {
                for (PlayerModel playerModel : bowler) {
                    int index = bowlerEntity.indexOf(playerModel);
                    if (index >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // Center
            List<PlayerModel> centerEntity = customerExistTeam.getCenters();
            List<PlayerModel> center = matchModelWithPlayers.getCenters();
            if (center != null && center.size() > 0
                    && centerEntity != null && centerEntity.size() > 0) {
                for (PlayerModel playerModel : center) {
                    int index = centerEntity.indexOf(playerModel);
                    if (index >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // calculateData calls updateUi, but updateUi returns early here because the tabs do
            // not exist yet. That is why updateUi is called again at the end of this method. For a
            // new team the counters simply stay at zero.
            calculateData();
        }

        // setupViewPager must run before updateUi, because updateUi reads the custom tab views
        // that createTabs installs.
        setHeaderData();
        setupViewPager();
        updateCounterUi();
        updateUi();
    }

    private void setHeaderData() {
        TeamModel team1 = matchModelWithPlayers.getTeam1();
        TeamModel team2 = matchModelWithPlayers.getTeam2();
        // The int passed to getName selects a name form defined in TeamModel; both teams use the
        // same form.
        teamOneTv.setText(team1.getName(1));
        loadImage(this, iv_team_one1, null, team1.getImage(), R.mipmap.ic_launcher);

        teamTwoTv.setText(team2.getName(1));
        loadImage(this, iv_team_two1, null, team2.getImage(), R.mipmap.ic_launcher);
        // Shows the per-team cap, so a setting of 7 gives "Max 7 players from a team".
        String strMax = String.format("Max %s players from a team", getTeamSetting().getMAX_PLAYERS_PER_TEAM());
        tv_max_player_in_a_team.setText(strMax);
    }

    private void setupViewPager() {
        create_team_tabs = findViewById(R.id.create_team_tabs);
        view_pager = findViewById(R.id.view_pager);

        // The page-change listener is registered, but every one of its callbacks is empty.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Pages are added in type order 1 to 5, so page index i holds type i+1. createTabs,
        // updateUi and the fixed five-page loops further down all rely on this order and count.
        adapter = new ViewPagerAdapter(getFm());
        PlayersFragment playersFragment = new PlayersFragment();
        playersFragment.setPlayersList(matchModelWithPlayers.getWicketkeapers());
        playersFragment.setType(1);
        playersFragment.setMin(getTeamSetting().getMIN_WICKETKEEPER());
        playersFragment.setMax(getTeamSetting().getMAX_WICKETKEEPER());
        playersFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        // The "(0)" titles are only the initial adapter titles; createTabs replaces every tab with
        // a custom view that shows the live counts.
        adapter.addFragment(playersFragment, "PG (0)");

        PlayersFragment playersFragment1 = new PlayersFragment();
        playersFragment1.setPlayersList(matchModelWithPlayers.getBatsmans());
        playersFragment1.setType(2);
        playersFragment1.setMin(getTeamSetting().getMIN_BATSMAN());
        playersFragment1.setMax(getTeamSetting().getMAX_BATSMAN());
        playersFragment1.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(playersFragment1, "SG (0)");

        PlayersFragment playersFragment2 = new PlayersFragment();
        playersFragment2.setPlayersList(matchModelWithPlayers.getAllrounders());
        playersFragment2.setType(3);
        playersFragment2.setMin(getTeamSetting().getMIN_ALLROUNDER());
        playersFragment2.setMax(getTeamSetting().getMAX_ALLROUNDER());
        playersFragment2.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(playersFragment2, "SF (0)");

        PlayersFragment playersFragment3 = new PlayersFragment();
        playersFragment3.setPlayersList(matchModelWithPlayers.getBowlers());
        playersFragment3.setType(4);
        playersFragment3.setMin(getTeamSetting().getMIN_BOWLER());
        playersFragment3.setMax(getTeamSetting().getMAX_BOWLER());
        playersFragment3.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(playersFragment3, "PF (0)");

        PlayersFragment playersFragment4 = new PlayersFragment();
        playersFragment4.setPlayersList(matchModelWithPlayers.getCenters());
        playersFragment4.setType(5);
        playersFragment4.setMin(getTeamSetting().getMIN_CENTER());
        playersFragment4.setMax(getTeamSetting().getMAX_CENTER());
        playersFragment4.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(playersFragment4, "C (0)");

        view_pager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so createTabs must run after it or
        // getTabAt would have no tabs to decorate.
        create_team_tabs.setupWithViewPager(view_pager);
        createTabs();

        // TS4 opens on page 1 and TS5 on page 3; every other type stays on page 0.
        if (getTeamType().equals("TS4")) {
            view_pager.setCurrentItem(1);
        } else if (getTeamType().equals("TS5")) {
            view_pager.setCurrentItem(3);
        }

        int position = view_pager.getCurrentItem();

        // The default sort runs on the page that is showing. For TS5 it runs 100 ms later through
        // a Handler, and otherwise it runs at once. The fragment reference is final so the
        // Runnable can capture it.
        final AppBaseFragment item = (AppBaseFragment) adapter.getItem(position);
        if (getTeamType().equals("TS5")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PlayersFragment) item).performDefaultSort();
                }
            }, 100);
        } else {
            ((PlayersFragment) item).performDefaultSort();
        }


    }

    /**
     * Type numbers match the page order set up in setupViewPager; any value outside 1 to 5 returns
     * 0.
     */
    public int getPlayerCount(int playerType) {
        if (playerType == 1) {
            return totalSelectedWckitKeeper;
        } else if (playerType == 2) {
            return totalSelectedBetsman;
        } else if (playerType == 3) {
            return totalSelectedAllrounder;
        } else if (playerType == 4) {
            return totalSelectedBowler;
        } else if (playerType == 5) {
            return totalSelectedCenter;
        }
        return 0;
    }

    /**
     * Pops the most recent selection. The page currently showing gets onPlayerSelected with that
     * player, while the other pages only redraw their lists. The entry is removed before the
     * fragment is told, so if the fragment reports back through updatePlayer, the removal there
     * finds nothing. Any exception is caught and ignored, leaving whatever had already changed.
     */
    private void removeLastAddedPlayer() {
        try {
            if (!allSelectedPlayersIds.isEmpty()) {
                PlayerModel removeId = allSelectedPlayersIds.get(allSelectedPlayersIds.size() - 1);
                allSelectedPlayersIds.remove(allSelectedPlayersIds.size() - 1);
                int position = view_pager.getCurrentItem();
                for (int i = 0; i < adapter.getCount(); i++) {
                    AppBaseFragment fragment = (AppBaseFragment) adapter.getItem(i);
                    if (fragment instanceof PlayersFragment) {
                        if (i == position) {
                            ((PlayersFragment) fragment).onPlayerSelected(removeId);
                        } else {
                            ((PlayersFragment) fragment).adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps each player once, at its first insertion position, so a repeated report does not
     * change the undo order.
     */
    private void addPlayerId(PlayerModel playerModel) {
        if (!allSelectedPlayersIds.contains(playerModel)) {
            allSelectedPlayersIds.add(playerModel);
        }
    }

    /**
     * Recounts everything from the players' selected flags instead of adjusting totals step by
     * step, so the result does not depend on the order of toggles. For example, two selected
     * team-1 players worth 8.5 and 9 credits plus one team-2 player worth 7 give points 24.5,
     * team1 2 and team2 1. The five category lists are iterated without null checks.
     */
    private void calculateData() {

        // Selection changes can arrive before the players load, and those calls are ignored.
        if (matchModelWithPlayers == null) return;

        totalSelectedPlayerPoints = 0;
        totalSelectedWckitKeeper = 0;
        totalSelectedBetsman = 0;
        totalSelectedAllrounder = 0;
        totalSelectedBowler = 0;
        totalSelectedCenter = 0;
        totalTeam1Players = 0;
        totalTeam2Players = 0;
        // Only team 1's id is compared; any other team id, including an unexpected one, is counted
        // as team 2.
        TeamModel team1 = matchModelWithPlayers.getTeam1();

        for (PlayerModel model : matchModelWithPlayers.getWicketkeapers()) {
            if (model.isSelected()) {
                totalSelectedWckitKeeper++;
                totalSelectedPlayerPoints += model.getCredits();
                if (model.getTeam_id() == team1.getId()) {
                    totalTeam1Players++;
                } else {
                    totalTeam2Players++;
                }
            }
        }

        for (PlayerModel model : matchModelWithPlayers.getBatsmans()) {
            if (model.isSelected()) {
                totalSelectedBetsman++;
                totalSelectedPlayerPoints += model.getCredits();
                if (model.getTeam_id() == team1.getId()) {
                    totalTeam1Players++;
                } else {
                    totalTeam2Players++;
                }
            }
        }

        for (PlayerModel model : matchModelWithPlayers.getAllrounders()) {
            if (model.isSelected()) {
                totalSelectedAllrounder++;
                totalSelectedPlayerPoints += model.getCredits();
                if (model.getTeam_id() == team1.getId()) {
                    totalTeam1Players++;
                } else {
                    totalTeam2Players++;
                }
            }
        }

        for (PlayerModel model : matchModelWithPlayers.getBowlers()) {
            if (model.isSelected()) {
                totalSelectedBowler++;
                totalSelectedPlayerPoints += model.getCredits();
                if (model.getTeam_id() == team1.getId()) {
                    totalTeam1Players++;
                } else {
                    totalTeam2Players++;
                }
            }
        }

        for (PlayerModel model : matchModelWithPlayers.getCenters()) {
            if (model.isSelected()) {
                totalSelectedCenter++;
                totalSelectedPlayerPoints += model.getCredits();
                if (model.getTeam_id() == team1.getId()) {
                    totalTeam1Players++;
                } else {
                    totalTeam2Players++;
                }
            }
        }
        // updateUi reads every total just reset above, so it must come after all five loops.
        updateUi();
    }

    /**
     * The squad size is the sum of the five category counts. onClick compares it with MAX_PLAYERS,
     * and updateCounter uses it to light the markers.
     */
    private int getTotalSelectedPlayers() {
        return (totalSelectedWckitKeeper + totalSelectedBetsman + totalSelectedAllrounder + totalSelectedBowler + totalSelectedCenter);
    }

    /**
     * Builds one custom tab view per page in page order, using the same layout with a label and a
     * count in parentheses. The first four hide their type image; the fifth leaves it visible and
     * does not set an image.
     */
    private void createTabs() {
        if (create_team_tabs == null) return;
        TabLayout.Tab tab = create_team_tabs.getTabAt(0);
        View view = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        // Only the first tab's view is marked activated here.
        view.setActivated(true);
        TextView tv_player_type = view.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type = view.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_type, View.GONE);
        tv_player_type.setText("PG");
        tv_player_type_count.setText("(" + String.valueOf(totalSelectedWckitKeeper) + ")");
        iv_player_type.setImageResource(R.drawable.ic_soccer_wicket);
        tab.setCustomView(view);

        TabLayout.Tab tab2 = create_team_tabs.getTabAt(1);
        View view2 = LayoutInflater.from(this).inflate(R
                .layout.include_create_team_tab, null);
        TextView tv_player_type2 = view2.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count2 = view2.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type2 = view2.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_type2, View.GONE);
        tv_player_type2.setText("SG");
        tv_player_type_count2.setText("(" + String.valueOf(totalSelectedBetsman) + ")");
        iv_player_type2.setImageResource(R.drawable.ic_soccer_bat);
        tab2.setCustomView(view2);

        TabLayout.Tab tab3 = create_team_tabs.getTabAt(2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tv_player_type3 = view3.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count3 = view3.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type3 = view3.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_type3, View.GONE);
        tv_player_type3.setText("SF");
        tv_player_type_count3.setText("(" + String.valueOf(totalSelectedAllrounder) + ")");
        iv_player_type3.setImageResource(R.drawable.ic_soccer_allrounder);
        tab3.setCustomView(view3);

        TabLayout.Tab tab4 = create_team_tabs.getTabAt(3);
        View view4 = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tv_player_type4 = view4.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count4 = view4.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type4 = view4.findViewById(R.id.iv_player_type);
        updateViewVisibitity(iv_player_type4, View.GONE);
        tv_player_type4.setText("PF");
        tv_player_type_count4.setText("(" + String.valueOf(totalSelectedBowler) + ")");
        iv_player_type4.setImageResource(R.drawable.ic_soccer_ball);
        tab4.setCustomView(view4);

        TabLayout.Tab tab5 = create_team_tabs.getTabAt(4);
        View view5 = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView tv_player_type5 = view5.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count5 = view5.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type5 = view5.findViewById(R.id.iv_player_type);
        tv_player_type5.setText("C");
        tv_player_type_count5.setText("(" + String.valueOf(totalSelectedCenter) + ")");
        tab5.setCustomView(view5);
    }

    /**
     * Refreshes the tab counts, team split, credits, squad size and continue state. It returns
     * before the tabs exist, and it assumes five tabs that each carry a custom view from
     * createTabs.
     */
    private void updateUi() {
        if (create_team_tabs == null) return;
        TabLayout.Tab tab = create_team_tabs.getTabAt(0);
        View view = tab.getCustomView();
        TextView tv_player_type = view.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type = view.findViewById(R.id.iv_player_type);
        tv_player_type.setText("PG");
        tv_player_type_count.setText("(" + String.valueOf(totalSelectedWckitKeeper) + ")");

        TabLayout.Tab tab2 = create_team_tabs.getTabAt(1);
        View view2 = tab2.getCustomView();
        TextView tv_player_type2 = view2.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count2 = view2.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type2 = view2.findViewById(R.id.iv_player_type);
        tv_player_type2.setText("SG");
        tv_player_type_count2.setText("(" + String.valueOf(totalSelectedBetsman) + ")");

        TabLayout.Tab tab3 = create_team_tabs.getTabAt(2);
        View view3 = tab3.getCustomView();
        TextView tv_player_type3 = view3.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count3 = view3.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type3 = view3.findViewById(R.id.iv_player_type);
        tv_player_type3.setText("SF");
        tv_player_type_count3.setText("(" + String.valueOf(totalSelectedAllrounder) + ")");

        TabLayout.Tab tab4 = create_team_tabs.getTabAt(3);
        View view4 = tab4.getCustomView();
        TextView tv_player_type4 = view4.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count4 = view4.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type4 = view4.findViewById(R.id.iv_player_type);
        tv_player_type4.setText("PF");
        tv_player_type_count4.setText("(" + String.valueOf(totalSelectedBowler) + ")");

        TabLayout.Tab tab5 = create_team_tabs.getTabAt(4);
        View view5 = tab5.getCustomView();
        TextView tv_player_type5 = view5.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count5 = view5.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type5 = view5.findViewById(R.id.iv_player_type);
        tv_player_type5.setText("C");
        tv_player_type_count5.setText("(" + String.valueOf(totalSelectedCenter) + ")");

        tv_team1players.setText(String.valueOf(totalTeam1Players));
        tv_team2players.setText(String.valueOf(totalTeam2Players));
        // Trims the formatted credits left: any ".00" is removed, then one trailing zero is
        // dropped if a decimal point remains. A formatted "92.50" becomes "92.5", and "100.00"
        // becomes "100".
        String creditsLeft = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS() - totalSelectedPlayerPoints).replaceAll("\\.00", "");
        if (creditsLeft.contains(".")) {
            String end = creditsLeft.substring(creditsLeft.length() - 1);
            if (end.equals("0")) {
                creditsLeft = creditsLeft.substring(0, creditsLeft.length() - 1);
            }
        }

        // Uses the same trimming for the credit cap, so both labels are formatted the same way.
        String maxCredits = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS()).replaceAll("\\.00", "");
        if (maxCredits.contains(".")) {
            String end = maxCredits.substring(maxCredits.length() - 1);
            if (end.equals("0")) {
                maxCredits = maxCredits.substring(0, maxCredits.length() - 1);
            }
        }
        tv_credit_limit.setText(creditsLeft);
        tv_max_credit.setText("/" + maxCredits);
        tv_selected_player.setText(getTotalSelectedPlayers() + "");
        tv_total_player.setText("/" + getTeamSetting().getMAX_PLAYERS());

        // Continue looks active once the squad size reaches MAX_PLAYERS, but onClick still
        // requires an exact match before it moves on.
        if (getTotalSelectedPlayers() < getTeamSetting().getMAX_PLAYERS()) {
            tv_continue.setActivated(false);
        } else {
            tv_continue.setActivated(true);
        }

        updateCounter();
    }

    /**
     * Activates the first N markers and deactivates the rest, where N is the squad size from 0 to
     * 11. A size above 11 matches no branch and leaves the markers as they were.
     */
    private void updateCounter() {

        int selectedPlayers = getTotalSelectedPlayers();

        if (selectedPlayers == 0) {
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

        } else if (selectedPlayers == 1) {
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

        } else if (selectedPlayers == 2) {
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

        } else if (selectedPlayers == 3) {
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

        } else if (selectedPlayers == 4) {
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

        } else if (selectedPlayers == 5) {
            tv_player_count1.setActivated(true);

            tv_player_count2.setActivated(true);

            tv_player_count3.setActivated(true);

            tv_player_count4.setActivated(true);

            tv_player_count5.setActivated(true);

            tv_player_count6.setActivated(false);

            tv_player_count7.setActivated(false);

            tv_player_count8.setActivated(false);

            tv_player_count10.setActivated(false);

            tv_player_count9.setActivated(false);

            tv_player_count11.setActivated(false);
        } else if (selectedPlayers == 6) {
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
        } else if (selectedPlayers == 7) {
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
        } else if (selectedPlayers == 8) {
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
        } else if (selectedPlayers == 9) {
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
        } else if (selectedPlayers == 10) {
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
        } else if (selectedPlayers == 11) {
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
     * Shows exactly the first MAX_PLAYERS markers for a value from 0 to 11 and hides the rest. Any
     * other value changes nothing, so markers 9 to 11 keep the hidden state set in
     * initializeComponent. It returns when no setting is available.
     */
    private void updateCounterUi() {

        TeamSettingModel teamSetting = getTeamSetting();
        if (teamSetting == null) {
            return;
        }

        if (teamSetting.getMAX_PLAYERS() == 0) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 1) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 2) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 3) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 4) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 5) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 6) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 7) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 8) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 9) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 10) {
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

        } else if (teamSetting.getMAX_PLAYERS() == 11) {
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

    /**
     * Builds a fresh team from the current selection for the preview and the captain screen. It
     * also writes the player type 1 to 5 onto every player in the match lists, selected or not, so
     * these shared objects carry their category afterwards. It returns null before the players
     * have loaded.
     */
    private CustomerTeamModel generateLatestCustomerTeam() {

        if (matchModelWithPlayers == null) {
            return null;
        }

        CustomerTeamModel model = new CustomerTeamModel();
        model.setTeam1(matchModelWithPlayers.getTeam1());
        model.setTeam2(matchModelWithPlayers.getTeam2());
        // A new team gets id 0 and an empty name; an existing or cloned team keeps its own id and
        // name.
        model.setId(customerExistTeam != null ? customerExistTeam.getId() : 0);
        model.setName(customerExistTeam != null ? customerExistTeam.getName() : "");
        model.setTeam1Players(totalTeam1Players);
        model.setTeam2Players(totalTeam2Players);

        // Captain, vice captain and trump are copied from the existing team only if that player is
        // still selected, matched by player id. If the player was dropped, the role is left unset
        // on the new team.
        PlayerModel captain = null;
        PlayerModel vise_captain = null;
        PlayerModel trump = null;
        if (customerExistTeam != null) {
            captain = customerExistTeam.getCaptain();
            vise_captain = customerExistTeam.getVise_captain();
            trump = customerExistTeam.getTrump();
        }

        // Fresh lists are set first because the loops below add to them through the getters.
        model.setWicketkeapers(new ArrayList<PlayerModel>());
        model.setBatsmans(new ArrayList<PlayerModel>());
        model.setAllrounders(new ArrayList<PlayerModel>());
        model.setBowlers(new ArrayList<PlayerModel>());
        model.setCenters(new ArrayList<PlayerModel>());

        List<PlayerModel> wicketkeaper = matchModelWithPlayers.getWicketkeapers();
        if (wicketkeaper != null && wicketkeaper.size() > 0) {
            for (PlayerModel playerModel : wicketkeaper) {
                playerModel.setPlayerType(1);
                if (playerModel.isSelected()) {
                    model.getWicketkeapers().add(playerModel);

                    // Set Caption
                    if (captain != null) {
                        if (playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                            model.setCaptain(customerExistTeam.getCaptain());
                        }
                    }

                    // Set vise caption
                    if (vise_captain != null) {
                        if (playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                            model.setVise_captain(customerExistTeam.getVise_captain());
                        }
                    }

                    // Set Trump
                    if (trump != null) {
                        if (playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                            model.setTrump(customerExistTeam.getTrump());
                        }
                    }
                }
            }
        }

        // Batsman
        List<PlayerModel> batsman = matchModelWithPlayers.getBatsmans();
        if (batsman != null && batsman.size() > 0) {
            for (PlayerModel playerModel : batsman) {
                playerModel.setPlayerType(2);
                if (playerModel.isSelected()) {
                    model.getBatsmans().add(playerModel);
                    // Set Caption
                    if (captain != null) {
                        if (playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                            model.setCaptain(customerExistTeam.getCaptain());
                        }
                    }

                    // Set vise caption
                    if (vise_captain != null) {
                        if (playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                            model.setVise_captain(customerExistTeam.getVise_captain());
                        }
                    }

                    // Set Trump
                    if (trump != null) {
                        if (playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                            model.setTrump(customerExistTeam.getTrump());
                        }
                    }
                }
            }
        }

        // Allrounder
        List<PlayerModel> allrounders = matchModelWithPlayers.getAllrounders();
        if (allrounders != null && allrounders.size() > 0) {
            for (PlayerModel playerModel : allrounders) {
                playerModel.setPlayerType(3);
                if (playerModel.isSelected()) {
                    model.getAllrounders().add(playerModel);
                    // Set Caption
                    if (captain != null) {
                        if (playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                            model.setCaptain(customerExistTeam.getCaptain());
                        }
                    }

                    // Set vise caption
                    if (vise_captain != null) {
                        if (playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                            model.setVise_captain(customerExistTeam.getVise_captain());
                        }
                    }

                    // Set Trump
                    if (trump != null) {
                        if (playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                            model.setTrump(customerExistTeam.getTrump());
                        }
                    }
                }
            }
        }

        // Bowler
        List<PlayerModel> bowlers = matchModelWithPlayers.getBowlers();
        if (bowlers != null && bowlers.size() > 0) {
            for (PlayerModel playerModel : bowlers) {
                playerModel.setPlayerType(4);
                if (playerModel.isSelected()) {
                    model.getBowlers().add(playerModel);
                    // Set Caption
                    if (captain != null) {
                        if (playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                            model.setCaptain(customerExistTeam.getCaptain());
                        }
                    }

                    // Set vise caption
                    if (vise_captain != null) {
                        if (playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                            model.setVise_captain(customerExistTeam.getVise_captain());
                        }
                    }

                    // Set Trump
                    if (trump != null) {
                        if (playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                            model.setTrump(customerExistTeam.getTrump());
                        }
                    }
                }
            }
        }

        // Center
        List<PlayerModel> centers = matchModelWithPlayers.getCenters();
        if (centers != null && centers.size() > 0) {
            for (PlayerModel playerModel : centers) {
                playerModel.setPlayerType(5);
                if (playerModel.isSelected()) {
                    model.getCenters().add(playerModel);
                    // Set Caption
                    if (captain != null) {
                        if (playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                            model.setCaptain(customerExistTeam.getCaptain());
                        }
                    }

                    // Set vise caption
                    if (vise_captain != null) {
                        if (playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                            model.setVise_captain(customerExistTeam.getVise_captain());
                        }
                    }

                    // Set Trump
                    if (trump != null) {
                        if (playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                            model.setTrump(customerExistTeam.getTrump());
                        }
                    }
                }
            }
        }

        return model;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Dispatches on the clicked view id; clicks on other views fall through and do nothing.
        switch (id) {
            case R.id.removeLastPlayer:
                removeLastAddedPlayer();
                break;

            case R.id.tv_continue:

                // With no setting there is no squad size to check against, so only a generic error
                // is shown.
                if (getTeamSetting() == null) {
                    showErrorMsg("Something went wrong.");
                    return;
                }

                // Requires the exact size. With MAX_PLAYERS 8 and 6 players selected, the message
                // reads "Pick 2 more players to complete your team".
                if (getTotalSelectedPlayers() == getTeamSetting().getMAX_PLAYERS()) {
                    CustomerTeamModel model = generateLatestCustomerTeam();
                    if (model == null) return;
                    Bundle bundle = new Bundle();
                    // Forwards every incoming extra under the same key and replaces DATA with the
                    // newly built team, so the captain screen reads the same keys this screen
                    // read.
                    bundle.putString("DATA", new Gson().toJson(model));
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
                    showErrorMsg(String.format("Pick %s more players to complete your team", (getTeamSetting().getMAX_PLAYERS() - getTotalSelectedPlayers())));
                }
                break;

            case R.id.tv_preview_team:
                openTeamPreviewDialog();
                break;
        }
    }

    /**
     * Request code 103 is matched in onActivityResult to pass the captain screen's result back.
     */
    private void goToChooseCaptionActivity(Bundle bundle) {
        Intent i = new Intent(this, ChooseCaptionActivity.class);
        if (bundle != null)
            i.putExtras(bundle);
        startActivityForResult(i, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Shows the same snapshot that Continue would send, including a partial squad; nothing happens
     * before the players load.
     */
    private void openTeamPreviewDialog() {
        CustomerTeamModel model = generateLatestCustomerTeam();
        if (model == null) return;
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(model);
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    /**
     * Without a selected match no request is sent. The reply arrives in onWebRequestResponse,
     * where all of the remaining setup runs.
     */
    private void getMatchPlayers() {
        if (getMatchModel() == null) {
            return;
        }
        displayProgressBar(false);
        getWebRequestHelper().getMatchPlayers(getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest response) {
        // The progress bar is dismissed before any status check, so it also closes on the 401 and
        // 412 responses that stop here after the base class has handled them.
        dismissProgressBar();
        super.onWebRequestResponse(response);
        if (response.getResponseCode() == 401) {
            return;
        }
        if (response.getResponseCode() == 412) {
            return;
        }
        switch (response.getWebRequestId()) {
            // match players request
            case 9:
                handleMatchPlayersResponse(response);
                break;
        }
    }

    /**
     * An error response only shows its message, and a missing body is ignored. The players are
     * stored before the isFinishing check, but setupData is skipped once the activity is
     * finishing.
     */
    private void handleMatchPlayersResponse(WebRequest response) {
        MatchPlayersResponseModel model = response.getResponsePojo(MatchPlayersResponseModel.class);
        if (model == null) {
            return;
        }

        if (model.isError()) {
            if (isFinishing()) return;
            showErrorMsg(model.getMessage());
            return;
        }

        this.matchModelWithPlayers = model.getData();
        if (isFinishing()) {
            return;
        }
        setupData();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_team_new;
    }

    @Override
    public void onMatchTimeUpdate() {
        // Ticks can still arrive while the activity is finishing, and they are ignored then.
        if (isFinishing()) return;
        updateMatchTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the captain screen ends this screen and passes its data to the
        // caller; any other result leaves the current selection open for editing.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                supportFinishAfterTransition();
            }
        }
    }

    /**
     * Calls onPageSelected on every page except the one showing, so the other pages redraw after a
     * change made on the current page. The loop assumes exactly five pages.
     */
    public void refreshOtherFragmentData() {
        int position = view_pager.getCurrentItem();
        for (int i = 0; i < 5; i++) {
            if (position != i) {
                adapter.getItem(i).onPageSelected();
            }
        }
    }

    /**
     * Stores the sort choice in the shared fields and applies it to every page except the one
     * showing. The loop assumes five pages that are all PlayersFragment.
     */
    public void performFilterOnOtherFragment(int currentSortBy, int currentSortType) {
        this.currentSortBy = currentSortBy;
        this.currentSortType = currentSortType;
        int position = view_pager.getCurrentItem();
        for (int i = 0; i < 5; i++) {
            if (position != i) {
                ((PlayersFragment) adapter.getItem(i)).perFormFilter(currentSortBy, currentSortType);
            }
        }
    }

    /**
     * Stores the team filter in the shared field and applies it to the four pages that are not
     * showing, in the same way as the sort.
     */
    public void performTeamFilterOnOtherFragment(long selectedTeamFilter) {
        this.selectedTeamFilter = selectedTeamFilter;
        int position = view_pager.getCurrentItem();
        for (int i = 0; i < 5; i++) {
            if (position != i) {
                ((PlayersFragment) adapter.getItem(i)).perFormTeamFilter(selectedTeamFilter);
            }
        }
    }
}
