package com.app.ui.main.kabaddi.myteam.switchteam.adapter;

import android.content.Context;

import com.app.model.CustomerTeamModel;
import com.app.ui.main.kabaddi.myteam.chooseteam.adapter.ChooseTeamAdapter;

import java.util.List;

/**
 * The user's teams to switch to: the team rows of the join screen, with one team picked at most.
 */
public class SwitchTeamAdapter extends ChooseTeamAdapter
{
    public SwitchTeamAdapter(Context context, List<CustomerTeamModel> list)
    {
        super(context, list);
    }

    /**
     * The picked team while it is still listed, else null.
     */
    public CustomerTeamModel getSelectedTeam()
    {
        List<CustomerTeamModel> selectedTeams = getSelectedTeams();
        return selectedTeams.isEmpty() ? null : selectedTeams.get(0);
    }
}
