/*
 * Shows the players of one playing role on a team-building screen and lets the user pick or drop
 * them under the team's limits. The host sets the list, the role number and its min/max through
 * setters before the view is built, because the adapter is created from them in
 * initializeComponent. An UpdateSelectedPlayer callback supplies live counts and team settings and
 * takes each change. Sort headers set a shared column and direction, redraw the arrows and re-sort
 * the list in place through a Filter. The activity relays sort and team-filter changes to sibling
 * fragments, which receive them through perFormFilter and perFormTeamFilter.
 */
package com.app.ui.main.kabaddi.myteam.createteam;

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
import com.app.ui.main.kabaddi.dialogs.playerdetaildialog.PlayerDetailDialog;
import com.app.ui.main.kabaddi.myteam.createteam.adapter.PlayersAdapter;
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
     * Sorted in place by the Filter below, so the adapter built on this same list shows the new
     * order after notifyDataSetChanged.
     */
    List<PlayerModel> players;
    LinearLayout ll_sort_players, ll_sort_points, ll_sort_credits;
    ImageView iv_sort_players, iv_sort_points, iv_sort_credits;
    TextView tv_player_title;
    /**
     * Role number: 2 is ALLROUNDER, 3 is RAIDER, and any other value is shown as DEFENDER by
     * getPlayerTypeFullName; the limit checks loop over roles 1 to 3.
     */
    int type;
    /**
     * Allowed count range for this fragment's role, used in the title and in isMaxPlayerType; min
     * and max both 0 means the role cannot be picked.
     */
    int min, max;
    UpdateSelectedPlayer updateSelectedPlayer;

    LinearLayout ll_team_filter;
    /**
     * Arrow ImageView of the active sort column, or null before any sort; its id selects the
     * comparator branch in listSorter.
     */
    View currentSortBy = null;
    /**
     * 0 sorts ascending with the arrow rotated 180 degrees, 1 sorts descending with the arrow at 0
     * degrees.
     */
    int currentSortType = 0;
    /**
     * Team id used to narrow the list; 0 means no team filter, which is why initializeComponent
     * only applies a non-zero value.
     */
    private long selectedTeamFilter = 0;

    public void setPlayersList(List<PlayerModel> playerModelList) {
        this.players = playerModelList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setUpdateSelectedPlayer(UpdateSelectedPlayer updateSelectedPlayer) {
        this.updateSelectedPlayer = updateSelectedPlayer;
    }

    public MatchModel getMatchModel() {
        MyApplication myApplication = MyApplication.getInstance();
        MatchModel matchModel = myApplication.getSelectedMatch();
        return matchModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view this fragment has already built, so a repeat call keeps the existing
        // list and sort state instead of inflating a new layout.
        return getView() == null ? super.onCreateView(inflater, container, savedInstanceState) : getView();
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

        // On the first pass currentSortBy is still null, so only the branch that hides all three
        // arrows runs and the adapter, not built yet, is not touched.
        updateSortArrow();

        tv_player_title = getView().findViewById(R.id.tv_player_title);

        ll_team_filter = getView().findViewById(R.id.ll_team_filter);
        ll_team_filter.setOnClickListener(this);

        initializeRecyclerView();
        tv_player_title.setText(fragmentTitle(type));

        // Filter
        if (getActivity() != null) {
            // Catches up with the sort and team filter the activity holds, since any relay sent
            // before this view and adapter existed was dropped by the guards in perFormFilter and
            // perFormTeamFilter.
            perFormFilter(((CreateTeamActivity) getActivity()).currentSortBy, ((CreateTeamActivity) getActivity()).currentSortType);
            selectedTeamFilter = ((CreateTeamActivity) getActivity()).selectedTeamFilter;
            if (selectedTeamFilter != 0)
                perFormTeamFilter(selectedTeamFilter);
        }
    }

    /**
     * This method is used for default sort on player
     **/
    public void performDefaultSort() {
        // Goes through onClick, so the first call with no sort active picks credits in descending
        // order (type 1), while a call when credits is already active flips the direction.
        if (ll_sort_credits != null)
            ll_sort_credits.performClick();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Redraws when this page comes into view, so selections and limits changed on another page
        // are shown.
        if (adapter != null && getView() != null && adapter != null && getActivity() != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Examples: min 3 and max 3 for type 3 give "Pick 3 RAIDER", min 1 and max 3 for type 2 give
     * "Pick 1-3 ALLROUNDER", and min 0 and max 0 for type 1 give "DEFENDER Not Allowed".
     */
    public String fragmentTitle(int type) {
        String playerTypeFullName = getPlayerTypeFullName(type);

        if (isValidString(playerTypeFullName)) {
            String pickMsg = "Pick %s " + playerTypeFullName;
            if (min == 0 && max == 0) {
                return String.format("%s Not Allowed", getPlayerTypeFullName(type));
            } else if (min == max) {
                return String.format(pickMsg, max);
            } else {
                return String.format(pickMsg, min + "-" + max);
            }
        }

        return "";
    }


    private String getPlayerTypeFullName(int type) {
        switch (type) {
            case 2:
                return "ALLROUNDER";
            case 3:
                return "RAIDER";
        }
        return "DEFENDER";
    }

    /**
     * Maps the activity's team-type code to the label used in the "You can not select" message; an
     * unknown code gives an empty string.
     */
    private String getTeamTypeName() {
        String teamType = ((CreateTeamActivity) getActivity()).getTeamType();

        switch (teamType) {
            case "TS1":
                return "10:1 Players";
            case "TS2":
                return "7:4 Players";
            case "TS3":
                return "6:5 Players";
            case "TS4":
                return "Batting Fantasy";
            case "TS5":
                return "Bowling Fantasy";

        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each header tap either switches to a new column with its starting direction or, on the
        // same column, flips between 0 and 1. The column index 0, 1 or 2 sent to the activity
        // matches the cases in perFormFilter.
        switch (v.getId()) {
            case R.id.ll_sort_players:
                if (currentSortBy != null) {
                    // Compares against the arrow's id, because currentSortBy holds the ImageView
                    // and not the tapped LinearLayout.
                    if (currentSortBy.getId() != iv_sort_players.getId()) {
                        currentSortBy = iv_sort_players;
                        currentSortType = 0;
                    } else {
                        currentSortType = (currentSortType != 0) ? 0 : 1;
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
                        currentSortType = (currentSortType == 0) ? 1 : 0;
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
                        currentSortType = (currentSortType != 0) ? 0 : 1;
                    }
                } else {
                    currentSortBy = iv_sort_credits;
                    // Credits alone starts at type 1 (descending) when no column was active; a
                    // switch from another column starts it at 0 like the rest.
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
     * Opens the team chooser. The first team's or second team's id becomes the filter, and any
     * other choice clears it to 0. The result is applied here and relayed through the activity so
     * every role page shows the same team.
     */
    private void addPlayerFilterDialog() {
        PlayerFilterDialog newDialog = PlayerFilterDialog.getInstance(new Bundle());
        newDialog.setOnClickListener(new PlayerFilterDialog.PlayerFilterOnClickListener() {
            @Override
            public void onPlayerFilterOnClick(Dialog dialog, int viewId) {

                dialog.dismiss();
                if (viewId == R.id.tv_team1_name) {
                    MatchModel matchModel = getMatchModel();
                    if (matchModel != null) {
                        TeamModel teamModel = matchModel.getTeam1();
                        // If the match or team is missing, the previous filter value is kept.
                        if (teamModel != null)
                            selectedTeamFilter = teamModel.getId();
                    }
                } else if (viewId == R.id.tv_team2_name) {
                    MatchModel matchModel = getMatchModel();
                    if (matchModel != null) {
                        TeamModel teamModel = matchModel.getTeam2();
                        if (teamModel != null)
                            selectedTeamFilter = teamModel.getId();
                    }
                } else {
                    selectedTeamFilter = 0;
                }

                if (adapter != null)
                    adapter.updateFilter(selectedTeamFilter);
                if (getActivity() != null) {
                    ((CreateTeamActivity) getActivity()).performTeamFilterOnOtherFragment(selectedTeamFilter);
                }
            }
        });
        newDialog.show(getChildFm(), newDialog.getClass().getSimpleName());
    }

    /**
     * Called by the activity to mirror a sort chosen on a sibling page. It does nothing until the
     * view, adapter and activity exist, and a viewId outside 0 to 2 is ignored.
     */
    public void perFormFilter(int viewId, int sortType) {
        if (getView() != null && adapter != null && getActivity() != null) {
            switch (viewId) {
                case 0:
                    currentSortBy = iv_sort_players;
                    currentSortType = sortType;
                    updateSortArrow();
                    break;
                case 1:
                    currentSortBy = iv_sort_points;
                    currentSortType = sortType;
                    updateSortArrow();
                    break;
                case 2:
                    currentSortBy = iv_sort_credits;
                    currentSortType = sortType;
                    updateSortArrow();
                    break;
            }
        }
    }

    /**
     * Applies a sibling's team filter under the same guards as perFormFilter; the activity state
     * read in initializeComponent covers calls made before the adapter exists.
     */
    public void perFormTeamFilter(long playerTeamId) {
        if (getView() != null && adapter != null && getActivity() != null) {
            selectedTeamFilter = playerTeamId;
            adapter.updateFilter(playerTeamId);
        }
    }

    /**
     * Shows only the active column's arrow, turns it to match the direction, and then starts the
     * Filter. The constraint string is not read by the Filter, which sorts from currentSortBy and
     * currentSortType.
     */
    private void updateSortArrow() {

        if (currentSortBy == null) {
            updateViewVisibitity(iv_sort_players, View.INVISIBLE);
            updateViewVisibitity(iv_sort_points, View.INVISIBLE);
            updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
        } else {
            switch (currentSortBy.getId()) {
                case R.id.iv_sort_players:
                    updateViewVisibitity(iv_sort_players, View.VISIBLE);
                    updateViewVisibitity(iv_sort_points, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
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
                currentSortBy.setRotation(180f);
            } else {
                currentSortBy.setRotation(0f);
            }
            // Requires the adapter to exist whenever currentSortBy is non-null; the Filter
            // returned is the fragment's own field through the getFilter override.
            adapter.getFilter().filter(String.valueOf(currentSortBy.getId()));
        }
    }


    public String getMinPlayerMessage(int minValue, String typeName) {
        return String.format("Every team needs at least %s %s", minValue, typeName);
    }


    private void initializeRecyclerView() {
        player_recycler_view = getView().findViewById(R.id.player_recycler_view);
        // 60dp converted to pixels for the current screen density and handed to
        // SpacesItemDecoration.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources().getDisplayMetrics());
        player_recycler_view.addItemDecoration(new SpacesItemDecoration(margin));

        // The overrides route every limit check through updateSelectedPlayer, so
        // setUpdateSelectedPlayer must be called before the user can tap a player.
        adapter = new PlayersAdapter(getActivity(), players) {
            @Override
            public Filter getFilter() {
                return filter;
            }

            @Override
            public boolean isMaxPlayerSelected() {
                return updateSelectedPlayer.getSelectedPlayer() >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isMaxFrom1Team(long team_id) {
                // Any team id that is not team 1's is counted against team 2.
                long total = (updateSelectedPlayer.getTeam1().getId() == team_id) ? updateSelectedPlayer.getTotalTeam1Players() : updateSelectedPlayer.getTotalTeam2Players();

                return total >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM();
            }

            @Override
            public boolean isMaxPlayerType() {
                return updateSelectedPlayer.getPlayerCountByType(type) >= max;
            }

            @Override
            public boolean isMinPlayerFailed() {
                // Counts the slots the team would need if this player were added: this role's
                // count plus one, plus for each other role the larger of its count and its
                // minimum. Example with MAX_PLAYERS 7 when adding a type 3 player: two type 3
                // picks give 3, type 1 at 1 of minimum 2 adds 2, type 2 at 0 of minimum 1 adds 1,
                // so the total is 6 and the check passes. At 8 it would fail.
                int totalMinMax = updateSelectedPlayer.getPlayerCountByType(type) + 1;
                for (int i = 1; i < 4; i++) {
                    int playerCount = updateSelectedPlayer.getPlayerCountByType(i);
                    int minPlayer = updateSelectedPlayer.getTeamSetting().getMinPlayer(i);

                    if (i != type)
                        totalMinMax += Math.max(playerCount, minPlayer);
                }
                return totalMinMax > updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isCreditExceed(float credits) {
                // Example: MAX_CREDITS 100, a selected total of 92.5 and a player worth 8 give
                // 100.5, which exceeds the limit; a player worth exactly 7.5 is still allowed.
                return (updateSelectedPlayer.getSelectedPlayerTotalPoints() + credits) > updateSelectedPlayer.getTeamSetting().getMAX_CREDITS();
            }

            @Override
            public String getPlayerTypeName(long team_id) {
                TeamModel team1 = updateSelectedPlayer.getTeam1();
                TeamModel team2 = updateSelectedPlayer.getTeam2();

                // Turns the colour int into a six-digit hex code by dropping the first two hex
                // digits: opaque 0xFF000000 gives "ff000000" and then "#000000". The font tag
                // colours team 1's name with one colour and team 2's with the other.
                String blackColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorBlack)).substring(2);
                String whiteColor = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorWhite)).substring(2);

                if (team1.getId() == team_id) {
                    return "<font color='" + blackColor + "'>" + team1.getName(1) + "</font>";
                }
                return "<font color='" + whiteColor + "'>" + team2.getName(1) + "</font>";
            }

            @Override
            public int getPlayerTeamType(long team_id) {
                // Team 1 maps to 1; every other id maps to 2.
                int team = updateSelectedPlayer.getTeam1().getId() == team_id ? 1 : 2;
                return team;
            }
        };
        player_recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        player_recycler_view.setAdapter(adapter);
        player_recycler_view.setNestedScrollingEnabled(false);

        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(player_recycler_view);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                PlayerModel playerModel = adapter.getItem(position);
                if (playerModel == null)
                    return;

                // A tap on the player image opens the detail dialog; a tap anywhere else on the
                // row toggles the selection and, when it changes, refreshes the sibling pages.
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
        });
    }


    /**
     * Returns true when the selection changed. Dropping a player always succeeds. Adding one must
     * pass, in order: the total team size, the per-team cap, this role's max, the minimum-slot
     * reservation and finally the credit budget. The first check that fails shows its message and
     * leaves the player unselected.
     */
    public boolean onPlayerSelected(PlayerModel playerModel) {
        boolean isSelected = false;
        if (playerModel.isSelected()) {
            playerModel.setSelected(false);
            updateSelectedPlayer.updatePlayer(playerModel);
            adapter.notifyDataSetChanged();
            isSelected = true;
        } else {
            if (!adapter.isMaxPlayerSelected()) {
                if (!adapter.isMaxFrom1Team(playerModel.getTeam_id())) {
                    if (!adapter.isMaxPlayerType()) {
                        if (adapter.isMinPlayerFailed()) {
                            // Reports the first other role still below its minimum. If only this
                            // role is short, no message is shown and the code goes on to the
                            // credit check.
                            for (int i = 1; i < 4; i++) {
                                if (updateSelectedPlayer.getPlayerCountByType(i) < updateSelectedPlayer.getTeamSetting().getMinPlayer(i)) {
                                    if (i != type) {
                                        showErrorMsg(getMinPlayerMessage(updateSelectedPlayer.getTeamSetting().getMinPlayer(i), getPlayerTypeFullName(i)));
                                        adapter.notifyDataSetChanged();
                                        return isSelected;
                                    }
                                }
                            }
                        }

                        if (!adapter.isCreditExceed(playerModel.getCredits())) {
                            playerModel.setSelected(true);
                            updateSelectedPlayer.updatePlayer(playerModel);
                            adapter.notifyDataSetChanged();
                            isSelected = true;
                        } else {
                            // The remaining budget is MAX_CREDITS minus the selected total, for
                            // example 100 minus 92.5 gives "Only 7.5 credit left".
                            showErrorMsg(String.format("Only %s credit left", (updateSelectedPlayer.getTeamSetting().getMAX_CREDITS() - updateSelectedPlayer.getSelectedPlayerTotalPoints())));
                        }
                    } else {
                        // A max of 0 means the role is barred for this team type, so the message
                        // names the team type rather than a count.
                        if (max == 0) {
                            showErrorMsg(String.format("You can not select %s in %s", getPlayerTypeFullName(type), getTeamTypeName()));
                        } else {
                            showErrorMsg(String.format("Only %s allowed", (max + " " + getPlayerTypeFullName(type))));
                        }
                    }
                } else {
                    showErrorMsg(String.format("Max %s players from 1 team", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM()));
                }

            } else {
                showErrorMsg(String.format("you already selected %s players ", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS()));
            }
        }
        return isSelected;
    }

    private void openPlayerDetailDialog(final PlayerModel playerModel) {
        PlayerDetailDialog newPlayerDetailDialog = PlayerDetailDialog.getInstance(null);
        newPlayerDetailDialog.setPlayerModel(playerModel);
        newPlayerDetailDialog.setFromCreateTeam(true);
        // The dialog is dismissed only when the selection actually changed; if a limit blocks it,
        // the error is shown and the dialog stays open.
        newPlayerDetailDialog.setPlayerDetailDialogListener(new PlayerDetailDialog.PlayerDetailDialogListener() {
            @Override
            public void onPlayerSelected(AppBaseDialogFragment dialog) {
                if (PlayersFragment.this.onPlayerSelected(playerModel)) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        ((CreateTeamActivity) getActivity()).refreshOtherFragmentData();
                    }
                }
            }
        });
        newPlayerDetailDialog.show(getChildFm(), newPlayerDetailDialog.getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            try {
                PlayerModel playerModel = new Gson().fromJson(bundle.getString("DATA"), PlayerModel.class);
            } catch (JsonSyntaxException e) {
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_players;
    }

    /**
     * Host-side view of the team being built; all the adapter's limit checks and onPlayerSelected
     * read counts and settings from it, and updatePlayer is called after each toggle.
     */
    public interface UpdateSelectedPlayer {
        int getSelectedPlayer();

        int getPlayerCountByType(int type);

        void updatePlayer(PlayerModel playerModel);

        int getTotalTeam1Players();

        int getTotalTeam2Players();

        float getSelectedPlayerTotalPoints();

        TeamModel getTeam1();

        TeamModel getTeam2();

        TeamSettingModel getTeamSetting();
    }

    /**
     * Sorts the shared players list in place by the active column; notifyDataSetChanged is called
     * only while the adapter and activity are still present.
     */
    Filter filter = new Filter() {

        // Android runs this off the main thread, so the list is sorted in place in publishResults,
        // which runs on the main thread. Returning null is fine.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (players != null) {
                // Collections.sort is stable, so the second sort by priority keeps the column
                // order among players of equal priority. It runs only when the first player
                // reports isInPlayingSquadUpdated, which is taken as the flag for the whole list.
                Collections.sort(players, listSorter);

                if (players.size() > 0 && players.get(0).isInPlayingSquadUpdated()) {
                    Collections.sort(players, listSorter2);
                }
            }
            if (adapter != null && getActivity() != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Orders players by the active column: selected_by (parsed from its string form as a float),
     * credits or total points, with direction 1 reversing the operands for descending. With no
     * column it returns 0 for every pair, which leaves the order unchanged.
     */
    Comparator listSorter = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            if (currentSortBy != null) {
                PlayerModel playerModel1 = (PlayerModel) lhs;
                PlayerModel playerModel2 = (PlayerModel) rhs;
                switch (currentSortBy.getId()) {
                    case R.id.iv_sort_players:
                        float selectedBy1 = Float.parseFloat(playerModel2.getSelected_by());
                        float selectBy = Float.parseFloat(playerModel1.getSelected_by());
                        if (currentSortType == 1) {
                            return Float.compare(selectedBy1, selectBy);
                        } else {
                            return Float.compare(selectBy, selectedBy1);
                        }
                    case R.id.iv_sort_credits:
                        if (currentSortType == 1) {
                            return Float.compare(playerModel2.getCredits(), playerModel1.getCredits());
                        } else {
                            return Float.compare(playerModel1.getCredits(), playerModel2.getCredits());
                        }
                    case R.id.iv_sort_points:
                        if (currentSortType == 1) {
                            return Float.compare(playerModel2.getTotal_points(), playerModel1.getTotal_points());
                        } else {
                            return Float.compare(playerModel1.getTotal_points(), playerModel2.getTotal_points());
                        }
                }
            }
            return 0;
        }
    };

    /**
     * Orders by getSortPriority ascending, so lower values come first, for example priority 1
     * before 2.
     */
    Comparator listSorter2 = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            PlayerModel p1 = (PlayerModel) lhs;
            PlayerModel p2 = (PlayerModel) rhs;
            return Integer.compare(p1.getSortPriority(), p2.getSortPriority());
        }
    };
}
