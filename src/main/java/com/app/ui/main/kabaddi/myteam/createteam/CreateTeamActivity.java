/*
 * Lets the user build a squad from the three player groups of one match, shown as the DEF, ALL and
 * RAI tabs, while tracking credits, per-team counts and a row of progress indicators.
 * initializeComponent reads the intent extras, sets up the toolbar and starts the match-players
 * request. A successful response is stored in matchModelWithPlayers and then passed to setupData,
 * which pre-selects an existing team's players, builds the pager and fills the UI. Each
 * PlayersFragment reports selection changes through the shared updateSelectedPlayer callback. That
 * callback keeps allSelectedPlayersIds in pick order and calls calculateData, which recomputes
 * every total from the players' selected flags and then redraws. Continue packs a fresh team
 * snapshot and the incoming extras into ChooseCaptionActivity, and a successful result from that
 * screen is passed back to the caller.
 */
package com.app.ui.main.kabaddi.myteam.createteam;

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
import com.app.ui.main.kabaddi.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MatchTimerListener so the app-wide timer can call onMatchTimeUpdate while the screen
 * is resumed. The selection counters it keeps are public or exposed through updateSelectedPlayer,
 * so the fragments can read them.
 */
public class CreateTeamActivity extends AppBaseActivity implements MatchTimerListener {

    ViewPager view_pager;
    TabLayout create_team_tabs;
    ViewPagerAdapter adapter;
    /**
     * Stays null until a match-players response without an error arrives, and most methods return
     * early while it is null. Its three player lists are handed to the fragments in
     * setupViewPager, and calculateData reads the selected flags from these same lists.
     */
    MatchModel matchModelWithPlayers;
    /**
     * Team decoded from the "DATA" extra. When it is non-null the screen is in clone or update
     * mode: its players are pre-selected in setupData, and its captain, vice captain and trump
     * carry over in generateLatestCustomerTeam.
     */
    CustomerTeamModel customerExistTeam;
    TextView removeLastPlayer;
    private TextView teamOneTv;
    private TextView teamTwoTv;
    private TextView tv_team1players;
    private TextView tv_team2players;
    TextView tv_preview_team;
    TextView tv_continue;
    /**
     * Sum of getCredits over all selected players. calculateData resets it to zero and rebuilds
     * it, and updateUi subtracts it from MAX_CREDITS to show the remaining credits.
     */
    public float totalSelectedPlayerPoints = 0;
    /**
     * Per-group selected counts, indexed by the fragment types 1, 2 and 3 through getPlayerCount;
     * their sum is the total checked against MAX_PLAYERS.
     */
    int totalSelectedWckitKeeper = 0;
    int totalSelectedBetsman = 0;
    int totalSelectedAllrounder = 0;
    /**
     * Selected players split by team: a player counts for team 1 when its team id equals team1's
     * id, and for team 2 otherwise.
     */
    public int totalTeam1Players = 0;
    public int totalTeam2Players = 0;
    /**
     * Last sort and team filter applied across the pages; they are stored by
     * performFilterOnOtherFragment and performTeamFilterOnOtherFragment.
     */
    public int currentSortBy = -1;
    public int currentSortType = 0;
    public long selectedTeamFilter = 0;

    /**
     * Eleven progress indicators. updateCounterUi shows the first MAX_PLAYERS of them, and
     * updateCounter activates as many as there are selected players.
     */
    TextView tv_player_count1,tv_player_count2,tv_player_count3,tv_player_count4,
    tv_player_count5,tv_player_count6,tv_player_count7,tv_player_count8,
    tv_player_count9,tv_player_count10,tv_player_count11;

    private ImageView iv_team_one1;
    private ImageView iv_team_two1;
    ToolbarFragment toolbarFragment;

    private TextView tv_max_player_in_a_team,tv_selected_player,tv_total_player,tv_credit_limit,tv_max_credit;

    /**
     * Returns null when there are no extras or when isValidString rejects the "DATA" string;
     * otherwise it parses the JSON with Gson on every call.
     */
    public CustomerTeamModel getCustomerTeam() {
        if(getIntent().getExtras() != null){
            String json = getIntent().getExtras().getString("DATA");
            if(isValidString(json)){
                return new Gson().fromJson(json, CustomerTeamModel.class);
            }
        }
        return null;
    }

