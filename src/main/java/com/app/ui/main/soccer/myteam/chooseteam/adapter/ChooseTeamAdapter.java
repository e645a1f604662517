/*
 * Lists the user's teams as rows showing name, status, captain and vice captain, and tracks which
 * ones are picked. A tap calls setSelectedTeam, which toggles the team's id in selectedIds and
 * redraws every row. getSelectedTeams and isAllTeamSelected read the picks back in list order.
 * Each row's action views are shown or hidden through isActionShown, and a tap on any of them goes
 * to performItemClick with the row position. Subclasses override isActionShown, and may override
 * the joined and multi-join hooks.
 */
package com.app.ui.main.soccer.myteam.chooseteam.adapter;

import android.content.Context;
import android.view.View;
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
 * The user's teams with their captains, to pick the ones that join a contest. Teams already in
 * the contest are marked and cannot be picked; without multi-join a pick replaces the last one.
 * Selection is kept by team id, so it survives a reload of the list.
 */
public class ChooseTeamAdapter extends AppBaseRecycleAdapter
{
    Context context;
    /**
     * Held by reference, so positions and ids are read from whatever the caller's list holds at
     * the time.
     */
    List<CustomerTeamModel> list;
    /**
     * Keyed by id rather than position, so a pick stays attached to its team when the list is
     * reordered or replaced.
     */
    Set<Long> selectedIds = new HashSet<>();

    public ChooseTeamAdapter(Context context, List<CustomerTeamModel> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * Hook for whether a team is already in the contest. This class answers false, so every row
     * counts as selectable here.
     */
    public boolean isTeamAlreadyJoined(long teamId)
    {
        return false;
    }

    /**
     * Hook for multi-join. With false, setSelectedTeam keeps at most one id.
     */
    public boolean isMultiJoinAllowed()
    {
        return false;
    }

    public MatchModel getSelectedMatchModel()
    {
        return null;
    }

    /**
     * Which of the row's actions show: here only the preview.
     */
    public boolean isActionShown(int viewId)
    {
        return viewId == R.id.ll_preview;
    }

    /**
     * Tapping a picked team unpicks it, because remove returns true and the add branch is skipped.
     * Tapping a new team in single mode clears first: with {5}, tapping team 7 gives {7}, and
     * tapping 7 again gives {}. The whole list is notified because the cleared row changes too.
     */
    public void setSelectedTeam(int position)
    {
        long id = list.get(position).getId();
        if (!selectedIds.remove(id))
        {
            if (!isMultiJoinAllowed())
            {
                selectedIds.clear();
            }
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    public List<CustomerTeamModel> getSelectedTeams()
    {
        // Built by walking list, so the result follows list order rather than tap order. Ids whose
        // team has left the list drop out, and so do joined teams.
        List<CustomerTeamModel> selected = new ArrayList<>();
        for (CustomerTeamModel team : list)
        {
            if (selectedIds.contains(team.getId()) && !isTeamAlreadyJoined(team.getId()))
            {
                selected.add(team);
            }
        }
        return selected;
    }

    /**
     * True when at least one team can be picked and every such team is.
     */
    public boolean isAllTeamSelected()
    {
        // Example: three teams with one joined gives selectable = 2, so the result is true only
        // when both of the others are picked. An empty list gives false.
        int selectable = 0;
        for (CustomerTeamModel team : list)
        {
            if (!isTeamAlreadyJoined(team.getId()))
            {
                selectable++;
            }
        }
        // The comparison is only by count, which works because getSelectedTeams already leaves out
        // joined teams.
        return selectable > 0 && getSelectedTeams().size() == selectable;
    }

    /**
     * Adds to the existing picks and does not consult isMultiJoinAllowed.
     */
    public void selectAll()
    {
        for (CustomerTeamModel team : list)
        {
            if (!isTeamAlreadyJoined(team.getId()))
            {
                selectedIds.add(team.getId());
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll()
    {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_team));
    }

    @Override
    public int getDataCount()
    {
        // A null list shows as zero rows.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        TextView tv_team_name, tv_team_status, tv_captain, tv_vice_captain;
        /**
         * Every row holds these four actions, in this order. setData decides each one's visibility
         * by its view id.
         */
        View[] actions;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_team_status = itemView.findViewById(R.id.tv_team_status);
            tv_captain = itemView.findViewById(R.id.tv_captain);
            tv_vice_captain = itemView.findViewById(R.id.tv_vice_captain);
            actions = new View[]{itemView.findViewById(R.id.ll_preview), itemView.findViewById(R.id.ll_edit),
                    itemView.findViewById(R.id.ll_clone), itemView.findViewById(R.id.iv_share_team)};
        }

        @Override
        public void setData(int position)
        {
            CustomerTeamModel team = list.get(position);
            boolean joined = isTeamAlreadyJoined(team.getId());
            // A joined team is never shown as selected, even if its id is still in selectedIds.
            boolean selected = !joined && selectedIds.contains(team.getId());
            tv_team_name.setText("TEAM " + team.getName());
            // Joined takes priority over Selected. Otherwise the status is left empty.
            tv_team_status.setText(joined ? "Joined" : selected ? "Selected" : "");
            tv_captain.setText("C: " + (team.getCaptain() != null ? team.getCaptain().getName() : "-"));
            tv_vice_captain.setText("VC: " + (team.getVise_captain() != null ? team.getVise_captain().getName() : "-"));
            // The activated state lets the row's drawables mark the pick. Joined rows are faded to
            // half opacity instead.
            itemView.setActivated(selected);
            itemView.setAlpha(joined ? 0.5f : 1f);
            for (View action : actions)
            {
                // Hidden actions still get a tag and a listener, but they cannot be tapped while
                // GONE.
                updateViewVisibitity(action, isActionShown(action.getId()) ? View.VISIBLE : View.GONE);
                // The tag carries the position to onClick, which keeps working after the holder is
                // rebound to another row.
                action.setTag(position);
                action.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v)
        {
            // Passes the tapped view along so the host can tell which action fired.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
