/*
 * Shows the user's teams as checkable rows and keeps the picks in selectedTeams, apart from the
 * shown list. isTeamAlreadyJoined, isMultiJoinAllowed and getSelectedMatchModel return false,
 * false and null unless a subclass overrides them. Those overrides decide which teams count as
 * joined and whether picks add up. Each change to the selection calls notifyDataSetChanged, so the
 * checkboxes follow it.
 */
package com.app.ui.main.kabaddi.myteam.chooseteam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.ui.main.kabaddi.myteam.myteams.adapter.MyTeamsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's teams to join a contest with. Teams already in the contest show as joined and cannot
 * be picked. With multi-join a tap adds or removes a team; otherwise it picks that team alone.
 * ll_preview opens the team's preview through the list's click listener.
 */
public class ChooseTeamAdapter extends AppBaseRecycleAdapter
{
    Context context;
    /**
     * Held by reference and may be changed by its owner, which is why getSelectedTeams filters the
     * picks against it.
     */
    List<CustomerTeamModel> list;
    /**
     * Membership goes through CustomerTeamModel.equals via contains and remove.
     */
    final List<CustomerTeamModel> selectedTeams = new ArrayList<>();

    public ChooseTeamAdapter(Context context, List<CustomerTeamModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public boolean isTeamAlreadyJoined(long teamId)
    {
        return false;
    }

    public boolean isMultiJoinAllowed()
    {
        return false;
    }

    public MatchModel getSelectedMatchModel()
    {
        return null;
    }

    public void setSelectedTeam(int position)
    {
        CustomerTeamModel teamModel = list.get(position);
        // Tapping a picked team removes it in both modes. Without multi-join, tapping A and then B
        // leaves only B, and tapping B again leaves nothing picked.
        if (selectedTeams.contains(teamModel))
        {
            selectedTeams.remove(teamModel);
        }
        else
        {
            if (!isMultiJoinAllowed())
            {
                selectedTeams.clear();
            }
            selectedTeams.add(teamModel);
        }
        notifyDataSetChanged();
    }

    /**
     * The teams picked, in list order; teams no longer listed are left out.
     */
    public List<CustomerTeamModel> getSelectedTeams()
    {
        List<CustomerTeamModel> teams = new ArrayList<>();
        for (CustomerTeamModel teamModel : list)
        {
            if (selectedTeams.contains(teamModel))
            {
                teams.add(teamModel);
            }
        }
        return teams;
    }

    /**
     * True when every team not yet joined is picked, and there is at least one.
     */
    public boolean isAllTeamSelected()
    {
        // Joined teams are skipped. With two teams not joined, both must be picked, and an empty
        // list or one holding only joined teams gives false.
        int free = 0;
        for (CustomerTeamModel teamModel : list)
        {
            if (!isTeamAlreadyJoined(teamModel.getId()))
            {
                free++;
                if (!selectedTeams.contains(teamModel))
                {
                    return false;
                }
            }
        }
        return free > 0;
    }

    public void selectAll()
    {
        // Replaces the selection rather than adding to it, and joined teams are left out.
        selectedTeams.clear();
        for (CustomerTeamModel teamModel : list)
        {
            if (!isTeamAlreadyJoined(teamModel.getId()))
            {
                selectedTeams.add(teamModel);
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll()
    {
        selectedTeams.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_team));
    }

    @Override
    public int getDataCount()
    {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        CheckBox cb_select;
        TextView tv_team_status;
        View ll_preview;

        public ViewHolder(View itemView)
        {
            super(itemView);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_team_status = itemView.findViewById(R.id.tv_team_status);
            ll_preview = itemView.findViewById(R.id.ll_preview);
            // The shared team layout has edit, clone and share controls, and this picker hides all
            // three.
            updateViewVisibitity(itemView.findViewById(R.id.ll_edit), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.ll_clone), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.iv_share_team), View.GONE);
        }

        @Override
        public void setData(int position)
        {
            CustomerTeamModel teamModel = list.get(position);
            // The common team fields are bound by MyTeamsAdapter's static helper, and this holder
            // adds only the status, the dimming and the checkbox.
            MyTeamsAdapter.setTeamData(itemView, teamModel);
            boolean joined = isTeamAlreadyJoined(teamModel.getId());
            tv_team_status.setText(joined ? "Joined" : "");
            itemView.setAlpha(joined ? 0.5f : 1.0f);
            // Joined teams show as checked and at half alpha even though they are not in
            // selectedTeams.
            cb_select.setChecked(joined || selectedTeams.contains(teamModel));
            // The tag is set again on every bind because recycled holders move between rows.
            // performItemClick passes it on together with the preview view.
            ll_preview.setTag(position);
            ll_preview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            performItemClick((int) v.getTag(), v);
        }
    }
}
