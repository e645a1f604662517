/*
 * Lists the user's teams for a match, one card per CustomerTeamModel. The static bindTeam fills
 * the card's name, captain line and per-role player counts, with the helpers turning missing
 * captains or role lists into "-" and 0. The ViewHolder shows clone and edit actions only when the
 * host's match checks allow, and tags every action view with its position so that performItemClick
 * can tell the host which team and which action were tapped.
 */
package com.app.ui.main.cricket.myteam.myteams.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * The user's teams of a match: name, captain and vice captain, players per role; clone and edit
 * while the match has not started, share always.
 */
public class MyTeamsAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<CustomerTeamModel> list;

    public MyTeamsAdapter(Context context, List<CustomerTeamModel> list) {
        this.context = context;
        this.list = list;
    }

    public boolean isCloneAvailable() {
        return false;
    }

    public boolean isFixtureMatch() {
        return false;
    }

    public MatchModel getSelectedMatchModel() {
        return null;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_team_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    /** Fills the team card shared by the team lists. */
    public static void bindTeam(View itemView, CustomerTeamModel team) {
        ((TextView) itemView.findViewById(R.id.tv_team_name)).setText("T" + team.getName());
        ((TextView) itemView.findViewById(R.id.tv_captain)).setText("C: " + getName(team.getCaptain())
                + "   VC: " + getName(team.getVise_captain()));
        ((TextView) itemView.findViewById(R.id.tv_players)).setText("WK " + size(team.getWicketkeapers())
                + "   BAT " + size(team.getBatsmans()) + "   AR " + size(team.getAllrounders())
                + "   BOWL " + size(team.getBowlers()));
    }

    static String getName(PlayerModel playerModel) {
        // A team without a captain or vice captain shows "-" in its place.
        return playerModel == null ? "-" : playerModel.getName();
    }

    static int size(List<PlayerModel> players) {
        // A missing role list counts as zero players.
        return players == null ? 0 : players.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View ll_clone, iv_clone, ll_edit, iv_edit, iv_share_team;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_clone = itemView.findViewById(R.id.ll_clone);
            iv_clone = itemView.findViewById(R.id.iv_clone);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_share_team = itemView.findViewById(R.id.iv_share_team);
            // The preview and select-checkbox views are hidden once when the holder is created;
            // setData never shows them again.
            updateViewVisibitity(itemView.findViewById(R.id.ll_preview), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.cb_select), View.GONE);
        }

        @Override
        public void setData(int position) {
            bindTeam(itemView, list.get(position));
            // Clone needs both a fixture match and clone availability, while edit needs only a
            // fixture match. The share icon is never hidden here.
            updateViewVisibitity(ll_clone, isFixtureMatch() && isCloneAvailable() ? View.VISIBLE : View.GONE);
            updateViewVisibitity(ll_edit, isFixtureMatch() ? View.VISIBLE : View.GONE);
            // All five action views report the same position, so the host tells the actions apart
            // by the view passed with the click.
            for (View view : new View[]{ll_clone, iv_clone, ll_edit, iv_edit, iv_share_team}) {
                view.setTag(position);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
