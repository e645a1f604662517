package com.app.ui.main.soccer.myteam.switchteam.adapter;

import android.content.Context;

import com.app.model.CustomerTeamModel;
import com.app.ui.main.soccer.myteam.chooseteam.adapter.ChooseTeamAdapter;

import java.util.List;

/**
 * The user's teams to pick the one that replaces a joined team: one pick at a time.
 */
public class SwitchTeamAdapter extends ChooseTeamAdapter
{
    public SwitchTeamAdapter(Context context, List<CustomerTeamModel> list)
    {
        super(context, list);
    }

    /**
     * Null until a team is picked.
     */
    public CustomerTeamModel getSelectedTeam()
    {
        List<CustomerTeamModel> selected = getSelectedTeams();
        return selected.isEmpty() ? null : selected.get(0);
    }
}
