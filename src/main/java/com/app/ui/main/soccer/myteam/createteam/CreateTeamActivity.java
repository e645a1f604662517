/*
 * Runs the squad-building screen for the selected match: the user picks players from four position
 * tabs (GK, DEF, MID, ST) and then continues to a captain screen. initializeComponent reads the
 * intent extras, binds the views and requests the match players. The response fills
 * matchModelWithPlayers, and setupData then preselects any existing team's players, builds the
 * pager and refreshes the counters. Each PlayersFragment reports selection changes through the
 * shared updateSelectedPlayer callback, which keeps allSelectedPlayersIds in pick order and calls
 * calculateData to recompute totals from every player's selected flag. Continue turns those flags
 * into a CustomerTeamModel and forwards it, with the original extras, to ChooseCaptionActivity.
 */
package com.app.ui.main.soccer.myteam.createteam;

import android.app.Activity;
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
import com.app.ui.main.soccer.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MatchTimerListener so the application can push timer ticks, but it registers only
 * between onResume and onPause. Most methods read state loaded by the match players response, so
 * they do nothing or return null until that response has been handled.
 */
public class CreateTeamActivity extends AppBaseActivity implements MatchTimerListener
{

    private ImageView iv_team_one1;
    private ImageView iv_team_two1;
    ToolbarFragment toolbarFragment;
    private TextView tv_max_credit;
    private TextView tv_credit_limit;
    private TextView tv_max_player_in_a_team;
    /**
     * Eleven counter views laid out in a row. updateCounterUi shows the first MAX_PLAYERS of them,
     * and updateCounter activates the first N, where N is the number of players picked so far.
     */
    TextView tv_player_count1, tv_player_count2, tv_player_count3, tv_player_count4, tv_player_count5, tv_player_count6, tv_player_count7, tv_player_count8, tv_player_count9, tv_player_count10, tv_player_count11;

    /**
     * Sum of getCredits() over the selected players, not fantasy points. calculateData rebuilds it
     * from zero, and the fragments read it through the callback's getSelectedPlayerTotalPoints.
     */
    public float totalSelectedPlayerPoints = 0;
    /**
     * Per-position selection counts. getPlayerCount maps type codes 1 to 4 onto these four fields,
     * in the same order as the tabs built in setupViewPager.
     */
    int totalSelectedWckitKeeper = 0;
    int totalSelectedBetsman = 0;
    int totalSelectedAllrounder = 0;
    int totalSelectedBowler = 0;

