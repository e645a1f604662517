/*
 * Holds the user's teams next to a separate selectedTeams list and draws each row through
 * MyTeamsAdapter.bindTeam. The host changes the selection with setSelectedTeam, selectAll or
 * unSelectAll, and each of these redraws every row. A tap on a row's preview area passes the row
 * position to performItemClick. Membership is tested with contains, so selection depends on how
 * CustomerTeamModel defines equality.
 */
package com.app.ui.main.cricket.myteam.chooseteam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.ui.main.cricket.myteam.myteams.adapter.MyTeamsAdapter;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's teams to join a contest with: one team, or several where the contest allows;
 * teams already in the contest cannot be picked.
 */
public class ChooseTeamAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<CustomerTeamModel> list;
    /**
     * Final, and getSelectedTeams returns this same list, so callers see later changes made here.
     */
    final List<CustomerTeamModel> selectedTeams = new ArrayList<>();

    public ChooseTeamAdapter(Context context, List<CustomerTeamModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns false here, so every team counts as not yet joined and every checkbox stays enabled.
     */
    public boolean isTeamAlreadyJoined(long teamId) {
        return false;
    }

    public boolean isMultiJoinAllowed() {
        return false;
    }

    public MatchModel getSelectedMatchModel() {
        return null;
    }

    /** Toggles the team; without multi-join it replaces the previous pick. */
    public void setSelectedTeam(int position) {
        CustomerTeamModel team = list.get(position);
        if (selectedTeams.contains(team)) {
            selectedTeams.remove(team);
        } else {
            if (!isMultiJoinAllowed()) {
                selectedTeams.clear();
            }
            selectedTeams.add(team);
        }
        notifyDataSetChanged();
    }

    public List<CustomerTeamModel> getSelectedTeams() {
        return selectedTeams;
    }

    /**
     * Joined teams are skipped. Example: three teams, one joined and two selected, gives true. An
     * empty selection gives false even when the list is empty or every team is joined.
     */
    public boolean isAllTeamSelected() {
        for (CustomerTeamModel team : list) {
            if (!isTeamAlreadyJoined(team.getId()) && !selectedTeams.contains(team)) {
                return false;
            }
        }
        return !selectedTeams.isEmpty();
    }

    /**
     * Joined teams are never added, and this ignores isMultiJoinAllowed.
     */
    public void selectAll() {
        selectedTeams.clear();
        for (CustomerTeamModel team : list) {
            if (!isTeamAlreadyJoined(team.getId())) {
                selectedTeams.add(team);
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        selectedTeams.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_team_adapter));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View ll_preview;
        CheckBox cb_select;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_preview = itemView.findViewById(R.id.ll_preview);
            cb_select = itemView.findViewById(R.id.cb_select);
            // The clone, edit and share controls from the shared team layout are hidden in this
            // picker.
            for (int id : new int[]{R.id.ll_clone, R.id.ll_edit, R.id.iv_share_team}) {
                updateViewVisibitity(itemView.findViewById(id), View.GONE);
            }
        }

        @Override
        public void setData(int position) {
            CustomerTeamModel team = list.get(position);
            MyTeamsAdapter.bindTeam(itemView, team);
            boolean joined = isTeamAlreadyJoined(team.getId());
            // A joined team shows as checked but disabled, so it cannot be toggled from its box.
            cb_select.setChecked(joined || selectedTeams.contains(team));
            cb_select.setEnabled(!joined);
            itemView.setSelected(selectedTeams.contains(team));
            // The tag carries the row position, which onClick reads back for performItemClick.
            ll_preview.setTag(position);
            ll_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
