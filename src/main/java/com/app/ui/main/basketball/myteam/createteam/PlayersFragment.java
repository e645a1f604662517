/*
 * Shows the players of one basketball position for team building, lets the user sort them by
 * selected-by value, points or credits and filter them by team, and checks each pick against the
 * team limits before recording it. The host supplies the list, the position code, the min and max
 * for that position and an UpdateSelectedPlayer callback through setters, and initializeComponent
 * reads them to build the title and the adapter. Sort and team-filter changes made here go to the
 * hosting CreateTeamActivity, which forwards them to sibling pages, and changes from siblings come
 * back through perFormFilter and perFormTeamFilter. Sorting happens on the UI thread in the
 * Filter's publishResults, which reorders the shared players list in place from the currentSortBy
 * and currentSortType fields.
 */
package com.app.ui.main.basketball.myteam.createteam;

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
import com.app.ui.main.basketball.dialogs.playerdetaildialog.PlayerDetailDialog;
import com.app.ui.main.basketball.myteam.createteam.adapter.PlayersAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.utilities.ItemClickSupport;
import com.utils.SpacesItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlayersFragment extends AppBaseFragment
{
    /**
     * The same list object passed to setPlayersList, so the in-place sorts below also reorder the
     * caller's list.
     */
    List<PlayerModel> players;
    PlayersAdapter adapter;
    RecyclerView player_recycler_view;
    TextView tv_player_title;
    LinearLayout ll_team_filter;
    /**
     * type is the position code 1 to 5 used by getPlayerTypeFullName; min and max are the pick
     * limits for that position, and both being 0 marks the position as not allowed in the title.
     */
    int type, min, max;

    //for sorting
    LinearLayout ll_sort_players, ll_sort_points, ll_sort_credits;
    ImageView iv_sort_players, iv_sort_points, iv_sort_credits;
    /**
     * Holds one of the three arrow ImageViews, not the clickable LinearLayout; its id selects the
     * comparator key, and null means no sort has been chosen yet.
     */
    View currentSortBy = null;
    /**
     * 0 sorts ascending and shows the arrow rotated 180 degrees; 1 sorts descending with the arrow
     * at 0 degrees.
     */
    int currentSortType = 0;

    /**
     * Team id handed to adapter.updateFilter; 0 means players from both teams are shown.
     */
    private long selectedTeamFilter = 0;

    public void setPlayersList(List<PlayerModel> playerList)
    {
        this.players = playerList;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setMin(int min)
    {
        this.min = min;
    }

    public void setMax(int max)
    {
        this.max = max;
    }

    /**
     * Host callback read by every adapter limit check and by onPlayerSelected, none of which test
     * it for null, so it has to be set before a row is tapped.
     */
    UpdateSelectedPlayer updateSelectedPlayer;

    public void setUpdateSelectedPlayer(UpdateSelectedPlayer updateSelectedPlayer)
    {
        this.updateSelectedPlayer = updateSelectedPlayer;
    }

    /**
     * Comes from the application singleton and may be null, which the team filter dialog handler
     * checks for.
     */
    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fragment_players;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns the existing root view when there is one, so a second onCreateView call does not
        // inflate a fresh layout.
        if (getView() == null)
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return getView();
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        //for sorting
        ll_sort_players = getView().findViewById(R.id.ll_sort_players);
        iv_sort_players = getView().findViewById(R.id.iv_sort_players);
        ll_sort_players.setOnClickListener(this);
        ll_sort_points = getView().findViewById(R.id.ll_sort_points);
        iv_sort_points = getView().findViewById(R.id.iv_sort_points);
        ll_sort_points.setOnClickListener(this);
        ll_sort_credits = getView().findViewById(R.id.ll_sort_credits);
        iv_sort_credits = getView().findViewById(R.id.iv_sort_credits);
        ll_sort_credits.setOnClickListener(this);
        // currentSortBy is still null on first setup, so this only hides all three arrows; the
        // non-null branch uses adapter, which is not created until initializeRecyclerView below.
        updateSortArrow();
        tv_player_title = getView().findViewById(R.id.tv_player_title);
        ll_team_filter = getView().findViewById(R.id.ll_team_filter);
        ll_team_filter.setOnClickListener(this);

        initializeRecyclerView();
        // Runs after the setters have given min and max, which the title text depends on.
        tv_player_title.setText(fragmentTitle(type));

        //sync data from activity
        if (getActivity() != null)
        {
            // The activity's sort key uses the same codes as onClick (0 selected-by, 1 points, 2
            // credits); this only takes effect now because perFormFilter needs the adapter created
            // just above.
            perFormFilter(((CreateTeamActivity) getActivity()).currentSortBy, ((CreateTeamActivity) getActivity()).currentSortType);
            selectedTeamFilter = ((CreateTeamActivity) getActivity()).selectedTeamFilter;
            if (selectedTeamFilter != 0)
            {
                perFormTeamFilter(selectedTeamFilter);
            }
        }
    }

    /**
     * Simulates a tap on the credits header: with no sort chosen yet this gives credits
     * descending, and a second call toggles it to ascending.
     */
    public void performDefaultSort()
    {
        if (ll_sort_credits != null)
        {
            ll_sort_credits.performClick();
        }
    }

    @Override
    public void onPageSelected()
    {
        super.onPageSelected();
        // Rebinds every row when this page becomes visible, so rows reflect selections made on
        // other pages since the last draw.
        if (adapter != null && getView() != null)
        {
            if (adapter != null && getActivity() != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Worked cases for position 1: min 1 and max 4 gives "Pick 1-4 Point Guard", min and max both
     * 2 give "Pick 2 Point Guard", both 0 give "Point Guard Not Allowed"; an unknown position code
     * gives an empty title.
     */
    public String fragmentTitle(int type)
    {
        String title;
        String simpleTitle = "";

        String playerName = getPlayerTypeFullName(type);

        if (isValidString(playerName))
        {
            String msg = "Pick %s " + playerName;

            if (min == 0 && max == 0)
            {
                title = String.format("%s Not Allowed", getPlayerTypeFullName(type));
            }
            else if (min == max)
            {
                title = String.format(msg, max);
            }
            else
            {
                title = String.format(msg, min + "-" + max);
            }
            simpleTitle = title;
        }
        return simpleTitle;
    }

    /**
     * Maps the position codes 1 to 5 to display names; any other code yields an empty string,
     * which fragmentTitle treats as having no title.
     */
    private String getPlayerTypeFullName(int type)
    {
        String playerName;
        switch (type)
        {
            case 1:
                playerName = "Point Guard";
                break;
            case 2:
                playerName = "Shooting Guard";
                break;
            case 3:
                playerName = "Small Forward";
                break;
            case 4:
                playerName = "Power Forward";
                break;
            case 5:
                playerName = "Center";
                break;
            default:
                playerName = "";
                break;
        }
        return playerName;
    }

    /**
     * Used only for the message shown when max is 0; a team type code not listed yields an empty
     * name.
     */
    private String getTeamTypeName()
    {
        String teamType = ((CreateTeamActivity) getActivity()).getTeamType();
        switch (teamType)
        {
            case "TS4":
                return "Batting Fantasy";
            case "TS5":
                return "Bowling Fantasy";
            case "TS2":
                return "7:4 Players";
            case "TS3":
                return "6:5 Players";
            case "TS1":
                return "10:1 Players";
            default:
                return "";
        }
    }

    @Override
    public void onClick(View view)
    {
        // For each header, tapping the active key again flips the direction, and tapping a
        // different key switches to it in ascending order; the chosen key code and direction then
        // go to the activity for the sibling pages.
        switch (view.getId())
        {
            case R.id.ll_sort_players:
                if (currentSortBy != null)
                {
                    if (currentSortBy.getId() == iv_sort_players.getId())
                    {
                        // Toggle between ascending (0) and descending (1) for the key already in
                        // use.
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                    else
                    {
                        currentSortType = 0;
                        currentSortBy = iv_sort_players;
                    }
                }
                else
                {
                    currentSortBy = iv_sort_players;
                    currentSortType = 0;
                }
                updateSortArrow();
                if (getActivity() != null)
                {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(0, currentSortType);
                }
                break;
            case R.id.ll_sort_points:
                if (currentSortBy != null)
                {
                    if (currentSortBy.getId() == iv_sort_points.getId())
                    {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                    else
                    {
                        currentSortType = 0;
                        currentSortBy = iv_sort_points;
                    }
                }
                else
                {
                    currentSortBy = iv_sort_points;
                    currentSortType = 0;
                }
                updateSortArrow();
                if (getActivity() != null)
                {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(1, currentSortType);
                }
                break;
            case R.id.ll_sort_credits:
                if (currentSortBy != null)
                {
                    if (currentSortBy.getId() == iv_sort_credits.getId())
                    {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                    else
                    {
                        currentSortType = 0;
                        currentSortBy = iv_sort_credits;
                    }
                }
                else
                {
                    currentSortBy = iv_sort_credits;
                    // Credits is the only key that starts descending, and only when no key was
                    // chosen before; switching to credits from another key uses the ascending
                    // reset above.
                    currentSortType = 1;
                }
                updateSortArrow();
                if (getActivity() != null)
                {
                    ((CreateTeamActivity) getActivity()).performFilterOnOtherFragment(2, currentSortType);
                }
                break;
            case R.id.ll_team_filter:
                addPlayerFilterDialog();
                break;
        }
    }

    /**
     * Each clicked view id maps to a team filter: team 1's id, team 2's id, or 0 for any other
     * click. If the match or team is missing, the previous filter value is kept and reapplied. The
     * result is applied to this page's adapter first and then forwarded through the activity to
     * the other pages.
     */
    private void addPlayerFilterDialog()
    {
        PlayerFilterDialog playerFilterDialog = PlayerFilterDialog.getInstance(new Bundle());
        playerFilterDialog.setOnClickListener(new PlayerFilterDialog.PlayerFilterOnClickListener()
        {
            @Override
            public void onPlayerFilterOnClick(Dialog dialog, int clickId)
            {
                // The dialog is closed before its click is handled, whichever option was chosen.
                dialog.dismiss();
                if (clickId == R.id.tv_team1_name)
                {
                    MatchModel model = getMatchModel();
                    if (model != null)
                    {
                        TeamModel team1 = model.getTeam1();
                        if (team1 != null)
                        {
                            selectedTeamFilter = team1.getId();
                        }
                    }
                }
                else if (clickId == R.id.tv_team2_name)
                {
                    MatchModel model = getMatchModel();
                    if (model != null)
                    {
                        TeamModel team2 = model.getTeam2();
                        if (team2 != null)
                        {
                            selectedTeamFilter = team2.getId();
                        }
                    }
                }
                else
                {
                    selectedTeamFilter = 0;
                }
                if (adapter != null)
                {
                    adapter.updateFilter(selectedTeamFilter);
                }
                if (getActivity() != null)
                {
                    ((CreateTeamActivity) getActivity()).performTeamFilterOnOtherFragment(selectedTeamFilter);
                }
            }
        });
        // Shown with the child fragment manager, tagged with the dialog's class name.
        playerFilterDialog.show(getChildFm(), playerFilterDialog.getClass().getSimpleName());
    }

    /**
     * Applies a sort chosen on another page, using the same key codes as onClick; any other code
     * leaves the sort unchanged. It does nothing before the view and adapter exist, which is why
     * initializeComponent repeats the sync after creating the adapter.
     */
    public void perFormFilter(int sortWith, int sortType)
    {
        if (getView() != null && adapter != null)
        {
            if (adapter != null && getActivity() != null)
            {
                switch (sortWith)
                {
                    // Each case sets the state directly instead of toggling, then lets
                    // updateSortArrow redraw the arrow and re-sort the list.
                    case 2:
                        currentSortBy = iv_sort_credits;
                        currentSortType = sortType;
                        updateSortArrow();
                        break;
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
                }
            }
        }
    }

    /**
     * Applies a team filter chosen on another page; like perFormFilter it is ignored until the
     * view and adapter exist.
     */
    public void perFormTeamFilter(long filter)
    {
        if (getView() != null && adapter != null)
        {
            if (adapter != null && getActivity() != null)
            {
                selectedTeamFilter = filter;
                adapter.updateFilter(filter);
            }
        }
    }

    /**
     * Shows only the arrow of the active key, rotates it to show the direction, and then triggers
     * the re-sort. With no key chosen it hides all three arrows and leaves the list order
     * unchanged.
     */
    private void updateSortArrow()
    {
        if (currentSortBy == null)
        {
            updateViewVisibitity(iv_sort_players, View.INVISIBLE);
            updateViewVisibitity(iv_sort_points, View.INVISIBLE);
            updateViewVisibitity(iv_sort_credits, View.INVISIBLE);
        }
        else
        {
            switch (currentSortBy.getId())
            {
                case R.id.iv_sort_credits:
                    updateViewVisibitity(iv_sort_players, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_points, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_credits, View.VISIBLE);
                    break;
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
            }
            if (currentSortType == 0)
            {
                currentSortBy.setRotation(180);
            }
            else
            {
                currentSortBy.setRotation(0);
            }
            // Starts the asynchronous re-sort. The string passed is only a trigger, because
            // publishResults reads the sort state from the fields.
            adapter.getFilter().filter(String.valueOf(currentSortBy.getId()));
        }
    }

    /**
     * Implemented by the host to expose the current selection: the two teams, the limits in
     * TeamSettingModel, per-position and per-team counts and the credit total, plus updatePlayer
     * to record a toggled player.
     */
    public interface UpdateSelectedPlayer
    {
        TeamModel getTeam1();

        TeamModel getTeam2();

        TeamSettingModel getTeamSetting();

        int getPlayerCountByType(int type);

        int getSelectedPlayer();

        int getTotalTeam1Players();

        int getTotalTeam2Players();

        float getSelectedPlayerTotalPoints();

        void updatePlayer(PlayerModel player);
    }


    /**
     * For example (1, "Center") gives "Every team needs at least 1 Center".
     */
    public String getMinPlayerMessage(int min, String type)
    {
        return String.format("Every team needs at least %s %s", min, type);
    }

    private void initializeRecyclerView()
    {
        player_recycler_view = getView().findViewById(R.id.player_recycler_view);
        // Converts 60 dp to pixels for the current screen density before passing it to the spacing
        // decoration.
        int space = (int) android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        player_recycler_view.addItemDecoration(new SpacesItemDecoration(space));
        // The anonymous adapter subclass answers its limit checks from updateSelectedPlayer and
        // this fragment's type and max fields.
        adapter = new PlayersAdapter(getActivity(), players)
        {
            @Override
            public Filter getFilter()
            {
                // Hands back the fragment's own Filter, so the adapter's filter call sorts the
                // fragment's list.
                return filter;
            }

            @Override
            public boolean isMaxPlayerSelected()
            {
                // True once the selected count has reached the team size in MAX_PLAYERS.
                return updateSelectedPlayer.getSelectedPlayer() >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isMaxFrom1Team(long teamId)
            {
                // Any id that is not team 1's is counted against team 2.
                int selected = updateSelectedPlayer.getTeam1().getId() == teamId ? updateSelectedPlayer.getTotalTeam1Players() : updateSelectedPlayer.getTotalTeam2Players();
                return selected >= updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM();
            }

            @Override
            public boolean isMaxPlayerType()
            {
                // With max 0 this is true even with no picks, which onPlayerSelected reports as
                // the position not being allowed.
                return updateSelectedPlayer.getPlayerCountByType(type) >= max;
            }

            // Works out the smallest team size possible if this player is added: every other
            // position counts as the larger of its selected count and its minimum, and this
            // position counts as its selected count plus one. For example, with MAX_PLAYERS 8,
            // every minimum 1, this position holding 2, and the others holding 3, 1, 0 and 0, the
            // sum is 3+1+1+1+3 = 9, which is more than 8, so the check fails.
            @Override
            public boolean isMinPlayerFailed()
            {
                int totalPlayerMustNeed = 0;
                int oneIsAddedForList = updateSelectedPlayer.getPlayerCountByType(type) + 1;
                for (int i = 1; i < 6; i++)
                {
                    int selectedPlayerPerType = updateSelectedPlayer.getPlayerCountByType(i);
                    int minRequirePLayer = updateSelectedPlayer.getTeamSetting().getMinPlayer(i);
                    if (i != type)
                    {
                        totalPlayerMustNeed += Math.max(selectedPlayerPerType, minRequirePLayer);
                    }
                }
                totalPlayerMustNeed += oneIsAddedForList;
                return totalPlayerMustNeed > updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS();
            }

            @Override
            public boolean isCreditExceed(float points)
            {
                // The comparison is strict, so reaching exactly the cap is allowed: with a cap of
                // 100 and 92.5 used, a player costing 7.5 fits (100), but one costing 8 does not
                // (100.5).
                double maxCredits = updateSelectedPlayer.getTeamSetting().getMAX_CREDITS();
                float selectedPlayerPoint = updateSelectedPlayer.getSelectedPlayerTotalPoints();
                return ((selectedPlayerPoint + points)) > maxCredits;
            }

            @Override
            public String getPlayerTypeName(long team_id)
            {
                TeamModel team1 = updateSelectedPlayer.getTeam1();
                TeamModel team2 = updateSelectedPlayer.getTeam2();
                // Drops the first two hex digits, the alpha byte of an opaque colour, to leave a
                // #RRGGBB value for HTML font markup.
                String colorBlack = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorBlack)).substring(2);
                String colorWhite = "#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.colorWhite)).substring(2);
                // Returns the team's short name wrapped in a font tag: black for team 1, white for
                // any other team id.
                if (team1.getId() == team_id)
                {
                    return "<font color='" + colorBlack + "'>" + team1.getName(1) + "</font>";
                }
                return "<font color='" + colorWhite + "'>" + team2.getName(1) + "</font>";
            }

            @Override
            public int getPlayerTeamType(long teamId)
            {
                // 1 for team 1 and 2 for any other team id.
                if (updateSelectedPlayer.getTeam1().getId() == teamId)
                {
                    return 1;
                }
                else
                {
                    return 2;
                }
            }
        };

        player_recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        player_recycler_view.setAdapter(adapter);
        // Turns off nested scrolling, so the list does not pass scroll gestures up to a scrolling
        // parent.
        player_recycler_view.setNestedScrollingEnabled(false);

        ItemClickSupport.addTo(player_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // A null item means there is nothing to select or show, so the click is ignored.
                final PlayerModel model = adapter.getItem(position);
                if (model == null)
                    return;
                // A tap on the player image opens the detail dialog, and any other tap toggles
                // selection; the other pages are refreshed only when the toggle was accepted.
                if (v.getId() != R.id.rl_player_image)
                {
                    if (onPlayerSelected(model))
                    {
                        if (getActivity() != null)
                        {
                            ((CreateTeamActivity) getActivity()).refreshOtherFragmentData();
                        }
                    }
                }
                else
                {
                    //player picture clicked
                    openPlayerDetailDialog(model);
                }
            }
        });
    }

    //return true if selection authorise
    public boolean onPlayerSelected(final PlayerModel model)
    {
        //already selected
        if (model.isSelected())
        {
            // Deselecting is always accepted and skips every limit check. Selecting runs the
            // checks below in order, and the first one that fails shows its message and returns
            // false.
            model.setSelected(false);
            updateSelectedPlayer.updatePlayer(model);
            adapter.notifyDataSetChanged();
            return true;
        }
        //max player selection is done
        if (adapter.isMaxPlayerSelected())
        {
            // The team is full, so no further pick is possible until one is removed.
            showErrorMsg(String.format("you already selected %s players ", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS()));
            return false;
        }
        //max selection from 1 team
        if (adapter.isMaxFrom1Team(model.getTeam_id()))
        {
            showErrorMsg(String.format("Max %s players from 1 team", updateSelectedPlayer.getTeamSetting().getMAX_PLAYERS_PER_TEAM()));
            return false;
        }
        // max selection done for this position
        if (adapter.isMaxPlayerType())
        {
            // max 0 means the position has no slots in this team type, so the message names the
            // team type rather than a count.
            if (max == 0)
            {
                showErrorMsg(String.format("You can not select %s in %s", getPlayerTypeFullName(type), getTeamTypeName()));
            }
            else
            {
                //only n aloowed for thios type
                showErrorMsg(String.format("Only %s allowed", max + " " + getPlayerTypeFullName(type)));
            }
            return false;
        }
        // count total min player
        if (adapter.isMinPlayerFailed())
        {
            // Names the first other position still below its minimum. Rejection happens only when
            // one is found; otherwise execution goes on to the credit check.
            for (int i = 1; i < 6; i++)
            {
                int selectedPlayer = updateSelectedPlayer.getPlayerCountByType(i);
                int minRequired = updateSelectedPlayer.getTeamSetting().getMinPlayer(i);
                if (selectedPlayer < minRequired && i != type)
                {
                    String msg = getMinPlayerMessage(minRequired, getPlayerTypeFullName(i));
                    showErrorMsg(msg);
                    // Rebinds the rows after the rejection, before returning false.
                    adapter.notifyDataSetChanged();
                    return false;
                }
            }
        }
        //check max point
        if (adapter.isCreditExceed(model.getCredits()))
        {
            // Credits still free under the cap, formatted with %s, for example "Only 7.5 credit
            // left".
            double creditLeft = updateSelectedPlayer.getTeamSetting().getMAX_CREDITS() - updateSelectedPlayer.getSelectedPlayerTotalPoints();
            showErrorMsg(String.format("Only %s credit left", creditLeft));
            return false;
        }
        // The flag is set on the model before the host records it, so updatePlayer sees the player
        // as selected.
        model.setSelected(true);
        updateSelectedPlayer.updatePlayer(model);
        adapter.notifyDataSetChanged();
        return true;
    }

    private void openPlayerDetailDialog(final PlayerModel model)
    {
        // Selecting from the detail dialog goes through the same onPlayerSelected checks, and the
        // dialog closes only when the pick is accepted.
        PlayerDetailDialog playerDetailDialog = PlayerDetailDialog.getInstance(null);
        playerDetailDialog.setPlayerModel(model);
        playerDetailDialog.setFromCreateTeam(true);
        playerDetailDialog.setPlayerDetailDialogListener(new PlayerDetailDialog.PlayerDetailDialogListener()
        {
            @Override
            public void onPlayerSelected(AppBaseDialogFragment dialog)
            {
                if (PlayersFragment.this.onPlayerSelected(model))
                {
                    dialog.dismiss();
                    if (getActivity() != null)
                    {
                        ((CreateTeamActivity) getActivity()).refreshOtherFragmentData();
                    }
                }
            }
        });
        playerDetailDialog.show(getChildFm(), playerDetailDialog.getClass().getSimpleName());
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup comes through the setters.
     */
    public PlayersFragment()
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 107 with RESULT_OK, parses the "DATA" extra as a PlayerModel using
        // Gson; malformed JSON is caught and ignored.
        if (requestCode == 107)
        {
            if (resultCode != Activity.RESULT_OK)
                return;
            Bundle dataBundle = data.getExtras();
            try
            {
                PlayerModel model = new Gson().fromJson(dataBundle.getString("DATA"), PlayerModel.class);
            }
            catch (JsonSyntaxException ignored)
            {

            }
        }
    }

    Filter filter = new Filter()
    {
        // Returns no results. Filter runs this step on a worker thread, so the shared players
        // list is sorted in publishResults instead.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            return null;
        }

        // Runs on the UI thread. Sorts the shared players list in place, then redraws it. The
        // constraint text is ignored, and the order comes from currentSortBy and currentSortType.
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            // When the first player's isInPlayingSquadUpdated flag is set, a second pass sorts by
            // sort priority. Collections.sort is stable, so players with equal priority keep the
            // order from the first pass.
            Collections.sort(players, listSorter);
            if (players != null && players.size() > 0)
            {
                // Only the first player's flag decides whether the priority pass runs for the
                // whole list.
                if (players.get(0).isInPlayingSquadUpdated())
                {
                    Collections.sort(players, listSorter2);
                }
            }
            if (adapter != null)
            {
                if (getActivity() != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Picks the key from the active arrow's id; with no key chosen, or an unknown id, it returns
     * 0, so the stable sort leaves the order unchanged.
     */
    Comparator listSorter = new Comparator()
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            if (currentSortBy != null)
            {
                PlayerModel playerModel1 = (PlayerModel) o1;
                PlayerModel playerModel2 = (PlayerModel) o2;
                switch (currentSortBy.getId())
                {
                    case R.id.iv_sort_credits:
                        if (currentSortType == 1)
                        {
                            return Float.compare(playerModel2.getCredits(), playerModel1.getCredits());
                        }
                        else
                        {
                            return Float.compare(playerModel1.getCredits(), playerModel2.getCredits());
                        }
                    case R.id.iv_sort_points:
                        if (currentSortType == 1)
                        {
                            return Float.compare(playerModel2.getTotal_points(), playerModel1.getTotal_points());
                        }
                        else
                        {
                            return Float.compare(playerModel1.getTotal_points(), playerModel2.getTotal_points());
                        }
                    case R.id.iv_sort_players:
                        // Selected-by values are strings, parsed as floats on every comparison, so
                        // a value like "45.2" sorts numerically rather than as text.
                        float selectedBy1 = Float.parseFloat(playerModel1.getSelected_by());
                        float selectedBy2 = Float.parseFloat(playerModel2.getSelected_by());
                        if (currentSortType == 1)
                        {
                            return Float.compare(selectedBy2, selectedBy1);
                        }
                        else
                        {
                            return Float.compare(selectedBy1, selectedBy2);
                        }
                }
            }
            return 0;
        }
    };

    Comparator listSorter2 = new Comparator()
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            PlayerModel playerModel1 = (PlayerModel) o1;
            PlayerModel playerModel2 = (PlayerModel) o2;
            // Lower sort priority values come first.
            return Integer.compare(playerModel1.getSortPriority(), playerModel2.getSortPriority());
        }
    };
}
