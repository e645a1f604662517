package com.app.ui.main.basketball.myteam.switchteam.adapter;

import android.content.Context;

import com.app.model.CustomerTeamModel;
import com.app.ui.main.basketball.myteam.chooseteam.adapter.ChooseTeamAdapter;

import java.util.List;

/**
 * The user's teams to put into a contest in place of a joined one: one team at a time, teams
 * already in the contest not pickable.
 */
public abstract class SwitchTeamAdapter extends ChooseTeamAdapter {

    public SwitchTeamAdapter(Context context, List<CustomerTeamModel> list) {
        super(context, list);
    }

    @Override
    public boolean isMultiJoinAllowed() {
        return false;
    }

    public CustomerTeamModel getSelectedTeam() {
        List<CustomerTeamModel> selectedTeams = getSelectedTeams();
        return selectedTeams.isEmpty() ? null : selectedTeams.get(0);
    }
}