    /**
     * A value of -1 means the extra is absent. updateTitle treats a non-null team together with -1
     * as a clone rather than an update.
     */
    public long getCustomerTeamId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getLong("DATA1",-1);
        }
        return -1;
    }

    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getLong("DATA2",-1);
        }
        return -1;
    }

    /**
     * Raw "DATA4" string, forwarded unchanged to the next screen; getEntryFeeSuggest parses the
     * same extra into a list.
     */
    public String getEntryFeeSuggestString() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("DATA4","");
        }
        return "";
    }

    /**
     * Parses "DATA4" as a JSON string list. It returns an empty list when the extras or the string
     * are missing or rejected by isValidString.
     */
    public List<String> getEntryFeeSuggest() {
        Bundle bundle = getIntent().getExtras();
        String json = "";
        if (bundle != null){
            json = bundle.getString("DATA4","");
        }
        if(isValidString(json)){
            return new Gson().fromJson(json,new TypeToken<List<String>>(){}.getType());
        }
        return new ArrayList<>();
    }

    /**
     * This and the three getters after it read pass-through strings ("DATA5" to "DATA8") and
     * default to an empty string; onClick copies them into the next screen's bundle under the same
     * keys.
     */
    public String getEntryFee() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("DATA5","");
        }
        return "";
    }

    public String getMaxEntryFee() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("DATA6","");
        }
        return "";
    }

    public String getMultiplier() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("DATA7","");
        }
        return "";
    }

    public String getMoreEntryFree() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("DATA8","");
        }
        return "";
    }

    /**
     * Defaults to "TS1" both without extras and without the key, so getTeamSetting always has a
     * type string to switch on.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            return bundle.getString("TEAM_TYPE", "TS1");
        }
        return "TS1";
    }

    /**
     * The selected match comes from the application singleton and may be null; setMatchData,
     * updateMatchTimer and getMatchPlayers each return early in that case.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Picks the settings block that matches the team type. It returns null before player data has
     * loaded or for a type not listed here. updateCounterUi and the continue click check for null;
     * setHeaderData and setupViewPager run only from setupData after the data has loaded, and
     * updateUi gets past its guard only after setupViewPager.
     */
    public TeamSettingModel getTeamSetting() {
        if (matchModelWithPlayers != null) {
            String teamType = getTeamType();
            switch (teamType) {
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

    @Override
    public void onResume() {
        // The listener is registered only while resumed, and onPause removes it, so timer ticks
        // reach the screen only while it is in the foreground.
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public void onBackPressed() {
        showDiscardTeamPopup();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_team_new;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        customerExistTeam = getCustomerTeam();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        // toolbarFragment is set only when the toolbar slot holds a fragment, and updateTitle and
        // setMatchData call it straight afterwards.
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

        // Indicators 8 to 11 start hidden; updateCounterUi later sets the visibility of all eleven
        // from MAX_PLAYERS once the settings are known.
        updateViewVisibitity(tv_player_count8,View.GONE);
        updateViewVisibitity(tv_player_count9,View.GONE);
        updateViewVisibitity(tv_player_count10,View.GONE);
        updateViewVisibitity(tv_player_count11,View.GONE);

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

        // The max-credit text stays hidden, although updateUi still writes "/max" into it on every
        // refresh.
        updateViewVisibitity(tv_max_credit,View.GONE);

        tv_preview_team = findViewById(R.id.tv_preview_team);
        tv_continue = findViewById(R.id.tv_continue);
        removeLastPlayer = findViewById(R.id.removeLastPlayer);
        tv_preview_team.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
        removeLastPlayer.setOnClickListener(this);
        // setMatchData runs after updateTitle and, when a match is selected, replaces the left
        // title with the remaining time ("<time> Left"). The mode title therefore remains only
        // when no match is selected.
        updateTitle();
        setMatchData();
        getMatchPlayers();
    }

    /**
     * Chooses among three titles: no existing team means create; an existing team with id -1 means
     * clone; an existing team with any other id means update.
     */
    private void updateTitle() {
        if(customerExistTeam == null){
            toolbarFragment.setLeftTitle("Create Your Squad");
            toolbarFragment.setCenterVisibility(View.GONE);
            toolbarFragment.setLeftVisibility(View.VISIBLE);
        }else{
            if(getCustomerTeamId() == -1){
                toolbarFragment.setLeftTitle("Clone Your Squad");
                toolbarFragment.setCenterVisibility(View.GONE);
                toolbarFragment.setLeftVisibility(View.VISIBLE);
            }else{
                toolbarFragment.setLeftTitle("Update Your Squad");
                toolbarFragment.setCenterVisibility(View.GONE);
                toolbarFragment.setLeftVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the timer title and keeps the centre title hidden and the left one visible; it
     * does nothing without a selected match.
     */
    private void setMatchData() {
        if(getMatchModel() == null){
            return;
        }
        updateMatchTimer();
        toolbarFragment.setCenterVisibility(View.GONE);
        toolbarFragment.setLeftVisibility(View.VISIBLE);
    }

    /**
     * Called once at start-up and again on every timer tick through onMatchTimeUpdate. It rewrites
     * the left title and calls showMatchExpireDialog whenever the match time has expired.
     */
    private void updateMatchTimer() {
        if(getMatchModel() == null){
            return;
        }
        toolbarFragment.setLeftTitle(getMatchModel().getRemainTimeText() + " Left");
        if(getMatchModel().isMatchTimeExpire()){
            showMatchExpireDialog();
        }
    }

    /**
     * In edit or clone mode, each player in the match lists that also appears in the team's list
     * for the same group is marked selected and queued in pick order, and the totals are then
     * recomputed. setupViewPager must come before updateCounterUi and updateUi, because updateUi
     * needs the tabs; the calculateData call here therefore skips its own updateUi, and the final
     * call fills in the counts.
     */
    private void setupData() {
        if(matchModelWithPlayers == null){
            return;
        }
        if(customerExistTeam != null){
            List<PlayerModel> list1 = customerExistTeam.getWicketkeapers();
            List<PlayerModel> list2 = matchModelWithPlayers.getWicketkeapers();
            // Both lists must be non-null and non-empty, so a group missing on either side leaves
            // no player selected in that group.
            if(list2 != null && list2.size() > 0 && list1 != null && list1.size() > 0){
                for(PlayerModel player : list2){
                    // The match is found through PlayerModel equality, and it is the match-list
                    // object that gets flagged, because the fragments and calculateData read those
                    // objects.
                    int indexOf = list1.indexOf(player);
                    if(indexOf >= 0){
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }

            List<PlayerModel> list3 = customerExistTeam.getBatsmans();
            List<PlayerModel> list4 = matchModelWithPlayers.getBatsmans();
            if(list4 != null && list4.size() > 0 && list3 != null && list3.size() > 0){
                for(PlayerModel player : list4){
                    int indexOf = list3.indexOf(player);
                    if(indexOf >= 0){
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }

            List<PlayerModel> list5 = customerExistTeam.getAllrounders();
            List<PlayerModel> list6 = matchModelWithPlayers.getAllrounders();
            if(list6 != null && list6.size() > 0 && list5 != null && list5.size() > 0){
                for(PlayerModel player : list6){
                    int indexOf = list5.indexOf(player);
                    if(indexOf >= 0){
                        player.setSelected(true);
                        addPlayerId(player);
                    }
                }
            }
            calculateData();
        }
        setHeaderData();
        setupViewPager();
        updateCounterUi();
        updateUi();
    }

    /**
     * Fills the two team names and logos, falling back to the launcher icon. It also shows the
     * per-team cap; for example, a MAX_PLAYERS_PER_TEAM of 7 gives "Max 7 players from a team".
     */
    private void setHeaderData() {
        TeamModel team1 = matchModelWithPlayers.getTeam1();
        TeamModel team2 = matchModelWithPlayers.getTeam2();

        teamOneTv.setText(team1.getName(1));
        loadImage(this, iv_team_one1, null, team1.getImage(), R.mipmap.ic_launcher);
        teamTwoTv.setText(team2.getName(1));
        loadImage(this, iv_team_two1, null, team2.getImage(), R.mipmap.ic_launcher);
        String msg = String.format("Max %s players from a team",getTeamSetting().getMAX_PLAYERS_PER_TEAM());
        tv_max_player_in_a_team.setText(msg);
    }

    /**
     * Creates one PlayersFragment per group, with types 1 to 3 matching getPlayerCount, min and
     * max limits from the current settings, and the shared updateSelectedPlayer callback. The
     * "(0)" titles are only placeholders until createTabs installs the custom tab views.
     */
    private void setupViewPager() {
        create_team_tabs = findViewById(R.id.create_team_tabs);
        view_pager =  findViewById(R.id.view_pager);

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

        adapter = new ViewPagerAdapter(getFm());

        PlayersFragment playersFragment1 = new PlayersFragment();
        playersFragment1.setPlayersList(matchModelWithPlayers.getWicketkeapers());
        playersFragment1.setType(1);
        playersFragment1.setMin(getTeamSetting().getMIN_WICKETKEEPER());
        playersFragment1.setMax(getTeamSetting().getMAX_WICKETKEEPER());
        playersFragment1.setUpdateSelectedPlayer(updateSelectedPlayer);

        adapter.addFragment(playersFragment1, "DEF (0)");

        PlayersFragment playersFragment2 = new PlayersFragment();
        playersFragment2.setPlayersList(matchModelWithPlayers.getBatsmans());
        playersFragment2.setType(2);
        playersFragment2.setMin(getTeamSetting().getMIN_BATSMAN());
        playersFragment2.setMax(getTeamSetting().getMAX_BATSMAN());
        playersFragment2.setUpdateSelectedPlayer(updateSelectedPlayer);

        adapter.addFragment(playersFragment2, "ALL (0)");

        PlayersFragment playersFragment3 = new PlayersFragment();
        playersFragment3.setPlayersList(matchModelWithPlayers.getAllrounders());
        playersFragment3.setType(3);
        playersFragment3.setMin(getTeamSetting().getMIN_ALLROUNDER());
        playersFragment3.setMax(getTeamSetting().getMAX_ALLROUNDER());
        playersFragment3.setUpdateSelectedPlayer(updateSelectedPlayer);

        adapter.addFragment(playersFragment3, "RAI (0)");

        view_pager.setAdapter(adapter);
        create_team_tabs.setupWithViewPager(view_pager);

        // Must run after setupWithViewPager, because the tabs it customises are created from the
        // adapter's pages.
        createTabs();
        // TS4 opens the second page. For TS5, ViewPager clamps an index past the end, so 3 lands
        // on the last of the three pages (index 2).
        if(getTeamType().equals("TS4")){
            view_pager.setCurrentItem(1);
        }else if(getTeamType().equals("TS5")){
            view_pager.setCurrentItem(3);
        }

        // The default sort is applied only to the fragment on the current page, after the page
        // choice above.
        int position = view_pager.getCurrentItem();
        AppBaseFragment fragment = adapter.getItem(position);
        if(getTeamType().equals("TS5")){
            // sort after the pager has switched to the selected page
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PlayersFragment) fragment).performDefaultSort();
                }
            }, 100);
        }else{
            ((PlayersFragment) fragment).performDefaultSort();
        }
    }

    /**
     * Maps the fragment types 1, 2 and 3 to their group counters; any other type returns 0.
     */
    public int getPlayerCount(int type) {
        if(type == 1){
            return totalSelectedWckitKeeper;
        }else if(type == 2){
            return totalSelectedBetsman;
        }else if(type == 3){
            return totalSelectedAllrounder;
        }
        return 0;
    }

    /**
     * Undo for the most recent pick. The player is popped from the pick-order list first. The
     * fragment on the current page then receives it through onPlayerSelected, while the other
     * pages only redraw their adapters. Any exception is caught and ignored, and an empty list
     * returns at once.
     */
    private void removeLastAddedPlayer() {
        try {
            if (allSelectedPlayersIds.isEmpty()) {
                return;
            }
            PlayerModel playerModel = allSelectedPlayersIds.get(allSelectedPlayersIds.size() - 1);
            allSelectedPlayersIds.remove(allSelectedPlayersIds.size() - 1);
            int position = view_pager.getCurrentItem();
            for (int i = 0; i < adapter.getCount(); i++) {
                AppBaseFragment appBaseFragment = adapter.getItem(i);
                if (appBaseFragment instanceof PlayersFragment) {
                    if (i == position) {
                        ((PlayersFragment) appBaseFragment).onPlayerSelected(playerModel);
                    }else{
                        ((PlayersFragment) appBaseFragment).adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * PlayerModel objects in the order they were picked, without duplicates (see addPlayerId).
     * removeLastAddedPlayer uses it as a stack; the totals come from the selected flags, not from
     * this list.
     */
    private ArrayList<PlayerModel> allSelectedPlayersIds = new ArrayList<>();

    /**
     * The single callback shared by all three fragments. updatePlayer keeps the pick order in step
     * with the player's selected flag and then recomputes the totals; the remaining methods let a
     * fragment read the current counts, credits, settings and both teams.
     */
    PlayersFragment.UpdateSelectedPlayer updateSelectedPlayer = new PlayersFragment.UpdateSelectedPlayer() {
        @Override
        public void updatePlayer(PlayerModel playerModel) {
            if (playerModel.isSelected()) {
                addPlayerId(playerModel);
            } else {
                if(allSelectedPlayersIds.contains(playerModel)){
                    allSelectedPlayersIds.remove(playerModel);
                }
            }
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
            return CreateTeamActivity.this.getTeamSetting();
        }

        @Override
        public TeamModel getTeam1() {
            // Both team getters read matchModelWithPlayers directly; the fragments receive this
            // callback only in setupViewPager, which runs after the data has loaded.
            return matchModelWithPlayers.getTeam1();
        }

        @Override
        public TeamModel getTeam2() {
            return matchModelWithPlayers.getTeam2();
        }
    };

    /**
     * Equality-based de-duplication, so re-adding a player already in the list keeps its original
     * position in the pick order.
     */
    private void addPlayerId(PlayerModel playerModel) {
        if(!allSelectedPlayersIds.contains(playerModel)){
            allSelectedPlayersIds.add(playerModel);
        }
    }

    /**
     * Rebuilds every total from scratch by scanning the selected flags in all three lists, so the
     * result does not depend on the pick order or on earlier values. For example, a selected
     * player with 9.5 credits from team 1 and one with 8 credits from team 2 give points 17.5 and
     * team counts 1 and 1. It ends by redrawing through updateUi.
     */
    private void calculateData() {
        if(matchModelWithPlayers == null){
            return;
        }
        totalSelectedPlayerPoints = 0;
        totalSelectedWckitKeeper = 0;
        totalSelectedBetsman = 0;
        totalSelectedAllrounder = 0;
        totalTeam1Players = 0;
        totalTeam2Players = 0;
        TeamModel team1 = matchModelWithPlayers.getTeam1();
        List<PlayerModel> list1 = matchModelWithPlayers.getWicketkeapers();
        for(PlayerModel model : list1){
            if(model.isSelected()){
                totalSelectedWckitKeeper++;
                totalSelectedPlayerPoints += model.getCredits();
                // Every selected player whose team id differs from team1's id is counted for team
                // 2.
                if(model.getTeam_id() == team1.getId()){
                    totalTeam1Players++;
                }else{
                    totalTeam2Players++;
                }
            }
        }
        List<PlayerModel> list2 = matchModelWithPlayers.getBatsmans();
        for(PlayerModel model : list2){
            if(model.isSelected()){
                totalSelectedBetsman++;
                totalSelectedPlayerPoints += model.getCredits();
                if(model.getTeam_id() == team1.getId()){
                    totalTeam1Players++;
                }else{
                    totalTeam2Players++;
                }
            }
        }
        List<PlayerModel> list3 = matchModelWithPlayers.getAllrounders();
        for(PlayerModel model : list3){
            if(model.isSelected()){
                totalSelectedAllrounder++;
                totalSelectedPlayerPoints += model.getCredits();
                if(model.getTeam_id() == team1.getId()){
                    totalTeam1Players++;
                }else{
                    totalTeam2Players++;
                }
            }
        }
        updateUi();
    }

    private int getTotalSelectedPlayers() {
        return totalSelectedWckitKeeper + totalSelectedBetsman + totalSelectedAllrounder;
    }

    /**
     * Replaces each tab's default view with an inflated include_create_team_tab layout and writes
     * the current group counts into it; the type icon is set but hidden. updateUi later looks up
     * views inside these custom views, so this must run first.
     */
    private void createTabs() {
        if(create_team_tabs == null){
            return;
        }
        TabLayout.Tab tab = create_team_tabs.getTabAt(0);
        View view = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab,null);

        TextView tv_player_type = view.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type = view.findViewById(R.id.iv_player_type);
        view.setActivated(true);

        updateViewVisibitity(iv_player_type,View.GONE);
        tv_player_type.setText("DEF");
        tv_player_type_count.setText("(" + totalSelectedWckitKeeper + ")");
        iv_player_type.setImageResource(R.drawable.ic_soccer_wicket);
        tab.setCustomView(view);

        TabLayout.Tab tab2 = create_team_tabs.getTabAt(1);
        view = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab,null);

        tv_player_type = view.findViewById(R.id.tv_player_type);
        tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        iv_player_type = view.findViewById(R.id.iv_player_type);

        updateViewVisibitity(iv_player_type,View.GONE);
        tv_player_type.setText("ALL");
        tv_player_type_count.setText("(" + totalSelectedBetsman + ")");
        iv_player_type.setImageResource(R.drawable.ic_soccer_bat);
        tab2.setCustomView(view);

        TabLayout.Tab tab3 = create_team_tabs.getTabAt(2);
        view = LayoutInflater.from(this).inflate(R.layout.include_create_team_tab,null);

        tv_player_type = view.findViewById(R.id.tv_player_type);
        tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        iv_player_type = view.findViewById(R.id.iv_player_type);

        updateViewVisibitity(iv_player_type,View.GONE);
        tv_player_type.setText("RAI");
        tv_player_type_count.setText("(" + totalSelectedAllrounder + ")");
        iv_player_type.setImageResource(R.drawable.ic_soccer_allrounder);
        tab3.setCustomView(view);
    }

    /**
     * Redraws the tab counts, the team split, the remaining and maximum credits, the
     * selected-versus-maximum count, the continue state and the indicators. It returns early until
     * setupViewPager has created the tabs, which happens when calculateData runs during the
     * pre-selection in setupData.
     */
    private void updateUi() {
        if(create_team_tabs == null){
            return;
        }

        TabLayout.Tab tab = create_team_tabs.getTabAt(0);
        View view = tab.getCustomView();

        TextView tv_player_type = view.findViewById(R.id.tv_player_type);
        TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        ImageView iv_player_type = view.findViewById(R.id.iv_player_type);

        tv_player_type.setText("DEF");
        tv_player_type_count.setText("(" + totalSelectedWckitKeeper + ")");

        TabLayout.Tab tab2 = create_team_tabs.getTabAt(1);
        view = tab2.getCustomView();

        tv_player_type = view.findViewById(R.id.tv_player_type);
        tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        iv_player_type = view.findViewById(R.id.iv_player_type);

        tv_player_type.setText("ALL");
        tv_player_type_count.setText("(" + totalSelectedBetsman + ")");

        TabLayout.Tab tab3 = create_team_tabs.getTabAt(2);
        view = tab3.getCustomView();

        tv_player_type = view.findViewById(R.id.tv_player_type);
        tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
        iv_player_type = view.findViewById(R.id.iv_player_type);

        tv_player_type.setText("RAI");
        tv_player_type_count.setText("(" + totalSelectedAllrounder + ")");

        tv_team1players.setText(String.valueOf(totalTeam1Players));
        tv_team2players.setText(String.valueOf(totalTeam2Players));

        // Strips every ".00" and then a single trailing zero after a decimal point. For example,
        // if the formatter returns "12.50" it becomes "12.5", and "100.00" becomes "100"; the
        // contains(".") check keeps "100" from being cut to "10".
        String value = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS() - totalSelectedPlayerPoints).replaceAll("\\.00","");
        if(value.contains(".") && value.endsWith("0")){
            value = value.substring(0,value.length()-1);
        }
        String maxLimit = getValidDecimalFormat(getTeamSetting().getMAX_CREDITS()).replaceAll("\\.00","");
        if(maxLimit.contains(".") && maxLimit.endsWith("0")){
            maxLimit = maxLimit.substring(0,maxLimit.length()-1);
        }
        tv_credit_limit.setText(value);
        tv_max_credit.setText("/" + maxLimit);
        tv_selected_player.setText("" + getTotalSelectedPlayers());
        tv_total_player.setText("/" + getTeamSetting().getMAX_PLAYERS());
        // Continue is shown as activated only once the selected count reaches MAX_PLAYERS; for
        // example, 6 of 7 leaves it inactive. onClick still applies its own exact-count check.
        if(getTotalSelectedPlayers() < getTeamSetting().getMAX_PLAYERS()){
            tv_continue.setActivated(false);
        }else{
            tv_continue.setActivated(true);
        }
        updateCounter();
    }

    /**
     * Activates the first N indicators, where N is the selected count, and deactivates the rest;
     * for example, 3 selected lights indicators 1 to 3. A count above 11 matches no branch and
     * leaves the states unchanged.
     */
    private void updateCounter() {
        int totalSelectedPlayers = getTotalSelectedPlayers();
        if(totalSelectedPlayers == 0){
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
        }else if(totalSelectedPlayers == 1){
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
        }else if(totalSelectedPlayers == 2){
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
        }else if(totalSelectedPlayers == 3){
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
        }else if(totalSelectedPlayers == 4){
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
        }else if(totalSelectedPlayers == 5){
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
        }else if(totalSelectedPlayers == 6){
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
        }else if(totalSelectedPlayers == 7){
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
        }else if(totalSelectedPlayers == 8){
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
        }else if(totalSelectedPlayers == 9){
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
        }else if(totalSelectedPlayers == 10){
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
        }else if(totalSelectedPlayers == 11){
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
     * Shows the first MAX_PLAYERS indicators and hides the rest; for example, 7 shows indicators 1
     * to 7. A value outside 0 to 11 matches no branch, so the visibility set in
     * initializeComponent remains. It returns early while the settings are unavailable.
     */
    private void updateCounterUi() {
        TeamSettingModel teamSettingModel = getTeamSetting();
        if(teamSettingModel == null){
            return;
        }
        if(teamSettingModel.getMAX_PLAYERS() == 0){
            updateViewVisibitity(tv_player_count1,View.GONE);
            updateViewVisibitity(tv_player_count2,View.GONE);
            updateViewVisibitity(tv_player_count3,View.GONE);
            updateViewVisibitity(tv_player_count4,View.GONE);
            updateViewVisibitity(tv_player_count5,View.GONE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 1){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.GONE);
            updateViewVisibitity(tv_player_count3,View.GONE);
            updateViewVisibitity(tv_player_count4,View.GONE);
            updateViewVisibitity(tv_player_count5,View.GONE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 2){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.GONE);
            updateViewVisibitity(tv_player_count4,View.GONE);
            updateViewVisibitity(tv_player_count5,View.GONE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 3){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.GONE);
            updateViewVisibitity(tv_player_count5,View.GONE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 4){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.GONE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 5){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.GONE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 6){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.GONE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 7){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.VISIBLE);
            updateViewVisibitity(tv_player_count8,View.GONE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 8){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.VISIBLE);
            updateViewVisibitity(tv_player_count8,View.VISIBLE);
            updateViewVisibitity(tv_player_count9,View.GONE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 9){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.VISIBLE);
            updateViewVisibitity(tv_player_count8,View.VISIBLE);
            updateViewVisibitity(tv_player_count9,View.VISIBLE);
            updateViewVisibitity(tv_player_count10,View.GONE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 10){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.VISIBLE);
            updateViewVisibitity(tv_player_count8,View.VISIBLE);
            updateViewVisibitity(tv_player_count9,View.VISIBLE);
            updateViewVisibitity(tv_player_count10,View.VISIBLE);
            updateViewVisibitity(tv_player_count11,View.GONE);
        }else if(teamSettingModel.getMAX_PLAYERS() == 11){
            updateViewVisibitity(tv_player_count1,View.VISIBLE);
            updateViewVisibitity(tv_player_count2,View.VISIBLE);
            updateViewVisibitity(tv_player_count3,View.VISIBLE);
            updateViewVisibitity(tv_player_count4,View.VISIBLE);
            updateViewVisibitity(tv_player_count5,View.VISIBLE);
            updateViewVisibitity(tv_player_count6,View.VISIBLE);
            updateViewVisibitity(tv_player_count7,View.VISIBLE);
            updateViewVisibitity(tv_player_count8,View.VISIBLE);
            updateViewVisibitity(tv_player_count9,View.VISIBLE);
            updateViewVisibitity(tv_player_count10,View.VISIBLE);
            updateViewVisibitity(tv_player_count11,View.VISIBLE);
        }
    }

    /**
     * Builds a new team snapshot from the current selections for both the preview and continue,
     * and returns null before the data has loaded. The id and name come from the existing team, or
     * default to 0 and an empty string.
     */
    private CustomerTeamModel generateLatestCustomerTeam(){
        if(matchModelWithPlayers == null){
            return null;
        }
        CustomerTeamModel teamModel = new CustomerTeamModel();
        teamModel.setTeam1(matchModelWithPlayers.getTeam1());
        teamModel.setTeam2(matchModelWithPlayers.getTeam2());

        teamModel.setId(customerExistTeam != null ? customerExistTeam.getId() : 0);
        teamModel.setName(customerExistTeam != null ? customerExistTeam.getName() : "");

        teamModel.setTeam1Players(totalTeam1Players);
        teamModel.setTeam2Players(totalTeam2Players);

        // Captain, vice captain and trump are copied only when that player, matched by player_id,
        // is still selected; otherwise they stay unset on the new team.
        PlayerModel captain = null, vice_captain = null, trump = null;
        if(customerExistTeam != null){
            captain = customerExistTeam.getCaptain();
            vice_captain = customerExistTeam.getVise_captain();
            trump = customerExistTeam.getTrump();
        }
        // All five group lists are created empty; this screen fills only the first three, so
        // bowlers and centers stay empty.
        teamModel.setWicketkeapers(new ArrayList<>());
        teamModel.setBatsmans(new ArrayList<>());
        teamModel.setAllrounders(new ArrayList<>());
        teamModel.setBowlers(new ArrayList<>());
        teamModel.setCenters(new ArrayList<>());

        List<PlayerModel> list1 = matchModelWithPlayers.getWicketkeapers();
        if (list1 != null && list1.size() > 0) {
            for (PlayerModel model : list1) {
                // The group type is stamped on every player in the list, selected or not, which
                // changes the shared match models that the fragments also hold.
                model.setPlayerType(1);
                if (model.isSelected()) {
                    teamModel.getWicketkeapers().add(model);
                    // Matching uses getPlayer_id().equals, so each selected model needs a non-null
                    // player id at this point.
                    if(captain != null && model.getPlayer_id().equals(captain.getPlayer_id())){
                        teamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if(vice_captain != null && model.getPlayer_id().equals(vice_captain.getPlayer_id())){
                        teamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if(trump != null && model.getPlayer_id().equals(trump.getPlayer_id())){
                        teamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }

        List<PlayerModel> list2 = matchModelWithPlayers.getBatsmans();
        if (list2 != null && list2.size() > 0) {
            for (PlayerModel model : list2) {
                model.setPlayerType(2);
                if (model.isSelected()) {
                    teamModel.getBatsmans().add(model);
                    if(captain != null && model.getPlayer_id().equals(captain.getPlayer_id())){
                        teamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if(vice_captain != null && model.getPlayer_id().equals(vice_captain.getPlayer_id())){
                        teamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if(trump != null && model.getPlayer_id().equals(trump.getPlayer_id())){
                        teamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }

        List<PlayerModel> list5 = matchModelWithPlayers.getAllrounders();
        if (list5 != null && list5.size() > 0) {
            for (PlayerModel model : list5) {
                model.setPlayerType(3);
                if (model.isSelected()) {
                    teamModel.getAllrounders().add(model);
                    if(captain != null && model.getPlayer_id().equals(captain.getPlayer_id())){
                        teamModel.setCaptain(customerExistTeam.getCaptain());
                    }
                    if(vice_captain != null && model.getPlayer_id().equals(vice_captain.getPlayer_id())){
                        teamModel.setVise_captain(customerExistTeam.getVise_captain());
                    }
                    if(trump != null && model.getPlayer_id().equals(trump.getPlayer_id())){
                        teamModel.setTrump(customerExistTeam.getTrump());
                    }
                }
            }
        }
        return teamModel;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.removeLastPlayer) {
             removeLastAddedPlayer();
        } else if (id == R.id.tv_continue) {
            if (getTeamSetting() == null) {
                showErrorMsg("Something went wrong.");
                return;
            }
            if (getTotalSelectedPlayers() == getTeamSetting().getMAX_PLAYERS()) {
                CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();
                if(customerTeamModel == null){
                    return;
                }

                // The new team JSON goes under "DATA", and the other extras this screen received
                // are passed on under the same keys, so the next screen can read them the same way
                // this one does.
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putLong("DATA1",getCustomerTeamId());
                bundle.putLong("DATA2",getMatchContestId());
                bundle.putString("DATA4",getEntryFeeSuggestString());
                bundle.putString("DATA5",getEntryFee());
                bundle.putString("DATA6",getMaxEntryFee());
                bundle.putString("DATA7",getMultiplier());
                bundle.putString("DATA8",getMoreEntryFree());
                bundle.putString("TEAM_TYPE",getTeamType());
                goToChooseCaptionActivity(bundle);
            } else {
                String message = String.format("Pick %s more players to complete your team", getTeamSetting().getMAX_PLAYERS() - getTotalSelectedPlayers());
                showErrorMsg(message);
            }
        } else if (id == R.id.tv_preview_team) {
            openTeamPreviewDialog();
        }
    }

    /**
     * Request code 103 must match the check in onActivityResult, otherwise the result would not
     * close this screen.
     */
    private void goToChooseCaptionActivity(Bundle bundle) {
        Intent intent = new Intent(this, ChooseCaptionActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Uses the same snapshot as continue without checking the count, so a partial team can be
     * previewed.
     */
    private void openTeamPreviewDialog() {
        CustomerTeamModel customerTeamModel = generateLatestCustomerTeam();
        if(customerTeamModel == null){
            return;
        }

        TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(null);
        dialog.setCustomerTeamModel(customerTeamModel);
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Shows progress and starts the asynchronous request; the reply comes back through
     * onWebRequestResponse, which dismisses the progress bar.
     */
    private void getMatchPlayers() {
        if(getMatchModel() == null){
            return;
        }
        displayProgressBar(false);
        getWebRequestHelper().getMatchPlayers(getMatchModel().getMatch_id(), this);
    }

    /**
     * The progress bar is dismissed before any other handling. Responses with code 401 or 412 stop
     * here after the base class has handled them. Only request id 9 is routed on, and it is
     * handled as the match-players response.
     */
    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 9:
                handleMatchPlayersResponse(webRequest);
                break;
        }
    }

    /**
     * A response that cannot be parsed is ignored silently. The data is stored before the
     * finishing check, but the UI work and the error message are skipped once the activity is
     * finishing.
     */
    private void handleMatchPlayersResponse(WebRequest webRequest) {
        MatchPlayersResponseModel responseModel = webRequest.getResponsePojo(MatchPlayersResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            matchModelWithPlayers = responseModel.getData();
            if (isFinishing()) {
                return;
            }
            setupData();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    @Override
    public void onMatchTimeUpdate() {
        if (isFinishing()) {
            return;
        }
        updateMatchTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 103 && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            supportFinishAfterTransition();
        }
    }

    /**
     * Calls onPageSelected on every page except the current one so they can refresh. The fixed
     * count of 3 matches the pages added in setupViewPager, and view_pager and adapter must
     * already exist.
     */
    public void refreshOtherFragmentData(){
        int position = view_pager.getCurrentItem();

        for(int i=0;i<3;i++){
            if(position != i){
                AppBaseFragment appBaseFragment = adapter.getItem(i);
                appBaseFragment.onPageSelected();
            }
        }
    }

    /**
     * Stores the sort choice and applies it to every page except the one at the current index.
     */
    public void performFilterOnOtherFragment(int currentSortBy, int currentSortType) {
        this.currentSortBy = currentSortBy;
        this.currentSortType = currentSortType;
        int position = view_pager.getCurrentItem();
        int tabCount = 3;
        for(int i=0;i<tabCount;i++){
            if(position != i){
                AppBaseFragment appBaseFragment = adapter.getItem(i);
                ((PlayersFragment) appBaseFragment).perFormFilter(currentSortBy,currentSortType);
            }
        }
    }

    /**
     * Stores the team filter id and applies it to every page except the one at the current index,
     * using the same three-page count as above.
     */
    public void performTeamFilterOnOtherFragment(long teamId) {
        this.selectedTeamFilter = teamId;
        int position = view_pager.getCurrentItem();
        int tabCount = 3;
        for(int i=0;i<tabCount;i++){
            if(position != i){
                AppBaseFragment appBaseFragment = adapter.getItem(i);
                ((PlayersFragment) appBaseFragment).perFormTeamFilter(teamId);
            }
        }
    }
}
