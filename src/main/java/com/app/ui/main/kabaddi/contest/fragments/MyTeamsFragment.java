/*
 * Lists the user's teams for the selected match, hosted by either ContestActivity1 or
 * MyContestActivity, and adapts its refresh indicator and team-count reporting to the host type.
 * Reloads happen on resume, on page selection, on pull-to-refresh (turned off under
 * MyContestActivity) and after OK results with request codes 103 or 108. A response with id 13
 * refills the shared customerTeamModels list, reports its size to the host, relabels the create
 * button, and updates the adapter, the empty state and the button visibility. Row clicks open
 * CreateTeamActivity to clone or edit, ShareTeamActivity to share, or a preview dialog that can
 * itself lead to edit or share.
 */
package com.app.ui.main.kabaddi.contest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.mycontest.MyContestActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.kabaddi.myteam.myteams.adapter.MyTeamsAdapter;
import com.app.ui.main.kabaddi.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class MyTeamsFragment extends AppBaseFragment
{

	//POJO
	List<CustomerTeamModel> customerTeamModels;
	MyTeamsAdapter adapter;

	//UI
	RecyclerView recycler_view;
	SwipeRefreshLayout swipe_layout;
	private LinearLayout ll_no_item;
	TextView tv_create_new_team;
	private TextView tv_join_contest;

	public MyTeamsFragment()
	{
		customerTeamModels = new ArrayList<>();
	}

	public MatchModel getMatchModel()
	{
		return MyApplication.getInstance().getSelectedMatch();
	}


	public TeamSettingModel getSelectedTeamSetting()
	{
		// Returns null when detached or when the host is neither of the two contest activities.
		if(getActivity() != null)
		{
			if(getActivity() instanceof ContestActivity1)
				return ((ContestActivity1) getActivity()).getSelectedTeamType();

			if(getActivity() instanceof MyContestActivity)
				return ((MyContestActivity) getActivity()).getSelectedTeamType();
		}
		return null;
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.fragment_my_teams;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A view that is already inflated is returned as is, so the layout is not inflated again.
		if(getView() != null)
			return getView();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initializeComponent()
	{
		super.initializeComponent();
		setupSwipeLayout();

		ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
		// The empty state and the create button stay hidden until the first response decides their
		// visibility.
		updateViewVisibitity(ll_no_item, View.GONE);

		tv_create_new_team = (TextView) getView().findViewById(R.id.tv_create_new_team);
		updateViewVisibitity(tv_create_new_team, View.GONE);

		recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);

		customerTeamModels = new ArrayList<>();
		initializeRecyclerView();

		// This fragment is the click handler for both buttons, and onClick sends both to team
		// creation.
		tv_create_new_team.setOnClickListener(this);
		tv_join_contest = (TextView) getView().findViewById(R.id.tv_join_contest);
		tv_join_contest.setOnClickListener(this);
	}

	public void showRefreshing()
	{
		if(swipe_layout != null)
			swipe_layout.setRefreshing(true);
	}

	public void hideRefreshing()
	{
		if(swipe_layout != null)
			swipe_layout.setRefreshing(false);

	}

	private void setupSwipeLayout()
	{
		swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
		// Under MyContestActivity, pull-to-refresh is disabled and the host's own indicator is
		// used instead (see getCustomerTeams).
		if(getActivity() instanceof MyContestActivity)
			swipe_layout.setEnabled(false);

		swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
		swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				swipe_layout.setRefreshing(true);
				getCustomerTeams();
			}
		});
	}


	@Override
	public void onResume()
	{
		super.onResume();
		getCustomerTeams();
	}

	@Override
	public void onPageSelected()
	{
		super.onPageSelected();
		getCustomerTeams();
	}

	private void initializeRecyclerView()
	{
		adapter = new MyTeamsAdapter(getActivity(), customerTeamModels)
		{
			@Override
			public int getLastItemBottomMargin()
			{
				// Leaves space below the last row equal to the create button's height plus 30dp.
				return tv_create_new_team.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(30.0F);
			}

			@Override
			public boolean isCloneAvailable()
			{
				// Compares the team count with the match limit. For example, a limit of 6 gives
				// true with 5 teams and false with 6. This needs a selected match.
				return customerTeamModels.size() < getMatchModel().getMatch_limit();
			}

			@Override
			public boolean isFixtureMatch()
			{
				// Falls back to the adapter's own default when no match is selected.
				return getMatchModel() != null ? getMatchModel().isFixtureMatch() : super.isFixtureMatch();
			}

			@Override
			public MatchModel getSelectedMatchModel()
			{
				return getMatchModel();
			}
		};
		recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
		recycler_view.setAdapter(adapter);

		/**
		 * Handle item click like: [ Clone, Edit, Share, TeamPreviewDialog ]
		 */
		new ItemClickSupport(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
		{
			// One listener handles whole-row clicks and clicks on buttons inside a row, telling
			// them apart by the clicked view's id.
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v)
			{
				try
				{
					Bundle bundle;
					CustomerTeamModel customerTeamModel;
					switch(v.getId())
					{
						case R.id.iv_clone:
						case R.id.ll_clone:
							// A clone passes the team as JSON and its team type but no team id.
							// The edit case below also sends the id under DATA1.
							customerTeamModel = customerTeamModels.get(position);
							bundle = new Bundle();
							bundle.putString("DATA", new Gson().toJson(customerTeamModel));
							bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
							goToCreateTeamActivity(MyTeamsFragment.this, bundle);
							break;

						case R.id.iv_edit:
						case R.id.ll_edit:
							customerTeamModel = customerTeamModels.get(position);
							bundle = new Bundle();
							bundle.putLong("DATA1", customerTeamModel.getId());
							bundle.putString("DATA", new Gson().toJson(customerTeamModel));
							bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
							goToCreateTeamActivity(MyTeamsFragment.this, bundle);
							break;

						case R.id.iv_share_team:
							customerTeamModel = customerTeamModels.get(position);
							bundle = new Bundle();
							bundle.putString("DATA", new Gson().toJson(customerTeamModel));
							goToShareTeamActivity(bundle);
							break;

						default:
							// Any other click opens the preview. For example, user team name "ABC"
							// and team name "2" give the title "ABC (T2)".
							customerTeamModel = customerTeamModels.get(position);
							bundle = new Bundle();
							bundle.putString("DATA3", getUserModel().getTeam_name() + " (T" + customerTeamModel.getName() + ")");
							bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
							openTeamPreviewDialog(customerTeamModel, bundle);
					}
				} catch(Exception ignored){}
			}
		});
	}


	public void goToCreateTeamActivity(Fragment fragment, Bundle bundle)
	{
		// The extras are attached before the guards. Nothing starts while finishing or when the
		// given fragment is detached. Request code 103 leads to a reload on an OK result.
		Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
		if(bundle != null)
			intent.putExtras(bundle);

		if(isFinishing()) return;
		if((fragment != null && fragment.getActivity() == null)) return;

		if(fragment != null)
			fragment.startActivityForResult(intent, 103);
		else
			startActivityForResult(intent, 103);
		getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
	}

	public void goToShareTeamActivity(Bundle bundle)
	{
		// Also uses request code 103, so returning OK from sharing reloads the teams too.
		Intent intent = new Intent(getActivity(), ShareTeamActivity.class);
		if(bundle != null)
			intent.putExtras(bundle);

		if(isFinishing()) return;
		startActivityForResult(intent, 103);
		getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
	}


	private void setCreateTeamButton()
	{
		if(getMatchModel() == null) return;

		// Both buttons show only for a fixture match that is still below its team limit, and hide
		// otherwise.
		if(getMatchModel().isFixtureMatch() && adapter.isCloneAvailable())
		{
			updateViewVisibitity(tv_create_new_team, View.VISIBLE);
			updateViewVisibitity(tv_join_contest, View.VISIBLE);
		}
		else
		{
			updateViewVisibitity(tv_create_new_team, View.GONE);
			updateViewVisibitity(tv_join_contest, View.GONE);
		}
	}

	private void updateNoDataView()
	{
		if(customerTeamModels.size() > 0)
			updateViewVisibitity(ll_no_item, View.GONE);
		else
			updateViewVisibitity(ll_no_item, View.VISIBLE);
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tv_join_contest:
			case R.id.tv_create_new_team:
				if(getActivity() == null) return;

				Bundle bundle = new Bundle();

				TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
				// With no team setting available, the create screen receives "TS1" as the team
				// type.
				String ts_key = selectedTeamSetting == null ? "TS1" : selectedTeamSetting.getTS_KEY();
				bundle.putString("TEAM_TYPE", ts_key);

				goToCreateTeamActivity(MyTeamsFragment.this, bundle);
				break;
		}
	}


	private void openTeamPreviewDialog(CustomerTeamModel customerTeamModel, Bundle bundle)
	{
		// The listener's edit and share callbacks build the same bundles as the row clicks, and
		// the profile callback does nothing.
		TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(bundle);
		dialog.setCustomerTeamModel(customerTeamModel);
		dialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener()
		{
			@Override
			public void needTeamEdit(CustomerTeamModel customerTeamModel)
			{
				if(getActivity() == null) return;
				Bundle bundle = new Bundle();
				bundle.putLong("DATA1", customerTeamModel.getId());
				bundle.putString("DATA", new Gson().toJson(customerTeamModel));
				bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
				goToCreateTeamActivity(MyTeamsFragment.this, bundle);
			}

			@Override
			public void needTeamShare(CustomerTeamModel customerTeamModel)
			{
				if(getActivity() == null) return;
				Bundle bundle = new Bundle();
				bundle.putString("DATA", new Gson().toJson(customerTeamModel));
				goToShareTeamActivity(bundle);
			}

			@Override
			public void needGoToProfile(String otherCustomerGUID)
			{
			}
		});
		dialog.show(getChildFm(), dialog.getClass().getSimpleName());
	}

	/*******************************************************
	 *      SERVER REQUEST-RESPONSE METHODS
	 ******************************************************/

	private void getCustomerTeams()
	{
		// Nothing happens while detached. Under MyContestActivity, the host's indicator is shown
		// instead of this fragment's own.
		if(getActivity() == null) return;

		if(getActivity() instanceof MyContestActivity)
			((MyContestActivity) getActivity()).showRefreshing();
		else
			showRefreshing();

		TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
		String ts_key = selectedTeamSetting == null ? null : selectedTeamSetting.getTS_KEY();

		// Sends match_id and the team-setting key, or null when no setting is available. The reply
		// arrives in onWebRequestResponse with id 13.
		getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), ts_key, this);
	}

	@Override
	public void onWebRequestResponse(WebRequest webRequest)
	{
		if(getActivity() == null) return;

		if(getActivity() instanceof MyContestActivity)
		{
			// The host's indicator is hidden only when this fragment is the host's current page,
			// and this happens before the 401/412 check.
			if(((MyContestActivity) getActivity()).getCurrentSelectedFragment() instanceof MyTeamsFragment)
				((MyContestActivity) getActivity()).hideRefreshing();
		}

		super.onWebRequestResponse(webRequest);
		// After the base class has handled it, a response with code 401 or 412 stops here without
		// touching the list.
		if(webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
			return;

		switch(webRequest.getWebRequestId())
		{
			case 13:
				hideRefreshing();
				handleCustomerTeamsResponse(webRequest);
				break;
		}
	}

	private void handleCustomerTeamsResponse(WebRequest webRequest)
	{
		// A response that cannot be parsed is ignored, and the current teams stay on screen.
		CustomerTeamsResponseModel responsePojo = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
		if(responsePojo == null) return;

		if(!responsePojo.isError())
		{
			List<CustomerTeamModel> list = responsePojo.getData();

			// Clearing and refilling keeps the adapter's instance. Null or empty data leaves an
			// empty list.
			customerTeamModels.clear();
			if(list != null && list.size() > 0)
				customerTeamModels.addAll(list);

			if(getActivity() == null) return;
			// The team count is reported to whichever host type is attached.
			if(getActivity() instanceof ContestActivity1)
				((ContestActivity1) getActivity()).setMy_team_size(customerTeamModels.size());
			else if(getActivity() instanceof MyContestActivity)
				((MyContestActivity) getActivity()).setMy_team_size(customerTeamModels.size());

			// The label names the next team number. For example, with 2 teams it reads "CREATE
			// TEAM 3".
			tv_create_new_team.setText("CREATE TEAM " + String.valueOf(customerTeamModels.size() + 1));

			adapter.notifyDataSetChanged();
			updateNoDataView();
			// Runs after the list is refilled, because isCloneAvailable reads the new team count.
			setCreateTeamButton();
		}
		else
		{
			if(isFinishing()) return;
			showErrorMsg(responsePojo.getMessage());
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// OK results from the create, edit or share screens (103) and from request code 108 both
		// trigger a reload.
		if(requestCode == 103)
		{
			if(resultCode == Activity.RESULT_OK)
				getCustomerTeams();
		}
		else if(requestCode == 108)
		{
			if(resultCode == Activity.RESULT_OK)
				getCustomerTeams();
		}
	}


}
