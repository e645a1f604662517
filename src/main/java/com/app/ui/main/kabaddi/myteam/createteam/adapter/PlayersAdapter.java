/*
 * Shows a list of players as kabaddi player rows, either every player or only those of the team in
 * teamFilter. Each count and item lookup rebuilds the filtered view from the list, so every
 * position handed out, including the one a click reports, indexes that view and not the list
 * itself. A row shows the player's image, team label, name, selection share, points and credits. A
 * player who is not selected is dimmed when any of the limit checks reports true. The team label's
 * text and colour come from getPlayerTypeName and getPlayerTeamType.
 */
package com.app.ui.main.kabaddi.myteam.createteam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PlayerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The players of one role page. The host sorts the list in place and answers the limit checks; a
 * player who cannot be added under them looks disabled. updateFilter keeps only one team's players
 * (0 shows both teams). A tap on the player image (rl_player_image) reaches the list's click
 * listener with the row position; a tap elsewhere on the row is a plain row click.
 */
public class PlayersAdapter extends AppBaseRecycleAdapter implements Filterable
{
    Context context;
    List<PlayerModel> list;
    /**
     * Team id whose players are shown; 0 means every player in the list. Only updateFilter changes
     * it.
     */
    long teamFilter = 0;

    public PlayersAdapter(Context context, List<PlayerModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public Filter getFilter()
    {
        return null;
    }

    public boolean isMaxPlayerSelected()
    {
        return false;
    }

    public boolean isMaxFrom1Team(long teamId)
    {
        return false;
    }

    public boolean isMaxPlayerType()
    {
        return false;
    }

    public boolean isMinPlayerFailed()
    {
        return false;
    }

    public boolean isCreditExceed(float credits)
    {
        return false;
    }

    public String getPlayerTypeName(long teamId)
    {
        return "";
    }

    public int getPlayerTeamType(long teamId)
    {
        return 1;
    }

    public void updateFilter(long teamId)
    {
        teamFilter = teamId;
        // Both the count and the positions come from the filtered view, so every row must be
        // rebound after the filter changes.
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh list on each call, so changes to the list, such as an in-place sort, show at
     * the next bind. A null list gives an empty view. Example: with players of teams 5, 7 and 5
     * and teamFilter 5, positions 0 and 1 map to the first and third player.
     */
    private List<PlayerModel> getShownPlayers()
    {
        List<PlayerModel> shown = new ArrayList<>();
        if (list != null)
        {
            for (PlayerModel playerModel : list)
            {
                if (teamFilter == 0 || playerModel.getTeam_id() == teamFilter)
                {
                    shown.add(playerModel);
                }
            }
        }
        return shown;
    }

    public PlayerModel getItem(int position)
    {
        List<PlayerModel> shown = getShownPlayers();
        // An out-of-range position gives null rather than an exception.
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_player));
    }

    @Override
    public int getDataCount()
    {
        return getShownPlayers().size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        RelativeLayout rl_player_image;
        ImageView iv_player;
        TextView tv_team_name, tv_player_name, tv_selected_by, tv_points, tv_credits, tv_select;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rl_player_image = itemView.findViewById(R.id.rl_player_image);
            iv_player = itemView.findViewById(R.id.iv_player);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_selected_by = itemView.findViewById(R.id.tv_selected_by);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_credits = itemView.findViewById(R.id.tv_credits);
            tv_select = itemView.findViewById(R.id.tv_select);
        }

        @Override
        public void setData(int position)
        {
            PlayerModel playerModel = getItem(position);
            // A position past the filtered view leaves the row as it was last bound.
            if (playerModel == null)
            {
                return;
            }
            AppBaseActivity activity = (AppBaseActivity) context;
            // The launcher icon stands in while the image loads or when it cannot be loaded.
            activity.loadImage(context, iv_player, null, playerModel.getImage(), R.mipmap.ic_launcher_round);
            tv_team_name.setText(Html.fromHtml(getPlayerTypeName(playerModel.getTeam_id())));
            // Team type 1 gets a white label background; any other value gets black.
            tv_team_name.setBackgroundResource(getPlayerTeamType(playerModel.getTeam_id()) == 1 ? R.color.colorWhite : R.color.colorBlack);
            tv_player_name.setText(playerModel.getName());
            tv_selected_by.setText("Sel by " + playerModel.getSelected_by() + "%");
            // Removes ".00" so whole numbers show bare: a formatted "8.00" becomes "8", while
            // "8.50" keeps its decimals.
            tv_points.setText(activity.getValidDecimalFormat(playerModel.getTotal_points()).replaceAll("\\.00", ""));
            tv_credits.setText(activity.getValidDecimalFormat(playerModel.getCredits()).replaceAll("\\.00", ""));
            // The activated state lets the row's drawables show selection. It is set on every bind
            // because holders are reused across players.
            itemView.setActivated(playerModel.isSelected());
            // Selected rows offer removal with a minus sign (U+2212); other rows offer a plus.
            tv_select.setText(playerModel.isSelected() ? "\u2212" : "+");
            // A selected player always stays at full opacity so it can still be removed. An
            // unselected player drops to half opacity when the player count, one-team, role or
            // credit check reports true.
            boolean canAdd = playerModel.isSelected() || !(isMaxPlayerSelected() || isMaxFrom1Team(playerModel.getTeam_id())
                    || isMaxPlayerType() || isCreditExceed(playerModel.getCredits()));
            itemView.setAlpha(canAdd ? 1.0f : 0.5f);
            // The position is stored as the tag on every bind because the view is reused; onClick
            // reads it back.
            rl_player_image.setTag(position);
            rl_player_image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The position is in the filtered view, so getItem, not list.get, maps it back to a
            // player.
            performItemClick((int) v.getTag(), v);
        }
    }
}
