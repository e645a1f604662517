/*
 * Shows the user's teams as rows, filling the shared text through the static setTeamData, which
 * other team lists can also call. Each holder hides the preview, checkbox and status views once.
 * On each bind it shows edit and share for an upcoming match, and clone only when isCloneAvailable
 * also agrees. The three action views carry the row position as their tag, and onClick forwards it
 * with the tapped view to performItemClick.
 */
package com.app.ui.main.kabaddi.myteam.myteams.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;

import java.util.List;

/**
 * The user's teams of a match: name, captain, vice captain and players per role. In an upcoming
 * match a team can be edited, shared and, while the match limit allows, cloned; those taps
 * (ll_edit, ll_clone, iv_share_team) reach the list's click listener, a tap elsewhere is a row
 * click.
 */
public class MyTeamsAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<CustomerTeamModel> list;

    public MyTeamsAdapter(Context context, List<CustomerTeamModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public boolean isCloneAvailable()
    {
        return false;
    }

    public boolean isFixtureMatch()
    {
        return false;
    }

    public MatchModel getSelectedMatchModel()
    {
        return null;
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_team));
    }

    @Override
    public int getDataCount()
    {
        // A null list shows no rows, so setData never calls list.get on it.
        return list == null ? 0 : list.size();
    }

    /**
     * Fills the name, captain, vice captain and role count views of a team row; shared by the
     * team lists of this sport.
     */
    public static void setTeamData(View itemView, CustomerTeamModel teamModel)
    {
        ((TextView) itemView.findViewById(R.id.tv_team_name)).setText("TEAM " + teamModel.getName());
        // A missing captain or vice captain shows as "-". The role line reads the three role lists
        // as DEF, ALL and RAI, in that order. With 2, 3 and 2 players it reads "DEF 2   ALL 3
        // RAI 2", and a null list counts as 0.
        PlayerModel captain = teamModel.getCaptain();
        PlayerModel viceCaptain = teamModel.getVise_captain();
        ((TextView) itemView.findViewById(R.id.tv_captain_name)).setText("Captain: " + (captain == null ? "-" : captain.getName()));
        ((TextView) itemView.findViewById(R.id.tv_vice_captain_name)).setText("Vice Captain: " + (viceCaptain == null ? "-" : viceCaptain.getName()));
        ((TextView) itemView.findViewById(R.id.tv_role_count)).setText("DEF " + size(teamModel.getWicketkeapers())
                + "   ALL " + size(teamModel.getBatsmans()) + "   RAI " + size(teamModel.getAllrounders()));
    }

    /**
     * Counts a missing list as 0 so that no role line fails on it.
     */
    private static int size(List<PlayerModel> players)
    {
        return players == null ? 0 : players.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        View ll_preview, ll_edit, ll_clone, iv_share_team, cb_select, tv_team_status;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ll_preview = itemView.findViewById(R.id.ll_preview);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            ll_clone = itemView.findViewById(R.id.ll_clone);
            iv_share_team = itemView.findViewById(R.id.iv_share_team);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_team_status = itemView.findViewById(R.id.tv_team_status);
            // These views are hidden once at creation. setData never shows them, so they stay
            // hidden in every recycled row.
            updateViewVisibitity(ll_preview, View.GONE);
            updateViewVisibitity(cb_select, View.GONE);
            updateViewVisibitity(tv_team_status, View.GONE);
        }

        @Override
        public void setData(int position)
        {
            setTeamData(itemView, list.get(position));
            // Visibility is set on every bind because holders are reused between rows.
            boolean fixture = isFixtureMatch();
            updateViewVisibitity(ll_edit, fixture ? View.VISIBLE : View.GONE);
            updateViewVisibitity(iv_share_team, fixture ? View.VISIBLE : View.GONE);
            updateViewVisibitity(ll_clone, fixture && isCloneAvailable() ? View.VISIBLE : View.GONE);
            // All three views get the row position as their tag even when hidden. A GONE view gets
            // no taps, so only visible actions reach performItemClick.
            for (View view : new View[]{ll_edit, ll_clone, iv_share_team})
            {
                view.setTag(position);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v)
        {
            // The tag gives the team's list position, and v tells the listener which action was
            // tapped.
            performItemClick((int) v.getTag(), v);
        }
    }
}
