/*
 * Lists the players of one role (type 1 to 4) while a team is being built, lets the user pick or
 * drop them under the team limits, and keeps the sort order and team filter in step with the host
 * activity. Before the view is built, the host sets the player list, role, min, max and the
 * UpdateSelectedPlayer callback; the adapter's rule checks read every count and limit through that
 * callback. A sort click picks a column and direction, shows and rotates that column's arrow, and
 * runs the Filter, whose publishResults sorts the shared list in place. The choice then goes to
 * CreateTeamActivity, and perFormFilter and perFormTeamFilter take such settings back in without
 * calling the activity again.
 */
package com.app.ui.main.cricket.myteam.createteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.TeamModel;
import com.app.model.TeamSettingModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.PlayerFilterDialog;
import com.app.ui.main.cricket.dialogs.playerdetaildialog.PlayerDetailDialog;
import com.app.ui.main.cricket.myteam.createteam.adapter.PlayersAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.utilities.ItemClickSupport;
import com.utils.SpacesItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayersFragment extends AppBaseFragment {

    RecyclerView player_recycler_view;

    PlayersAdapter adapter;
    /**
     * Holds one of the three arrow ImageViews and so marks the active sort column; null until a
     * sort is chosen, and then listSorter leaves the order unchanged.
     */
    View currentSortBy = null;
    List<PlayerModel> players;
    int type;
    int min;
    int max;
    /**
     * Direction of the active column: in listSorter, 1 sorts high to low and 0 sorts low to high,
     * for all three columns.
     */
    int currentSortType = 0;
    ImageView iv_sort_players, iv_sort_points, iv_sort_credits;
    LinearLayout ll_sort_players, ll_sort_points, ll_sort_credits;
    LinearLayout ll_team_filter;
    TextView tv_player_title;
    UpdateSelectedPlayer updateSelectedPlayer;
    /**
     * Team id that limits the list to one side; 0 means both teams are shown.
     */
    private long selectedTeamFilter = 0;
    /**
     * Used only to trigger a re-sort: it produces no filtered results, and the adapter's getFilter
     * returns it.
     */
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Returns no results. Filter runs this step on a worker thread, so the shared list is
            // sorted in publishResults instead.
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so the shared list is sorted in place and the
            // adapter is notified only here and never from performFiltering. The constraint text
            // is ignored; the order comes from currentSortBy and currentSortType.
            if (players != null) {
                // Collections.sort is stable, so players with equal keys keep their earlier
                // relative order.
                Collections.sort(players, listSorter);

                // Sorting for playing 11 updated
                if (players.size() > 0 && players.get(0).isInPlayingSquadUpdated()) {
                    // Only the first player's flag decides whether this second pass runs. Because
                    // the sort is stable, players end up grouped by ascending sortPriority, and
                    // within each group they keep the column order from the first pass.
                    Collections.sort(players, listSorter2);
                }
            }
            if (adapter != null) {
                // Skips the notify once the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so state arrives
     * through the setters instead.
     */
    public PlayersFragment() {

    }

    /**
     * Must be called before initializeComponent, because the adapter is built with this reference.
     * The field keeps the caller's list itself, so the sort in publishResults reorders that same
     * list.
     */
    public void setPlayersList(List<PlayerModel> players) {
        this.players = players;
    }

    /**
     * Role code 1 to 4; it picks the title text, the count checked against max, and the role
     * skipped in isMinPlayerFailed.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Must be set before the list is shown, because every adapter rule check and onPlayerSelected
     * call it directly.
     */
    public void setUpdateSelectedPlayer(UpdateSelectedPlayer updateSelectedPlayer) {
        this.updateSelectedPlayer = updateSelectedPlayer;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_players;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment already has a view, it is returned as is instead of being inflated
        // again, so its widgets and adapter stay in place.
        if (getView() == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        else
            return getView();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_sort_players = getView().findViewById(R.id.ll_sort_players);
        iv_sort_players = getView().findViewById(R.id.iv_sort_players);
        ll_sort_players.setOnClickListener(this);
        ll_sort_points = getView().findViewById(R.id.ll_sort_points);
        iv_sort_points = getView().findViewById(R.id.iv_sort_points);
        ll_sort_points.setOnClickListener(this);
        ll_sort_credits = getView().findViewById(R.id.ll_sort_credits);
        iv_sort_credits = getView().findViewById(R.id.iv_sort_credits);
        ll_sort_credits.setOnClickListener(this);
        // While currentSortBy is null this only hides the three arrows. The adapter does not exist
        // until initializeRecyclerView runs, and perFormFilter below applies the activity's shared
        // sort afterwards.
        updateSortArrow();
        tv_player_title = getView().findViewById(R.id.tv_player_title);
        ll_team_filter = getView().findViewById(R.id.ll_team_filter);
        ll_team_filter.setOnClickListener(this);
        initializeRecyclerView();
        tv_player_title.setText(fragmentTitle(type));
        if (getActivity() != null) {
            // Adopts the sort already chosen in the activity, using the column codes 0 players, 1
            // points, 2 credits. The host must be a CreateTeamActivity for this cast.
            perFormFilter(((CreateTeamActivity) getActivity()).currentSortBy, ((CreateTeamActivity) getActivity()).currentSortType);
            selectedTeamFilter = ((CreateTeamActivity) getActivity()).selectedTeamFilter;
            // A team filter is applied only when the activity holds a real team id; 0 leaves both
            // teams shown.
            if (selectedTeamFilter != 0) {
                perFormTeamFilter(selectedTeamFilter);
            }
        }
    }

    /**
     * Acts as a tap on the credits row. From the unsorted state this selects credits with
     * direction 1, which is highest credits first, and passes that to the activity. If credits is
     * already active, the tap flips the direction instead.
     */
    public void performDefaultSort() {
        if (ll_sort_credits != null)
            ll_sort_credits.performClick();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Redraws rows when this page comes into view, so selections made on other pages show up
        // here.
        if (adapter != null) {
            if (getView() != null && adapter != null) {
                if (getActivity() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Examples: min 3, max 5, type 2 gives "Pick 3-5 BATSMAN". Min equal to max, both 1, type 1
     * gives "Pick 1 WICKET-KEEPER". Both 0 gives "BATSMAN Not Allowed". A type outside 1 to 4 gives
     * "".
     */
    public String fragmentTitle(int type) {
        String msg = "";
        String typeText = getPlayerTypeFullName(type);
        if (isValidString(typeText)) {
            // The %s placeholder is filled in below with either one number or a "min-max" range.
            msg = "Pick %s " + typeText;
            if (min == 0 && max == 0) {
                msg = String.format("%s Not Allowed", getPlayerTypeFullName(type));
            } else {
                if (min == max)
                    msg = String.format(msg, max);
                else
                    msg = String.format(msg, min + "-" + max);
            }
        }
        return msg;
    }

    private String getPlayerTypeFullName(int type) {
        String typeText = "";
        switch (type) {
            case 1:
                typeText = "WICKET-KEEPER";
                break;
            case 2:
                typeText = "BATSMAN";
                break;
            case 3:
                typeText = "ALL-ROUNDER";
                break;
            case 4:
                typeText = "BOWLER";
                break;
        }
        return typeText;
    }

    /**
     * Turns the activity's team type code into a label for the "can not select" message; an
     * unknown code gives "".
     */
    private String getTeamTypeName() {
        String teamTypeName = "";
        switch (((CreateTeamActivity) getActivity()).getTeamType()) {
            case "TS1":
                teamTypeName = "10:1 Players";
                break;
            case "TS2":
                teamTypeName = "7:4 Players";
                break;
            case "TS3":
                teamTypeName = "6:5 Players";
                break;
            case "TS4":
                teamTypeName = "Batting Fantasy";
                break;
            case "TS5":
                teamTypeName = "Bowling Fantasy";
                break;
        }
        return teamTypeName;
    }

    @Override
    public void onClick(View v) {
        // In each sort row, choosing a different column starts at direction 0, tapping the active
        // column flips 0 and 1, and with no column yet players and points start at 0 while credits
        // starts at 1. For example, credits, credits, points gives credits high to low, then
        // credits low to high, then points low to high. The column code sent to the activity (0, 1
        // or 2) matches the codes perFormFilter reads.
        switch (v.getId()) {
            case R.id.ll_sort_players:
                if (currentSortBy != null) {
                    // Compares view ids, since currentSortBy may hold the same arrow view or be
                    // set from perFormFilter.
                    if (currentSortBy.getId() != iv_sort_players.getId()) {
                        currentSortBy = iv_sort_players;
                        currentSortType = 0;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_players;
                    currentSortType = 0;
                }
                updateSortArrow();
                if (getActivity() != null) {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(0, currentSortType);
                }
                break;
            case R.id.ll_sort_points:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_points.getId()) {
                        currentSortBy = iv_sort_points;
                        currentSortType = 0;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_points;
                    currentSortType = 0;
                }
                updateSortArrow();
                if (getActivity() != null) {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(1, currentSortType);
                }
                break;
            case R.id.ll_sort_credits:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_credits.getId()) {
                        currentSortBy = iv_sort_credits;
                        currentSortType = 0;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_credits;
                    currentSortType = 1;
                }
                updateSortArrow();
                if (getActivity() != null) {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(2, currentSortType);
                }
                break;
            case R.id.ll_team_filter:
                addPlayerFilterDialog();
                break;
        }
    }

    /**
     * Applies a team filter chosen in a dialog: the team 1 name sets team 1's id, the team 2 name
     * sets team 2's id, and any other view id clears it to 0. If the match or that team is
     * missing, the previous filter value stays.
     */
    private void addPlayerFilterDialog() {
        Bundle bundle = new Bundle();
        PlayerFilterDialog playerFilterDialog = PlayerFilterDialog.getInstance(bundle);
        playerFilterDialog.setOnClickListener(new PlayerFilterDialog.PlayerFilterOnClickListener() {
            @Override
            public void onPlayerFilterOnClick(Dialog dialog, int viewId) {
                dialog.dismiss();
                if (viewId == R.id.tv_team1_name) {
                    MatchModel matchModel = getMatchModel();
                    if (matchModel != null) {
                        TeamModel team1 = matchModel.getTeam1();
                        if (team1 != null) {
                            selectedTeamFilter = team1.getId();
                        }
                    }
                } else if (viewId == R.id.tv_team2_name) {
                    MatchModel matchModel = getMatchModel();
                    if (matchModel != null) {
                        TeamModel team2 = matchModel.getTeam2();
                        if (team2 != null) {
                            selectedTeamFilter = team2.getId();
                        }
                    }
                } else {
                    selectedTeamFilter = 0;
                }
                if (adapter != null) {
                    // Filters this list right away; the activity then passes the same id on
                    // through performTeamFilterOnOtherFragment.
                    adapter.updateFilter(selectedTeamFilter);
                }
                if (getActivity() != null) {
                    ((CreateTeamActivity) getActivity()).performTeamFilterOnOtherFragment(selectedTeamFilter);
                }
            }
        });
        playerFilterDialog.show(getChildFm(), playerFilterDialog.getClass().getSimpleName());
    }

    /**
     * Applies a sort chosen elsewhere without calling the activity back, so no echo loop forms. It
     * does nothing until the view, adapter and activity exist; initializeComponent then reads the
     * activity's sort itself. Codes other than 0 to 2 are ignored.
     */
    public void perFormFilter(int type, int typeValue) {
        if (getView() != null && adapter != null && getActivity() != null) {
            switch (type) {
                case 0:
                    currentSortBy = iv_sort_players;
                    currentSortType = typeValue;
                    updateSortArrow();
                    break;
                case 1:
                    currentSortBy = iv_sort_points;
                    currentSortType = typeValue;
                    updateSortArrow();
                    break;
                case 2:
                    currentSortBy = iv_sort_credits;
                    currentSortType = typeValue;
                    updateSortArrow();
                    break;
            }
        }
    }

    /**
     * Same guard as perFormFilter; before the view is ready the id is dropped here and picked up
     * from the activity in initializeComponent.
     */
    public void perFormTeamFilter(long teamId) {
        if (getView() != null && adapter != null && getActivity() != null) {
            selectedTeamFilter = teamId;
            adapter.updateFilter(selectedTeamFilter);
        }
    }

    /**
     * Shows only the active column's arrow, points it by direction, then runs the filter to
     * re-sort. When currentSortBy is set, the adapter must already exist.
     */
    private void updateSortArrow() {
        if (currentSortBy == null) {
            updateViewVisibitity(iv_sort_players, View.INVISIBLE);
            updateViewVisibitity(iv_sort_points, View.INVISIBLE);
            updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
        } else {
            switch (currentSortBy.getId()) {
                case R.id.iv_sort_players: {
                    updateViewVisibitity(iv_sort_players, View.VISIBLE);
                    updateViewVisibitity(iv_sort_points, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
                }
                break;
                case R.id.iv_sort_points:
                    updateViewVisibitity(iv_sort_players, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_points, View.VISIBLE);
                    updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
                    break;
                case R.id.iv_sort_credits:
                    updateViewVisibitity(iv_sort_players, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_points, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_credits, View.VISIBLE);
                    break;
            }

            if (currentSortType == 0) {
                // Direction 0 (low to high) turns the arrow by 180 degrees; direction 1 (high to
                // low) leaves it at 0 degrees.
                currentSortBy.setRotation(180f);
            } else {
                currentSortBy.setRotation(0f);
            }

            // The constraint text is only the view id; publishResults ignores it and sorts by the
            // fields.
            adapter.getFilter().filter(String.valueOf(currentSortBy.getId()));
        }
    }

    public String getMinPlayerMessage(int min, String playerTypeName) {
        // For example, min 1 and "WICKET-KEEPER" give "Every team needs at least 1 WICKET-KEEPER".
        return String.format("Every team needs at least %s %s", min, playerTypeName);
    }

    private void initializeRecyclerView() {
        player_recycler_view = getView().findViewById(R.id.player_recycler_view);
        // Converts 60 dp to pixels for the item decoration; on a screen with density 3.0 that is
        // 180 pixels.
        int spaceInPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        player_recycler_view.addItemDecoration(new SpacesItemDecoration(spaceInPixel));
        // Wraps the adapter so that each of its rule checks reads live counts and limits from
        // updateSelectedPlayer, and its getFilter returns this fragment's sorting filter.
        adapter = new PlayersAdapter(getActivity(), players) {
            @Override
            public Filter getFilter() {
                return filter;
            }

            @Override
            public boolean isMaxPlayerSelected() {
                // True once the selected count reaches MAX_PLAYERS; with 11 selected and a limit
                // of 11, no more can be added.
                return updateSelectedPlayer.getSelectedPlayer() >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isMaxFrom1Team(long teamId) {
                // Any team id other than team 1's is counted against team 2's total.
                return ((updateSelectedPlayer.getTeam1().getId() == teamId ? updateSelectedPlayer.getTotalTeam1Players() : updateSelectedPlayer.getTotalTeam2Players()) >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM());
            }

            @Override
            public boolean isMaxPlayerType() {
                // With max 0 this is true even at a count of 0, so the role cannot be picked at
                // all.
                return updateSelectedPlayer.getPlayerCountByType(type) >= max;
            }

            @Override
            public boolean isMinPlayerFailed() {
                // Checks whether adding one player of this role still leaves room for every other
                // role's minimum. Example with MAX_PLAYERS 11, minimums WK 1, BAT 3, AR 1, BOWL 3,
                // counts WK 0, AR 1, BOWL 2, picking a batsman: the other roles reserve 1 + 1 + 3
                // = 5. With 5 batsmen already, 5 + 6 = 11 passes, but with 6, 5 + 7 = 12 fails.
                int totalMinPlayer = 0;
                int currentTypeCount = updateSelectedPlayer.getPlayerCountByType(type) + 1;
                for (int i = 1; i < 5; i++) {
                    int total = updateSelectedPlayer.getPlayerCountByType(i);
                    int minplayer = updateSelectedPlayer.getTeamSetting().getMinPlayer(i);
                    if (i != type) {
                        totalMinPlayer += Math.max(total, minplayer);
                    }
                }
                return (totalMinPlayer + currentTypeCount) > updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isCreditExceed(float credit) {
                // Adds the candidate's credit to the selected total and compares it to
                // MAX_CREDITS; with a limit of 100, 92.5 + 9 = 101.5 is rejected.
                return (updateSelectedPlayer.getSelectedPlayerTotalPoints() + credit) > updateSelectedPlayer.getTeamSetting().getMAX_CREDITS();
            }

            @Override
            public String getPlayerTypeName(long teamId) {

                TeamModel team1 = updateSelectedPlayer.getTeam1();
                TeamModel team2 = updateSelectedPlayer.getTeam2();
                // toHexString of an opaque colour gives eight digits, and substring(2) drops the
                // alpha pair, so 0xFF000000 becomes "#000000" for the HTML font tag.
                String colorBlack = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorBlack)).substring(2);
                String colorWhite = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorWhite)).substring(2);

                // Team 1 names are coloured black and all others white.
                if ((team1.getId() == teamId)) {
                    return "<font color='" + colorBlack + "'>" + team1.getName(1) + "</font>";
                } else {
                    return "<font color='" + colorWhite + "'>" + team2.getName(1) + "</font>";
                }

            }

            @Override
            public int getPlayerTeamType(long teamId) {
                // Returns 1 for team 1 and 2 for any other team id.
                if ((updateSelectedPlayer.getTeam1().getId() == teamId)) {
                    return 1;
                } else {
                    return 2;
                }
            }
        };
        player_recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        player_recycler_view.setAdapter(adapter);
        player_recycler_view.setNestedScrollingEnabled(false);

        // A tap on the player image opens the detail dialog; any other tap tries to toggle the
        // selection. After a successful change, the activity is asked to refresh the other pages.
        ItemClickSupport.addTo(player_recycler_view).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        PlayerModel playerModel = adapter.getItem(position);
                        if (playerModel == null) {
                            return;
                        }
                        switch (v.getId()) {
                            case R.id.rl_player_image:
                                openPlayerDetailDialog(playerModel);
                                break;
                            default:
                                if (onPlayerSelected(playerModel)) {
                                    if (getActivity() != null) {
                                        ((CreateTeamActivity) getActivity()).refreshOtherFragmentData();
                                    }
                                }
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Dropping a selected player always succeeds. Adding one runs the checks in a fixed order:
     * total players, per-team limit, role maximum, room for other roles' minimums, then credits.
     * The first failing check shows its message and leaves the player unselected. Returns true
     * only when the selection changed.
     */
    public boolean onPlayerSelected(PlayerModel playerModel) {
        boolean isUpdated = false;
        if (playerModel.isSelected()) {
            playerModel.setSelected(false);
            updateSelectedPlayer.updatePlayer(playerModel);
            adapter.notifyDataSetChanged();
            isUpdated = true;
        } else {
            if (adapter.isMaxPlayerSelected()) {
                showErrorMsg(String.format("you already selected %s players ", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS()));
            } else if (adapter.isMaxFrom1Team(playerModel.getTeam_id())) {
                showErrorMsg(String.format("Max %s players from 1 team", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM()));
            } else if (adapter.isMaxPlayerType()) {
                // With max 0 the role is not allowed in this team type, giving for example "You
                // can not select BOWLER in Batting Fantasy"; otherwise it gives "Only 5 BATSMAN
                // allowed".
                if (max == 0) {
                    showErrorMsg(String.format("You can not select %s in %s", getPlayerTypeFullName(type), getTeamTypeName()));
                } else {
                    showErrorMsg(String.format("Only %s allowed", max + " " + getPlayerTypeFullName(type)));
                }
            } else {
                if (adapter.isMinPlayerFailed()) {
                    // Reports the first other role still below its minimum and stops. If no such
                    // role is found, the loop ends and the credit check below still runs.
                    for (int i = 1; i < 5; i++) {
                        if (updateSelectedPlayer.getPlayerCountByType(i) < updateSelectedPlayer.getTeamSetting().getMinPlayer(i)) {
                            if (i != type) {
                                showErrorMsg(getMinPlayerMessage(updateSelectedPlayer.getTeamSetting().getMinPlayer(i), getPlayerTypeFullName(i)));
                                adapter.notifyDataSetChanged();
                                return false;
                            }
                        }
                    }
                }
                if (adapter.isCreditExceed(playerModel.getCredits())) {
                    // Remaining credit for the message; 100 - 92.5 gives "Only 7.5 credit left".
                    double remainingCredit = updateSelectedPlayer.getTeamSetting().getMAX_CREDITS() - updateSelectedPlayer.getSelectedPlayerTotalPoints();
                    showErrorMsg(String.format("Only %s credit left", remainingCredit));
                } else {
                    playerModel.setSelected(true);
                    // Tells the host about the change so its counts and totals, read by the next
                    // checks, include this player.
                    updateSelectedPlayer.updatePlayer(playerModel);
                    adapter.notifyDataSetChanged();
                    isUpdated = true;
                }
            }
        }
        return isUpdated;
    }

    /**
     * Lets the same selection rules run from the detail dialog. The dialog closes only when the
     * change is applied, so after a rule message it stays open.
     */
    private void openPlayerDetailDialog(PlayerModel playerModel) {
        Bundle bundle = null;
        PlayerDetailDialog playerDetailDialog = PlayerDetailDialog.getInstance(bundle);
        playerDetailDialog.setPlayerModel(playerModel);
        playerDetailDialog.setFromCreateTeam(true);
        playerDetailDialog.setPlayerDetailDialogListener(new PlayerDetailDialog.PlayerDetailDialogListener() {
            @Override
            public void onPlayerSelected(AppBaseDialogFragment appBaseDialogFragment) {
                if (PlayersFragment.this.onPlayerSelected(playerModel)) {
                    appBaseDialogFragment.dismiss();
                    if (getActivity() != null) {
                        ((CreateTeamActivity) getActivity()).refreshOtherFragmentData();
                    }
                }
            }
        });
        playerDetailDialog.show(getChildFm(), playerDetailDialog.getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 107) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                try {
                    String result = bundle.getString("DATA");
                    PlayerModel playerModel = new Gson().fromJson(result, PlayerModel.class);
                } catch (JsonSyntaxException e) {

                }
            }
        }
    }


    /**
     * Implemented by the host, which owns the selection state. This fragment reads counts, limits
     * and teams through it and changes the state only through updatePlayer.
     */
    public interface UpdateSelectedPlayer {
        void updatePlayer(PlayerModel playerModel);

        int getPlayerCountByType(int type);

        int getTotalTeam1Players();

        int getTotalTeam2Players();

        int getSelectedPlayer();

        float getSelectedPlayerTotalPoints();

        TeamSettingModel getTeamSetting();

        TeamModel getTeam1();

        TeamModel getTeam2();
    }

    /**
     * Orders players by the active column: credits, selected_by parsed from its string form, or
     * total points. In every column, direction 1 gives high to low and direction 0 gives low to
     * high. selected_by must hold a number string, since it is parsed on each comparison.
     */
    Comparator listSorter = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            int result = 0;
            if (currentSortBy != null) {
                PlayerModel player1 = (PlayerModel) o1;
                PlayerModel player2 = (PlayerModel) o2;
                switch (currentSortBy.getId()) {
                    case R.id.iv_sort_credits:
                        if (currentSortType == 1) {
                            result = Float.compare(player2.getCredits(), player1.getCredits());
                        } else {
                            result = Float.compare(player1.getCredits(), player2.getCredits());
                        }
                        break;
                    case R.id.iv_sort_players:
                        // The operands are swapped on purpose: per1 belongs to player2, so
                        // compare(per1, per2) with direction 1 still puts higher values first.
                        float per1 = Float.parseFloat(player2.getSelected_by());
                        float per2 = Float.parseFloat(player1.getSelected_by());
                        if (currentSortType == 1) {
                            result = Float.compare(per1, per2);
                        } else {
                            result = Float.compare(per2, per1);
                        }
                        break;
                    case R.id.iv_sort_points:
                        if (currentSortType == 1) {
                            result = Float.compare(player2.getTotal_points(), player1.getTotal_points());
                        } else {
                            result = Float.compare(player1.getTotal_points(), player2.getTotal_points());
                        }
                        break;
                }
            }
            return result;
        }
    };

    /**
     * Orders by ascending sortPriority, so lower values come first; it runs after listSorter and
     * relies on the stable sort.
     */
    Comparator listSorter2 = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            PlayerModel player1 = (PlayerModel) o1;
            PlayerModel player2 = (PlayerModel) o2;
            return Integer.compare(player1.getSortPriority(), player2.getSortPriority());
        }
    };
}
