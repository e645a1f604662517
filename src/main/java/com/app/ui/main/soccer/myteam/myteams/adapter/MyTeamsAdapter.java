package com.app.ui.main.soccer.myteam.myteams.adapter;

import android.content.Context;

import com.R;
import com.app.model.CustomerTeamModel;
import com.app.ui.main.soccer.myteam.chooseteam.adapter.ChooseTeamAdapter;

import java.util.List;

/**
 * The user's teams of a match with share, and before the match edit and clone; a tap on the row
 * previews the team.
 */
public class MyTeamsAdapter extends ChooseTeamAdapter
{
    public MyTeamsAdapter(Context context, List<CustomerTeamModel> list)
    {
        super(context, list);
    }

    public boolean isCloneAvailable()
    {
        return true;
    }

    public boolean isFixtureMatch()
    {
        return false;
    }

    @Override
    public boolean isActionShown(int viewId)
    {
        if (viewId == R.id.ll_edit)
        {
            return isFixtureMatch();
        }
        if (viewId == R.id.ll_clone)
        {
            return isFixtureMatch() && isCloneAvailable();
        }
        return viewId == R.id.iv_share_team;
    }
}
