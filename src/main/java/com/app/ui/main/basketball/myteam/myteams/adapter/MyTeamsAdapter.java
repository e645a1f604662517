/*
 * Draws the user's teams with the shared row binding from ChooseTeamAdapter and shows edit and
 * clone only when the overridable hooks allow it. The hooks default to false and null, so a plain
 * instance shows no edit or clone and an empty count line; a subclass supplies the match state.
 * Taps on clone, edit and share report the row position and the tapped view.
 */
package com.app.ui.main.basketball.myteam.myteams.adapter;

import android.content.Context;
import android.view.View;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.ui.main.basketball.myteam.chooseteam.adapter.ChooseTeamAdapter;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * The user's teams of a match. Before the match starts a team can be edited or cloned (while the
 * match's team limit allows another); any team can be shared, and a tap elsewhere previews it.
 */
public class MyTeamsAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<CustomerTeamModel> list;

    public MyTeamsAdapter(Context context, List<CustomerTeamModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The default keeps clone hidden; a subclass overrides it to offer clone.
     */
    public boolean isCloneAvailable() {
        return false;
    }

    /**
     * The default false hides both edit and clone.
     */
    public boolean isFixtureMatch() {
        return false;
    }

    /**
     * The default null leaves the players-per-side line empty in bindTeam.
     */
    public MatchModel getSelectedMatchModel() {
        return null;
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_team_adapter));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View ll_clone, ll_edit, iv_share_team;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_clone = itemView.findViewById(R.id.ll_clone);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            iv_share_team = itemView.findViewById(R.id.iv_share_team);
            // Controls used only when choosing teams for a contest are hidden once per holder,
            // because the layout is shared.
            updateViewVisibitity(itemView.findViewById(R.id.cb_select), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.tv_joined), View.GONE);
            updateViewVisibitity(itemView.findViewById(R.id.ll_preview), View.GONE);
        }

        @Override
        public void setData(int position) {
            ChooseTeamAdapter.bindTeam(itemView, list.get(position), getSelectedMatchModel());
            updateViewVisibitity(ll_edit, isFixtureMatch() ? View.VISIBLE : View.GONE);
            // Clone needs both hooks to be true, so it never appears without edit.
            updateViewVisibitity(ll_clone, isFixtureMatch() && isCloneAvailable() ? View.VISIBLE : View.GONE);
            // Tags and listeners are reset on every bind for recycled holders; a view that is GONE
            // takes no taps, so only the visible actions report.
            for (View view : new View[]{ll_clone, ll_edit, iv_share_team}) {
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
