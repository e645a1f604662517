/*
 * Keeps the picked teams as a set of team ids rather than positions, and marks each row from that
 * set. Whether a team has already joined and whether multi-join is allowed both come from the host
 * through abstract methods. Every change to the set rebinds the whole list. bindTeam is static so
 * the team list screen can draw the same row layout.
 */
package com.app.ui.main.basketball.myteam.chooseteam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's teams to join a contest with. Teams already in the contest cannot be picked; without
 * multi-join, picking a team drops the one picked before.
 */
public abstract class ChooseTeamAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<CustomerTeamModel> list;
    /**
     * Ids of the picked teams; an id with no matching team in list is ignored by getSelectedTeams.
     */
    Set<Long> selectedTeamIds = new HashSet<>();

    public ChooseTeamAdapter(Context context, List<CustomerTeamModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract boolean isTeamAlreadyJoined(long teamId);

    public abstract boolean isMultiJoinAllowed();

    public abstract MatchModel getSelectedMatchModel();

    public void setSelectedTeam(int position) {
        long id = list.get(position).getId();
        // Works as a toggle: an id that is already picked is removed; otherwise the set is emptied
        // first when multi-join is off. Example, single-join with {5}: picking 7 gives {7}, and
        // picking 7 again gives {}.
        if (!selectedTeamIds.remove(id)) {
            if (!isMultiJoinAllowed()) {
                selectedTeamIds.clear();
            }
            selectedTeamIds.add(id);
        }
        notifyDataSetChanged();
    }

    public List<CustomerTeamModel> getSelectedTeams() {
        List<CustomerTeamModel> selectedTeams = new ArrayList<>();
        // Results follow the order of list, not the order in which teams were picked.
        for (CustomerTeamModel team : list) {
            if (selectedTeamIds.contains(team.getId())) {
                selectedTeams.add(team);
            }
        }
        return selectedTeams;
    }

    /**
     * True when there is a team to pick and every team that can be picked is.
     */
    public boolean isAllTeamSelected() {
        // Example: with three teams, one of them joined, this is true only when the other two are
        // both picked. When every team has joined, nothing can be picked and the result is false.
        int selectable = 0;
        for (CustomerTeamModel team : list) {
            if (!isTeamAlreadyJoined(team.getId())) {
                selectable++;
                if (!selectedTeamIds.contains(team.getId())) {
                    return false;
                }
            }
        }
        return selectable > 0;
    }

    public void selectAll() {
        // Joined teams are skipped, so this call never adds them to the set.
        for (CustomerTeamModel team : list) {
            if (!isTeamAlreadyJoined(team.getId())) {
                selectedTeamIds.add(team.getId());
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        selectedTeamIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_team_adapter));
    }

    /**
     * Name, players per side ("BAY 4 : 4 MET"), captain and vice captain of a team row.
     */
    public static void bindTeam(View itemView, CustomerTeamModel team, MatchModel matchModel) {
        ((TextView) itemView.findViewById(R.id.tv_team_name)).setText("Team " + team.getName());
        TextView tv_team_count = itemView.findViewById(R.id.tv_team_count);
        // With no match the count line is left empty rather than partly filled.
        tv_team_count.setText(matchModel == null ? "" : matchModel.getTeam1().getSort_name() + " " + team.getTeam1Players()
                + " : " + team.getTeam2Players() + " " + matchModel.getTeam2().getSort_name());
        ((TextView) itemView.findViewById(R.id.tv_captain)).setText("C: " + (team.getCaptain() == null ? "" : team.getCaptain().getName()));
        ((TextView) itemView.findViewById(R.id.tv_vice_captain)).setText("VC: " + (team.getVise_captain() == null ? "" : team.getVise_captain().getName()));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        CheckBox cb_select;
        TextView tv_joined;
        View ll_preview;

        public ViewHolder(View itemView) {
            super(itemView);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_joined = itemView.findViewById(R.id.tv_joined);
            ll_preview = itemView.findViewById(R.id.ll_preview);
            // The row layout is shared with the team list screen, so its clone, edit and share
            // controls are hidden once per holder.
            updateViewVisibitity(itemView.findViewById(R.id.ll_clone), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.ll_edit), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.iv_share_team), View.GONE);
        }

        @Override
        public void setData(int position) {
            CustomerTeamModel team = list.get(position);
            bindTeam(itemView, team, getSelectedMatchModel());
            boolean joined = isTeamAlreadyJoined(team.getId());
            updateViewVisibitity(tv_joined, joined ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the checkbox's space, so joined rows stay aligned
            // with selectable ones.
            updateViewVisibitity(cb_select, joined ? View.INVISIBLE : View.VISIBLE);
            // The checkbox and the row's activated state are both reset on every bind, because
            // holders are recycled.
            cb_select.setChecked(selectedTeamIds.contains(team.getId()));
            itemView.setActivated(selectedTeamIds.contains(team.getId()));
            // Only the preview area gets a listener in this holder; it reports the row position
            // through performItemClick.
            ll_preview.setTag(position);
            ll_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
