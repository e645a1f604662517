package com.app.ui.main.kabaddi.myteam.switchteam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.ui.main.kabaddi.myteam.myteams.adapter.MyTeamsAdapter;

import java.util.List;

/**
 * The user's teams to switch to: one can be picked; teams already in the contest show as joined.
 * ll_preview opens the team's preview through the list's click listener.
 */
public class SwitchTeamAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<CustomerTeamModel> list;
    CustomerTeamModel selectedTeam;

    public SwitchTeamAdapter(Context context, List<CustomerTeamModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public boolean isTeamAlreadyJoined(long teamId)
    {
        return false;
    }

    public MatchModel getSelectedMatchModel()
    {
        return null;
    }

    public void setSelectedTeam(int position)
    {
        selectedTeam = list.get(position);
        notifyDataSetChanged();
    }

    /**
     * The picked team while it is still listed, else null.
     */
    public CustomerTeamModel getSelectedTeam()
    {
        return selectedTeam != null && list.contains(selectedTeam) ? selectedTeam : null;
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
            updateViewVisibitity(itemView.findViewById(R.id.ll_edit), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.ll_clone), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.iv_share_team), View.GONE);
        }

        @Override
        public void setData(int position)
        {
            CustomerTeamModel teamModel = list.get(position);
            MyTeamsAdapter.setTeamData(itemView, teamModel);
            boolean joined = isTeamAlreadyJoined(teamModel.getId());
            tv_team_status.setText(joined ? "Joined" : "");
            itemView.setAlpha(joined ? 0.5f : 1.0f);
            cb_select.setChecked(teamModel.equals(selectedTeam));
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
