/*
 * Shows the selected match's per-player stats as a list sorted by points, highest first, and opens
 * a player events dialog when a row is tapped. Stats are fetched when the fragment is set up and
 * again each time its page is selected. The request carries a team-setting key taken from the
 * host, which may be MyContestActivity or ContestDetailActivity. The host's refresh indicator is
 * shown before the request and hidden when the reply arrives, but only while this fragment is the
 * host's current page. The reply replaces the contents of the list the adapter reads, and then the
 * adapter is notified.
 */
package com.app.ui.main.kabaddi.mycontest.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.PlayerStatsModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.PlayerStatsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.playerstatsdialog.PlayerEventsDialog;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.matchstats.adapter.MatchStatsAdapter;
import com.app.ui.main.kabaddi.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatchStatsFragment extends AppBaseFragment {
    RecyclerView recycler_view;
    MatchStatsAdapter adapter;
    LinearLayout rl_bottom_lay, ll_your_players, ll_top_players;
    /**
     * The adapter holds this exact list instance, so replies clear and refill it rather than
     * assigning a new list.
     */
    List<PlayerStatsModel> playerStatsModels = new ArrayList<>();

    /**
     * Read from the application-wide selection on every call, so it can be null; each entry point
     * checks it before using it.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null when the fragment is detached, when the host is neither known activity, or when
     * MyContestActivity has no selected team type.
     */
    public String getSelectedTeamSetting() {
        String selectedTeamType = null;
        if (getActivity() == null) {
            return selectedTeamType;
        }
        if (getActivity() instanceof MyContestActivity) {
            TeamSettingModel teamSettingModel = ((MyContestActivity) getActivity()).getSelectedTeamType();
            if (teamSettingModel != null) {
                selectedTeamType = teamSettingModel.getTS_KEY();
            }
        } else if (getActivity() instanceof ContestDetailActivity) {
            selectedTeamType = ((ContestDetailActivity) getActivity()).getSelectedTeamType();
        }
        return selectedTeamType;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_match_stats;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // With no selected match, no views are looked up and no request is sent; later
        // onPageSelected calls also stop at the same null check.
        if (getMatchModel() == null) {
            return;
        }

        rl_bottom_lay = (LinearLayout) getView().findViewById(R.id.rl_bottom_lay);
        ll_your_players = (LinearLayout) getView().findViewById(R.id.ll_your_players);
        ll_top_players = (LinearLayout) getView().findViewById(R.id.ll_top_players);

        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // A fresh list is created before the adapter is built, so the adapter and the reply
        // handler share this instance.
        playerStatsModels = new ArrayList<>();
        // The adapter must exist before the request goes out, because the reply handler calls
        // notifyDataSetChanged on it.
        initializeRecyclerView();
        setBottomLayData();
        getMatchPlayerStats();
    }

    @Override
    public void onPageSelected() {
        // Selecting the page always re-fetches, so the first selection can repeat the fetch made
        // in initializeComponent.
        getMatchPlayerStats();
    }

    private void setBottomLayData() {
        if (getMatchModel() == null) {
            return;
        }
        // The top players row is shown only for past matches.
        if (getMatchModel().isPastMatch()) {
            updateViewVisibitity(ll_top_players, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_top_players, View.GONE);
        }
    }

    private void initializeRecyclerView() {
        adapter = new MatchStatsAdapter(getActivity(), playerStatsModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Adds the bottom layout's current height to 20 dp in pixels, so the last row can
                // scroll clear of that layout; for example, 150 px of height and a 40 px
                // conversion give 190 px.
                return (int) (rl_bottom_lay.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(20.0F));
            }

            @Override
            public MatchModel getMatchModel() {
                return MatchStatsFragment.this.getMatchModel();
            }

        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The position indexes the same list the adapter shows, because sorting
                    // happens in place on that list.
                    PlayerStatsModel playerModal = playerStatsModels.get(position);
                    openPlayerEventsDialog(playerModal);
                } catch (Exception e) {
                }
            }
        });
    }

    private void openPlayerEventsDialog(PlayerStatsModel playerStatsModel) {
        // The stats model is handed over through a setter rather than in the dialog's arguments,
        // which are null here.
        PlayerEventsDialog dialog = PlayerEventsDialog.getInstance(null);
        dialog.setPlayerStatsModel(playerStatsModel);
        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
    }

    private void getMatchPlayerStats() {
        if (getMatchModel() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The indicator belongs to the host, so it is touched only when the host's current page is
        // this fragment.
        if (getActivity() instanceof MyContestActivity) {
            if (((MyContestActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchStatsFragment) {
                ((MyContestActivity) getActivity()).showRefreshing();
            }
        } else if (getActivity() instanceof ContestDetailActivity) {
            if (((ContestDetailActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchStatsFragment) {
                ((ContestDetailActivity) getActivity()).showRefreshing();
            }
        }
        // The reply comes back to this fragment's onWebRequestResponse.
        getWebRequestHelper().getMatchPlayersStats(getMatchModel().getMatch_id(), getSelectedTeamSetting(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // A detached fragment drops the reply entirely, including the base class handling.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MyContestActivity) {
            if (((MyContestActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchStatsFragment) {
                ((MyContestActivity) getActivity()).hideRefreshing();
            }
        } else if (getActivity() instanceof ContestDetailActivity) {
            if (((ContestDetailActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchStatsFragment) {
                ((ContestDetailActivity) getActivity()).hideRefreshing();
            }
        }
        // Base handling runs after the indicator is hidden; responses with code 401 or 412 stop
        // after that.
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        // Only request id 34 is parsed as player stats; every other id is ignored here.
        switch (webRequest.getWebRequestId()) {
            case 34:
                handleMatchPlayersStatsResponse(webRequest);
                break;
        }
    }

    private void handleMatchPlayersStatsResponse(WebRequest webRequest) {
        PlayerStatsResponseModel playerListResponseModel = (PlayerStatsResponseModel) webRequest.getResponsePojo(PlayerStatsResponseModel.class);
        // If the reply cannot be parsed, the list keeps its previous contents.
        if (playerListResponseModel == null) {
            return;
        }
        if (playerListResponseModel.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(playerListResponseModel.getMessage());
        } else {
            List<PlayerStatsModel> responsePlayerStatsModels = playerListResponseModel.getData();
            // The list is cleared first, so a null or empty data list leaves an empty display.
            playerStatsModels.clear();
            if (responsePlayerStatsModels != null && responsePlayerStatsModels.size() > 0) {
                playerStatsModels.addAll(responsePlayerStatsModels);
            }
            // Sorts by points in descending order; Collections.sort is stable, so equal scores
            // keep the reply's order. For example, 12, 30, 30 becomes 30, 30, 12.
            Collections.sort(playerStatsModels, new Comparator<PlayerStatsModel>() {
                @Override
                public int compare(PlayerStatsModel playerStatsModel, PlayerStatsModel otherPlayerStatsModel) {
                    if (playerStatsModel.getPoints() > otherPlayerStatsModel.getPoints()) {
                        return -1;
                    } else if (playerStatsModel.getPoints() < otherPlayerStatsModel.getPoints()) {
                        return 1;
                    }
                    return 0;
                }
            });
            // The list has already been replaced at this point; only the adapter notification is
            // skipped while finishing.
            if (isFinishing()) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