    private TextView teamOneTv, teamTwoTv;
    private TextView tv_team1players, tv_team2players;
    /**
     * Selected players split by side: a player whose team_id matches team1's id counts here, and
     * every other selected player counts toward totalTeam2Players.
     */
    public int totalTeam1Players = 0;
    public int totalTeam2Players = 0;
    private TextView tv_selected_player;
    private TextView tv_total_player;
    TextView tv_preview_team, tv_continue;
    TextView removeLastPlayer;
    /**
     * Current sort and team filter choices, stored by performFilterOnOtherFragment and
     * performTeamFilterOnOtherFragment. They are public so other code can read the last choice; -1
     * and 0 are just the values before any choice is made.
     */
    public int currentSortBy = -1;
    public int currentSortType = 0;
    public long selectedTeamFilter = 0;
    /**
     * Team parsed from the DATA extra. When it is null the screen is in create mode; otherwise its
     * players are preselected and its captain picks may be carried over.
     */
    CustomerTeamModel customerExistTeam;
    /**
     * Match data with player lists, set only in handleMatchPlayersResponse. It stays null until
     * the request succeeds, which is why calculateData, setupData and generateLatestCustomerTeam
     * return early on null.
     */
    MatchModel matchModelWithPlayers;
    TabLayout create_team_tabs;
    ViewPager view_pager;
    ViewPagerAdapter adapter;
    /**
     * One callback object shared by all four PlayersFragment instances. It is their only route for
     * reporting selection changes and for reading the totals and limits they need to enforce
     * rules.
     */
    PlayersFragment.UpdateSelectedPlayer updateSelectedPlayer = new PlayersFragment.UpdateSelectedPlayer() {
        @Override
        public void updatePlayer(PlayerModel playerModel)
        {
            // Branches on the model's selected flag as it stands when the fragment calls back. A
            // selected player is appended in pick order, and a deselected one is removed from the
            // ordered list.
            if (playerModel.isSelected()) {
                addPlayerId(playerModel);
            } else {
                // contains and remove both use PlayerModel equality. Removing by object deletes
                // the first equal entry, so a deselected player leaves the list wherever it sat in
                // pick order.
                if (allSelectedPlayersIds.contains(playerModel)) {
                    allSelectedPlayersIds.remove(playerModel);
                }
            }
            // Totals are recomputed from all lists rather than adjusted by one. Because of this,
            // counts stay consistent with the flags even if several flags change between
            // callbacks.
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
        public int getPlayerCountByType(int type) {
            return getPlayerCount(type);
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
            // The qualified this is required: an unqualified getTeamSetting() here would call this
            // anonymous class's own method and recurse forever.
            return CreateTeamActivity.this.getTeamSetting();
        }

        @Override
        public TeamModel getTeam1() {
            // Dereferences matchModelWithPlayers directly. The fragments receive this callback
            // only in setupViewPager, which runs from setupData after its null check.
            return matchModelWithPlayers.getTeam1();
        }

        @Override
        public TeamModel getTeam2() {
            return matchModelWithPlayers.getTeam2();
        }
    };
    /**
     * Despite the name, holds the PlayerModel objects themselves, ordered by when each was first
     * added. addPlayerId keeps out duplicates, and removeLastAddedPlayer pops from the end of this
     * list.
     */
    private ArrayList<PlayerModel> allSelectedPlayersIds = new ArrayList<>();

    /**
     * Parses the JSON in the DATA extra on each call and returns null when there are no extras or
     * the string fails isValidString. initializeComponent caches the result in customerExistTeam.
     */
    public CustomerTeamModel getCustomerTeam()
    {
        if (getIntent().getExtras() != null) {
            String data = getIntent().getExtras().getString("DATA");
            if (isValidString(data)) {
                Gson gson = new Gson();
                return gson.fromJson(data, CustomerTeamModel.class);
            }
        }
        return null;
    }

    /**
     * Returns -1 when the extras or the DATA1 key are missing. updateTitle treats an existing team
     * combined with -1 as the clone case.
     */
    public long getCustomerTeamId()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getLong("DATA1", -1);
        }
        return -1;
    }

    /**
     * Contest id from DATA2, or -1 when absent. It is forwarded unchanged to the captain screen.
     */
    public long getMatchContestId() {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getLong("DATA2", -1);
        }
        return -1;
    }

    /**
     * Returns the raw DATA4 text so onClick can pass it on exactly as received; getEntryFeeSuggest
     * parses the same key.
     */
    public String getEntryFeeSuggestString()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("DATA4", "");
        }
        return "";
    }

    /**
     * Parses DATA4 as a JSON string array. For example, ["10","20"] gives a two-element list. A
     * missing or invalid value gives an empty list instead of null.
     */
    public List<String> getEntryFeeSuggest()
    {
        if (getIntent().getExtras() != null) {
            String data = getIntent().getExtras().getString("DATA4", "");
            if (isValidString(data)) {
                Gson gson = new Gson();
                return gson.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
            }
        }

        return new ArrayList<>();
    }

    /**
     * This getter and the three after it read DATA5 to DATA8 as plain strings, defaulting to an
     * empty string. onClick copies them into the next screen's bundle under the same keys.
     */
    public String getEntryFee()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("DATA5", "");
        }
        return "";
    }

    public String getMaxEntryFee()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("DATA6", "");
        }
        return "";
    }

    public String getMultiplier()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("DATA7", "");
        }
        return "";
    }

    public String getMoreEntryFree()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("DATA8", "");
        }
        return "";
    }

    /**
     * Falls back to TS1 both when there are no extras and when the key is missing. That makes TS1
     * the settings variant and the default tab layout for callers that send no type.
     */
    public String getTeamType()
    {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString("TEAM_TYPE", "TS1");
        }
        return "TS1";
    }

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Chooses one of five settings objects by team type. It returns null before the match data
     * arrives or for any type string other than TS1 to TS5. onClick and updateCounterUi check for
     * that null.
     */
    public TeamSettingModel getTeamSetting()
    {
        if (matchModelWithPlayers != null) {
            switch (getTeamType())
            {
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
            }
        }
        return null;
    }

    /**
     * Registration is paired with removal in onPause, so timer ticks reach onMatchTimeUpdate only
     * while this screen is in the foreground.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    /**
     * super is not called, so back does not finish the activity here; showDiscardTeamPopup decides
     * what happens instead.
     */
    @Override
    public void onBackPressed()
    {
        showDiscardTeamPopup();
    }

    /**
     * The order matters. customerExistTeam must be read before updateTitle, toolbarFragment must
     * be assigned before updateTitle and setMatchData use it, and the player request comes last so
     * every view is bound when the response arrives.
     */
    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        customerExistTeam = getCustomerTeam();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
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

        // The max-credit view starts hidden, even though updateUi keeps writing its text.
        updateViewVisibitity(tv_max_credit, View.GONE);

        tv_preview_team = findViewById(R.id.tv_preview_team);
        tv_continue = findViewById(R.id.tv_continue);
        removeLastPlayer = findViewById(R.id.removeLastPlayer);

        // The activity is the click listener for all three buttons; onClick tells them apart by
        // view id.
        tv_preview_team.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        removeLastPlayer.setOnClickListener(this);

        // setMatchData runs after updateTitle. When a selected match exists, updateMatchTimer
        // replaces the left title with the remaining-time text, so the create, clone or update
        // title stays visible only when there is no selected match.
        updateTitle();
        setMatchData();
        getMatchPlayers();
    }

    private void updateTitle()
    {
        // Three modes: no existing team means create; an existing team with team id -1 means
        // clone; an existing team with a real id means update.
        if (customerExistTeam == null) {
            toolbarFragment.setLeftTitle("Create Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        } else if (getCustomerTeamId() == -1) {
            // CLONE CASE
            toolbarFragment.setLeftTitle("Clone Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        } else {
            // UPDATE CASE
            toolbarFragment.setLeftTitle("Update Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the application has a selected match. It shows the timer title and keeps the
     * left toolbar area visible and the center hidden.
     */
    private void setMatchData()
    {
        if (getMatchModel() != null) {
            updateMatchTimer();

            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called from onMatchTimeUpdate on every tick. Once isMatchTimeExpire turns true,
     * showMatchExpireDialog is called again on each later tick that still reaches here.
     */
    private void updateMatchTimer()
    {
        if (getMatchModel() != null) {
            toolbarFragment.setLeftTitle(getMatchModel().getRemainTimeText() + " Left");
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    /**
     * Runs once the match players have loaded. For an existing team, it marks each matching match
     * player as selected and appends it to the pick order by position (GK, then DEF, MID, ST).
     * Remove-last on an edited team therefore starts from the last matched ST player.
     */
    private void setupData()
    {
        if (matchModelWithPlayers == null) {
            return;
        }

        if (customerExistTeam != null) {
            List<PlayerModel> existWicketkeapers = customerExistTeam.getWicketkeapers();
            List<PlayerModel> wicketkeapers = matchModelWithPlayers.getWicketkeapers();
            // Skips a position when either side's list is null or empty, leaving those match
            // players unselected.
            if (wicketkeapers != null && wicketkeapers.size() > 0 && existWicketkeapers != null && existWicketkeapers.size() > 0) {
                for (PlayerModel playerModel : wicketkeapers) {
                    // indexOf compares with equals. The two lists come from separately parsed
                    // JSON, so matching depends on how PlayerModel defines equality, not on object
                    // identity.
                    if (existWicketkeapers.indexOf(playerModel) >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            List<PlayerModel> existBatsmans = customerExistTeam.getBatsmans();
            List<PlayerModel> batsmans = matchModelWithPlayers.getBatsmans();
            if (batsmans != null && batsmans.size() > 0 && existBatsmans != null && existBatsmans.size() > 0) {
                for (PlayerModel playerModel : batsmans) {
                    if (existBatsmans.indexOf(playerModel) >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            List<PlayerModel> existAllrounders = customerExistTeam.getAllrounders();
            List<PlayerModel> allrounders = matchModelWithPlayers.getAllrounders();
            if (allrounders != null && allrounders.size() > 0 && existAllrounders != null && existAllrounders.size() > 0) {
                for (PlayerModel playerModel : allrounders) {
                    if (existAllrounders.indexOf(playerModel) >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            List<PlayerModel> existBowlers = customerExistTeam.getBowlers();
            List<PlayerModel> bowlers = matchModelWithPlayers.getBowlers();
            if (bowlers != null && bowlers.size() > 0 && existBowlers != null && existBowlers.size() > 0) {
                for (PlayerModel playerModel : bowlers) {
                    if (existBowlers.indexOf(playerModel) >= 0) {
                        playerModel.setSelected(true);
                        addPlayerId(playerModel);
                    }
                }
            }

            // At this point the tabs do not exist yet, so the updateUi call inside calculateData
            // returns early. Only the totals are set here; the updateUi call below shows them.
            calculateData();
        }

        // Must run in this order: the header and pager create the tab views, counter visibility
        // depends on the settings, and updateUi needs the custom tab views that createTabs
        // installs.
        setHeaderData();
        setupViewPager();
        updateCounterUi();
        updateUi();
    }

    private void setHeaderData()
    {
        TeamModel team1Model = matchModelWithPlayers.getTeam1();
        TeamModel team2Model = matchModelWithPlayers.getTeam2();
        teamOneTv.setText(team1Model.getName(1));
        loadImage(this, iv_team_one1, null, team1Model.getImage(), R.mipmap.ic_launcher);
        teamTwoTv.setText(team2Model.getName(1));
        loadImage(this, iv_team_two1, null, team2Model.getImage(), R.mipmap.ic_launcher);

        // Fills the per-team limit text; for example, MAX_PLAYERS_PER_TEAM 7 produces "Max 7
        // players from a team".
        String formattedString = String.format("Max %s players from a team", getTeamSetting().getMAX_PLAYERS_PER_TEAM());
        tv_max_player_in_a_team.setText(formattedString);
    }

    /**
     * Builds four PlayersFragment pages in a fixed order: tab index i holds player type i + 1.
     * createTabs, updateUi and the three loops over four tabs at the end of the class all assume
     * this order.
     */
    private void setupViewPager()
    {
        create_team_tabs = findViewById(R.id.create_team_tabs);

        view_pager = findViewById(R.id.view_pager);

        // All three page callbacks are empty. Page changes update nothing in this activity.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        adapter = new ViewPagerAdapter(getFm());

        PlayersFragment gkFragment = new PlayersFragment();
        gkFragment.setPlayersList(matchModelWithPlayers.getWicketkeapers());
        gkFragment.setType(1);
        gkFragment.setMin(getTeamSetting().getMIN_WICKETKEEPER());
        gkFragment.setMax(getTeamSetting().getMAX_WICKETKEEPER());
        gkFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        // The "(0)" titles are only initial labels; createTabs replaces each tab with a custom
        // view that shows the live count.
        adapter.addFragment(gkFragment, "GK (0)");

        PlayersFragment defFragment = new PlayersFragment();
        defFragment.setPlayersList(matchModelWithPlayers.getBatsmans());
        defFragment.setType(2);
        defFragment.setMin(getTeamSetting().getMIN_BATSMAN());
        defFragment.setMax(getTeamSetting().getMAX_BATSMAN());
        defFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(defFragment, "DEF (0)");

        PlayersFragment midFragment = new PlayersFragment();
        midFragment.setPlayersList(matchModelWithPlayers.getAllrounders());
        midFragment.setType(3);
        midFragment.setMin(getTeamSetting().getMIN_ALLROUNDER());
        midFragment.setMax(getTeamSetting().getMAX_ALLROUNDER());
        midFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(midFragment, "MID (0)");

        PlayersFragment stFragment = new PlayersFragment();
        stFragment.setPlayersList(matchModelWithPlayers.getBowlers());
        stFragment.setType(4);
        stFragment.setMin(getTeamSetting().getMIN_BOWLER());
        stFragment.setMax(getTeamSetting().getMAX_BOWLER());
        stFragment.setUpdateSelectedPlayer(updateSelectedPlayer);
        adapter.addFragment(stFragment, "ST (0)");

        view_pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page. createTabs must run afterwards,
        // because getTabAt would return null for tabs that do not exist yet.
        create_team_tabs.setupWithViewPager(view_pager);

        createTabs();

        // TS4 opens on the DEF tab and TS5 on the ST tab; every other type starts on GK.
        if (getTeamType().equals("TS4")) {
            view_pager.setCurrentItem(1);
        } else if (getTeamType().equals("TS5")) {
            view_pager.setCurrentItem(3);
        }

        // Applies the default sort only to the visible page. For TS5 the sort is posted to this
        // thread's looper to run 100 ms later instead of immediately; the lambda captures the
        // fragment, which is effectively final.
        int position = view_pager.getCurrentItem();
        AppBaseFragment fragment = adapter.getItem(position);
        if (getTeamType().equals("TS5")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PlayersFragment) fragment).performDefaultSort();
                }
            }, 100);
        } else {
            ((PlayersFragment) fragment).performDefaultSort();
        }
    }

    /**
     * Maps a fragment type code to its count. For example, type 3 returns totalSelectedAllrounder,
     * and any code outside 1 to 4 returns 0.
     */
    public int getPlayerCount(int type)
    {
        if (type == 1) {
            return totalSelectedWckitKeeper;
        } else if (type == 2) {
            return totalSelectedBetsman;
        } else if (type == 3) {
            return totalSelectedAllrounder;
        } else if (type == 4) {
            return totalSelectedBowler;
        }
        return 0;
    }

    /**
     * Undoes the most recent pick. If players were picked in the order A, B, C, then C is popped
     * from the list. Only the visible tab's fragment receives onPlayerSelected with that player,
     * even when C belongs to another position. The other tabs just redraw their lists. Any
     * exception is caught and ignored.
     */
    private void removeLastAddedPlayer()
    {
        try {
            if (!allSelectedPlayersIds.isEmpty()) {
                PlayerModel model = allSelectedPlayersIds.get(allSelectedPlayersIds.size() - 1);
                allSelectedPlayersIds.remove(allSelectedPlayersIds.size() - 1);
                int selectedTabPosition = view_pager.getCurrentItem();
                for (int i = 0; i < adapter.getCount(); i++) {
                    AppBaseFragment appBaseFragment = adapter.getItem(i);
                    if (appBaseFragment instanceof PlayersFragment) {
                        if (i == selectedTabPosition) {
                            ((PlayersFragment) appBaseFragment).onPlayerSelected(model);
                        } else {
                            ((PlayersFragment) appBaseFragment).adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Appends a player only once. A player already in the list keeps its earlier position, so
     * re-adding does not move it to the end of the pick order.
     */
    private void addPlayerId(PlayerModel playerModel)
    {
        if (!allSelectedPlayersIds.contains(playerModel)) {
            allSelectedPlayersIds.add(playerModel);
        }
    }

    /**
     * Resets all seven totals, then scans the four position lists and counts the selected players.
     * Example: two selected GK players worth 9.5 and 8 credits, one from team1 and one from team2,
     * give GK 2, credits 17.5, team1 1 and team2 1. It returns early while no match data exists.
     */
    private void calculateData()
    {
        if (matchModelWithPlayers == null) {
            return;
        }
        totalSelectedPlayerPoints = 0;
        totalSelectedWckitKeeper = 0;
        totalSelectedBetsman = 0;
        totalSelectedAllrounder = 0;
        totalSelectedBowler = 0;
        totalTeam1Players = 0;
        totalTeam2Players = 0;

        TeamModel team1Model = matchModelWithPlayers.getTeam1();
        List<PlayerModel> wicketkeapers = matchModelWithPlayers.getWicketkeapers();
        for (PlayerModel playerModel : wicketkeapers) {
            if (playerModel.isSelected()) {
                totalSelectedWckitKeeper += 1;
                totalSelectedPlayerPoints += playerModel.getCredits();
                // Any selected player whose team_id differs from team1's id is counted for team2,
                // whatever that id is.
                if (playerModel.getTeam_id() == team1Model.getId()) {
                    totalTeam1Players += 1;
                } else {
                    totalTeam2Players += 1;
                }
            }
        }
        List<PlayerModel> batsmans = matchModelWithPlayers.getBatsmans();
        for (PlayerModel playerModel : batsmans) {
            if (playerModel.isSelected()) {
                totalSelectedBetsman += 1;
                totalSelectedPlayerPoints += playerModel.getCredits();
                if (playerModel.getTeam_id() == team1Model.getId()) {
                    totalTeam1Players += 1;
                } else {
                    totalTeam2Players += 1;
                }
            }
        }
        List<PlayerModel> allrounders = matchModelWithPlayers.getAllrounders();
        for (PlayerModel playerModel : allrounders) {
            if (playerModel.isSelected()) {
                totalSelectedAllrounder += 1;
                totalSelectedPlayerPoints += playerModel.getCredits();
                if (playerModel.getTeam_id() == team1Model.getId()) {
                    totalTeam1Players += 1;
                } else {
                    totalTeam2Players += 1;
                }
            }
        }
        List<PlayerModel> bowlers = matchModelWithPlayers.getBowlers();
        for (PlayerModel playerModel : bowlers) {
            if (playerModel.isSelected()) {
                totalSelectedBowler += 1;
                totalSelectedPlayerPoints += playerModel.getCredits();
                if (playerModel.getTeam_id() == team1Model.getId()) {
                    totalTeam1Players += 1;
                } else {
                    totalTeam2Players += 1;
                }
            }
        }

        // Pushes the new totals to the tabs, header counts, credit text and counter row.
        updateUi();
    }

    /**
     * Number of picked players, taken from the per-position counts that calculateData last
     * computed.
     */
    private int getTotalSelectedPlayers()
    {
        return totalSelectedWckitKeeper + totalSelectedBetsman + totalSelectedAllrounder + totalSelectedBowler;
    }

    /**
     * Inflates one custom view per tab, with the position label and count. Each icon is set but
     * hidden with GONE, and only the GK view is marked activated. If the tab layout is not bound
     * yet, it returns early.
     */
    private void createTabs()
    {
        if (create_team_tabs == null) {
            return;
        }
        TabLayout.Tab tabGk = create_team_tabs.getTabAt(0);
        View tab_layout_gk = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        tab_layout_gk.setActivated(true);
        TextView textView = tab_layout_gk.findViewById(R.id.tv_player_type);
        TextView textView2 = tab_layout_gk.findViewById(R.id.tv_player_type_count);
        ImageView imageView = tab_layout_gk.findViewById(R.id.iv_player_type);
        updateViewVisibitity(imageView, View.GONE);
        textView.setText("GK");
        textView2.setText("(" + totalSelectedWckitKeeper + ")");
        imageView.setImageResource(R.drawable.ic_soccer_wicket);
        tabGk.setCustomView(tab_layout_gk);

        TabLayout.Tab tabDef = create_team_tabs.getTabAt(1);
        View tab_layout_def = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView textView1 = tab_layout_def.findViewById(R.id.tv_player_type);
        TextView textView3 = tab_layout_def.findViewById(R.id.tv_player_type_count);
        ImageView imageView1 = tab_layout_def.findViewById(R.id.iv_player_type);
        updateViewVisibitity(imageView1, View.GONE);
        textView1.setText("DEF");
        textView3.setText("(" + totalSelectedBetsman + ")");
        imageView1.setImageResource(R.drawable.ic_soccer_bat);
        tabDef.setCustomView(tab_layout_def);

        TabLayout.Tab tabMid = create_team_tabs.getTabAt(2);
        View tab_layout_allround = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView textView4 = tab_layout_allround.findViewById(R.id.tv_player_type);
        TextView textView5 = tab_layout_allround.findViewById(R.id.tv_player_type_count);
        ImageView imageView5 = tab_layout_allround.findViewById(R.id.iv_player_type);
        updateViewVisibitity(imageView5, View.GONE);
        textView4.setText("MID");
        textView5.setText("(" + totalSelectedAllrounder + ")");
        imageView5.setImageResource(R.drawable.ic_soccer_allrounder);
        tabMid.setCustomView(tab_layout_allround);

        TabLayout.Tab tabSt = create_team_tabs.getTabAt(3);
        View tab_layout_bowler = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab, null);
        TextView textView6 = tab_layout_bowler.findViewById(R.id.tv_player_type);
        TextView textView7 = tab_layout_bowler.findViewById(R.id.tv_player_type_count);
        ImageView imageView6 = tab_layout_bowler.findViewById(R.id.iv_player_type);
        updateViewVisibitity(imageView6, View.GONE);
        textView6.setText("ST");
        textView7.setText("(" + totalSelectedBowler + ")");
        imageView6.setImageResource(R.drawable.ic_soccer_ball);
        tabSt.setCustomView(tab_layout_bowler);
    }

    /**
     * Returns early until setupViewPager has bound the tab layout. After that, it relies on the
     * custom views installed by createTabs, so it must not run between setupWithViewPager and
     * createTabs.
     */
    private void updateUi()
    {
        if (create_team_tabs == null) {
            return;
        }
        View tab_layout_gk = create_team_tabs.getTabAt(0).getCustomView();
        TextView textView = tab_layout_gk.findViewById(R.id.tv_player_type);
        TextView textView2 = tab_layout_gk.findViewById(R.id.tv_player_type_count);
        ImageView imageView = tab_layout_gk.findViewById(R.id.iv_player_type);
        textView.setText("GK");
        textView2.setText("(" + totalSelectedWckitKeeper + ")");

        View tab_layout_def = create_team_tabs.getTabAt(1).getCustomView();
        TextView textView1 = tab_layout_def.findViewById(R.id.tv_player_type);
        TextView textView3 = tab_layout_def.findViewById(R.id.tv_player_type_count);
        ImageView imageView1 = tab_layout_def.findViewById(R.id.iv_player_type);
        textView1.setText("DEF");
        textView3.setText("(" + totalSelectedBetsman + ")");

        View tab_layout_allround = create_team_tabs.getTabAt(2).getCustomView();
        TextView textView4 = tab_layout_allround.findViewById(R.id.tv_player_type);
        TextView textView5 = tab_layout_allround.findViewById(R.id.tv_player_type_count);
        ImageView imageView5 = tab_layout_allround.findViewById(R.id.iv_player_type);
        textView4.setText("MID");
        textView5.setText("(" + totalSelectedAllrounder + ")");

        View tab_layout_bowler = create_team_tabs.getTabAt(3).getCustomView();
        TextView textView6 = tab_layout_bowler.findViewById(R.id.tv_player_type);
        TextView textView7 = tab_layout_bowler.findViewById(R.id.tv_player_type_count);
        ImageView imageView6 = tab_layout_bowler.findViewById(R.id.iv_player_type);
        textView6.setText("ST");
        textView7.setText("(" + totalSelectedBowler + ")");

        tv_team1players.setText(String.valueOf(totalTeam1Players));
        tv_team2players.setText(String.valueOf(totalTeam2Players));

        // Remaining credit is MAX_CREDITS minus the selected credits, then trimmed: a formatted
        // 82.50 becomes 82.5, and 83.00 becomes 83 through the ".00" removal. The contains(".")
        // check stops a whole number such as 30 from losing its final zero.
        String creditLimit = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS() - totalSelectedPlayerPoints).replaceAll("\\.00", "");
        if (creditLimit.contains(".") && creditLimit.endsWith("0")) {
            creditLimit = creditLimit.substring(0, creditLimit.length() - 1);
        }

        // Same trimming as above, applied to the credit cap itself. For example, a formatted
        // 100.00 is shown as "/100".
        String maxAllowedCredit = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS()).replaceAll("\\.00", "");
        if (maxAllowedCredit.contains(".") && maxAllowedCredit.endsWith("0")) {
            maxAllowedCredit = maxAllowedCredit.substring(0, maxAllowedCredit.length() - 1);
        }
        tv_credit_limit.setText(creditLimit);
        tv_max_credit.setText("/" + maxAllowedCredit);
        tv_selected_player.setText(getTotalSelectedPlayers() + "");
        tv_total_player.setText("/" + getTeamSetting().getMAX_PLAYERS());

        // Continue is marked activated once the pick count reaches MAX_PLAYERS. onClick still
        // checks for an exact match before moving on.
        if (getTotalSelectedPlayers() < getTeamSetting().getMAX_PLAYERS()) {
            tv_continue.setActivated(false);
        } else {
            tv_continue.setActivated(true);
        }
        updateCounter();
    }

    /**
     * Activates the first N of the eleven counter views for N picked players. A count above 11
     * matches no branch and leaves the views as they were.
     */
    private void updateCounter()
    {
        int totalSelectedPlayers = getTotalSelectedPlayers();
        if (totalSelectedPlayers == 0) {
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
        } else if (totalSelectedPlayers == 1) {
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
        } else if (totalSelectedPlayers == 2) {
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
        } else if (totalSelectedPlayers == 3) {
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
        } else if (totalSelectedPlayers == 4) {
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
        } else if (totalSelectedPlayers == 5) {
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
        } else if (totalSelectedPlayers == 6) {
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
        } else if (totalSelectedPlayers == 7) {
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
        } else if (totalSelectedPlayers == 8) {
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
        } else if (totalSelectedPlayers == 9) {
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
        } else if (totalSelectedPlayers == 10) {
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
        } else if (totalSelectedPlayers == 11) {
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
     * Shows as many counter views as MAX_PLAYERS allows and hides the rest. For example, 7 shows
     * views 1 to 7. Null settings or a value above 11 leave the visibility unchanged.
     */
    private void updateCounterUi()
    {
        TeamSettingModel teamSettings = getTeamSetting();
        if (teamSettings == null) {
            return;
        }

        if (teamSettings.getMAX_PLAYERS() == 0) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 1) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 2) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 3) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 4) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 5) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 6) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 7) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 8) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 9) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 10) {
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
        } else if (teamSettings.getMAX_PLAYERS() == 11) {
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
     * Builds a fresh team from the current selected flags. The id and name come from the existing
     * team, or are 0 and an empty string in create mode. The team counts come from the last
     * calculateData run. Returns null before the match data loads.
     */
    private CustomerTeamModel generateLatestCustomerTeam()
    {
        if (matchModelWithPlayers == null) {
            return null;
        }
        CustomerTeamModel customerTeamModel = new CustomerTeamModel();
        customerTeamModel.setTeam1(matchModelWithPlayers.getTeam1());
        customerTeamModel.setTeam2(matchModelWithPlayers.getTeam2());
        customerTeamModel.setId(customerExistTeam != null ? customerExistTeam.getId() : 0);
        customerTeamModel.setName(customerExistTeam != null ? customerExistTeam.getName() : "");
        customerTeamModel.setTeam1Players(totalTeam1Players);
        customerTeamModel.setTeam2Players(totalTeam2Players);

        // Captain, vice captain and trump are carried over from the existing team only if that
        // player is still selected. Otherwise they stay unset on the new model.
        PlayerModel captain = null, vise_captain = null, trump = null;
        if (customerExistTeam != null) {
            captain = customerExistTeam.getCaptain();
            vise_captain = customerExistTeam.getVise_captain();
            trump = customerExistTeam.getTrump();
        }
        customerTeamModel.setWicketkeapers(new ArrayList<>());
        customerTeamModel.setBatsmans(new ArrayList<>());
        customerTeamModel.setAllrounders(new ArrayList<>());
        customerTeamModel.setBowlers(new ArrayList<>());

        List<PlayerModel> wicketkeapers = matchModelWithPlayers.getWicketkeapers();
        if (wicketkeapers != null && wicketkeapers.size() > 0) {
            for (PlayerModel playerModel : wicketkeapers) {
                // Sets the player type on every match player, selected or not. This changes the
                // shared objects in matchModelWithPlayers, not copies of them.
                playerModel.setPlayerType(1);
                if (playerModel.isSelected()) {
                    customerTeamModel.getWicketkeapers().add(playerModel);
                    // Compares by player_id rather than by object. When the ids match, the
                    // existing team's own captain object is stored instead of the match player.
                    if (captain != null && playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (vise_captain != null && playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (trump != null && playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        // The same pass for DEF players, marked with type 2 and added to the batsmans list.
        List<PlayerModel> batsmans = matchModelWithPlayers.getBatsmans();
        if (batsmans != null && batsmans.size() > 0) {
            for (PlayerModel playerModel : batsmans) {
                playerModel.setPlayerType(2);
                if (playerModel.isSelected()) {
                    customerTeamModel.getBatsmans().add(playerModel);
                    if (captain != null && playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (vise_captain != null && playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (trump != null && playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        // The same pass for MID players, marked with type 3 and added to the allrounders list.
        List<PlayerModel> allrounders = matchModelWithPlayers.getAllrounders();
        if (allrounders != null && allrounders.size() > 0) {
            for (PlayerModel playerModel : allrounders) {
                playerModel.setPlayerType(3);
                if (playerModel.isSelected()) {
                    customerTeamModel.getAllrounders().add(playerModel);
                    if (captain != null && playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (vise_captain != null && playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (trump != null && playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        // The same pass for ST players, marked with type 4 and added to the bowlers list.
        List<PlayerModel> bowlers = matchModelWithPlayers.getBowlers();
        if (bowlers != null && bowlers.size() > 0) {
            for (PlayerModel playerModel : bowlers) {
                playerModel.setPlayerType(4);
                if (playerModel.isSelected()) {
                    customerTeamModel.getBowlers().add(playerModel);
                    if (captain != null && playerModel.getPlayer_id().equals(captain.getPlayer_id())) {
                        customerTeamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if (vise_captain != null && playerModel.getPlayer_id().equals(vise_captain.getPlayer_id())) {
                        customerTeamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if (trump != null && playerModel.getPlayer_id().equals(trump.getPlayer_id())) {
                        customerTeamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        return customerTeamModel;
    }

    /**
     * Handles the three buttons wired up in initializeComponent: remove last, preview and
     * continue.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.removeLastPlayer) {
            removeLastAddedPlayer();
        } else if (v.getId() == R.id.tv_preview_team) {
            openTeamPreviewDialog();
        } else if (v.getId() == R.id.tv_continue) {
            // Settings can be missing before the players load or for an unknown team type, so the
            // error message is shown before any settings value is read.
            if (getTeamSetting() == null) {
                showErrorMsg("Something went wrong.");
                return;
            }
            // Moves on only when the pick count equals MAX_PLAYERS. Otherwise it shows how many
            // are missing; for example, a limit of 11 with 8 picked gives "Pick 3 more players to
            // complete your team".
            if (getTotalSelectedPlayers() == getTeamSetting().getMAX_PLAYERS()) {
                CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();
                if (customerTeamModel == null) {
                    return;
                }
                // Reuses the incoming extra keys so the captain screen reads the same names. DATA
                // now carries the freshly built team JSON instead of the team this screen
                // received.
                Bundle bundle = new Bundle();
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
                String formattedString = String.format("Pick %s more players to complete your team", getTeamSetting().getMAX_PLAYERS() - getTotalSelectedPlayers());
                showErrorMsg(formattedString);
            }
        }
    }

    /**
     * Starts the captain screen with request code 103, which onActivityResult checks before
     * passing a success back up.
     */
    private void goToChooseCaptionActivity(Bundle bundle)
    {
        Intent intent = new Intent(this, ChooseCaptionActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Builds a team from the current picks, which may be incomplete, and shows it in a preview
     * dialog. It does nothing until the match data has loaded.
     */
    private void openTeamPreviewDialog()
    {
        CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();
        if (customerTeamModel == null) {
            return;
        }

        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(customerTeamModel);
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_create_team_new;
    }

    /**
     * Without a selected match no request is sent, so the player lists, tabs and counters are
     * never built.
     */
    private void getMatchPlayers()
    {
        if (getMatchModel() != null) {
            displayProgressBar(false);
            getWebRequestHelper().getMatchPlayers(getMatchModel().getMatch_id(), this);
        }
    }

    /**
     * Dismisses the progress bar before anything else, so every response ends the loading state.
     * Responses with code 401 or 412 return right after the base class has handled them.
     */
    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401) {
            return;
        }
        if (webRequest.getResponseCode() == 412) {
            return;
        }
        // 9: match players request
        if (webRequest.getWebRequestId() == 9) {
            handleMatchPlayersResponse(webRequest);
        }
    }

    /**
     * A response that cannot be parsed is ignored. On success the data is stored even if the
     * activity is finishing, but setupData and error messages run only while the activity is still
     * alive.
     */
    private void handleMatchPlayersResponse(WebRequest webRequest)
    {
        MatchPlayersResponseModel matchPlayersResponseModel = webRequest.getResponsePojo(MatchPlayersResponseModel.class);
        if (matchPlayersResponseModel == null) {
            return;
        }
        if (!matchPlayersResponseModel.isError()) {
            matchModelWithPlayers = matchPlayersResponseModel.getData();
            if (isFinishing()) {
                return;
            }
            setupData();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(matchPlayersResponseModel.getMessage());
        }
    }

    /**
     * Ignores ticks while the activity is finishing and otherwise refreshes the remaining-time
     * title.
     */
    @Override
    public void onMatchTimeUpdate()
    {
        if (isFinishing()) {
            return;
        }
        updateMatchTimer();
    }

    /**
     * When the captain screen succeeds, this screen returns the same result data to its own caller
     * and closes. Any other result keeps the user here with the picks unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            supportFinishAfterTransition();
        }
    }

    /**
     * Calls onPageSelected on each of the three pages that are not visible. It assumes the pager
     * has been built with exactly four pages.
     */
    public void refreshOtherFragmentData()
    {
        int selectedTabPosition = view_pager.getCurrentItem();
        for (int i = 0; i < 4; i++) {
            if (selectedTabPosition != i) {
                adapter.getItem(i).onPageSelected();
            }
        }
    }

    /**
     * Stores the sort choice and applies it to the three non-visible tabs; the visible tab is left
     * untouched here.
     */
    public void performFilterOnOtherFragment(int currentSortBy, int currentSortType)
    {
        this.currentSortBy = currentSortBy;
        this.currentSortType = currentSortType;
        int selectedTabPosition = view_pager.getCurrentItem();
        for (int i = 0; i < 4; i++) {
            if (selectedTabPosition != i) {
                ((PlayersFragment) adapter.getItem(i)).perFormFilter(currentSortBy, currentSortType);
            }
        }
    }

    /**
     * Stores the team filter and applies it to the three non-visible tabs in the same way, leaving
     * the current tab to handle itself.
     */
    public void performTeamFilterOnOtherFragment(long selectedTeamFilter)
    {
        this.selectedTeamFilter = selectedTeamFilter;
        int selectedTabPosition = view_pager.getCurrentItem();
        for (int i = 0; i < 4; i++) {
            if (selectedTabPosition != i) {
                ((PlayersFragment) adapter.getItem(i)).perFormTeamFilter(selectedTeamFilter);
            }
        }
    }
}
