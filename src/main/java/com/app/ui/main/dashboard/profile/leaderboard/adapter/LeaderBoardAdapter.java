/*
 * Binds a list of SelfModel leaderboard entries to RecyclerView rows, with an optional load-more
 * row after the last entry. The loadMore flag ties three methods together. getDataCount adds one
 * to the list size, getViewType returns 404 for position list.size(), and getViewHolder builds a
 * load-more holder for any type but 1. Each row's ViewHolder shows image, name, points and rank,
 * and sends image clicks to performItemClick with the row position.
 */
package com.app.ui.main.dashboard.profile.leaderboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.SelfModel;
import com.app.model.UserModel;
import com.app.model.webresponsemodel.CustomerProfileModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class LeaderBoardAdapter extends AppBaseRecycleAdapter  {


    /**
     * Must be an AppBaseActivity, since setData casts it to load each row's image.
     */
    Context context;
    /**
     * The list is stored as given and read by getDataCount, getViewType and setData. Changes to it
     * must be followed by a notify call to keep the RecyclerView in step.
     */
    List<SelfModel> list;
    private boolean loadMore = false;

    public LeaderBoardAdapter(Context context, List<SelfModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Notifies about the single extra row at index list.size(), so with 10 entries row 10 is
     * inserted or removed. The notice matches the count only when the flag really changes. With a
     * null list only the flag is stored.
     */
    public void setLoadMore(boolean loadmore) {
        this.loadMore = loadmore;
        if (list == null) {
            return;
        }
        if (loadmore) {
            notifyItemInserted(list.size());
        } else {
            notifyItemRemoved(list.size());
        }

    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return null;
    }


    /**
     * 404 is the only type besides 1 that getViewType returns.
     */
    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewtype) {
        // view type 1: normal row, otherwise the load-more row
        if (1 == viewtype) {
            return new LeaderBoardAdapter.ViewHolder(inflateLayout(R.layout.item_leaderboard_adapter));
        } else {
            return new BaseRecycleAdapter.LoadMoreViewHolder(inflateLayout(R.layout.item_load_more_adapter));
        }
    }


    @Override
    public int getViewType(int position) {
        // A null list has no rows, so every position is treated as a normal entry.
        if (list == null) {
            return 1;
        }
       // With loadMore on and 10 entries, positions 0 to 9 give 1 and position 10 gives 404.
       if(loadMore && position == list.size()) {
           return 404;
        }
        return 1;

    }

    /**
     * Returns a row's view only while a RecyclerView is attached and that position has a laid-out
     * holder. Rows scrolled away and not cached give null, as does a detached adapter.
     */
    public View getView(int position) {

        if (getRecyclerView() != null) {
            LeaderBoardAdapter.ViewHolder viewHolder = (LeaderBoardAdapter.ViewHolder) getRecyclerView().findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
        }
        return null;
    }


    /**
     * Null list gives 0; otherwise the list size plus one while loadMore is on, e.g. 10 entries
     * give 11.
     */
    @Override
    public int getDataCount() {
        int dataCount = 0;
        if (list == null) {
            dataCount = 0;
        } else {
            dataCount = list.size();
            if (loadMore) {
                dataCount = dataCount + 1;
            }
        }

        return dataCount;
    }

    /**
     * Always "F", so isFixtureMatch is true and the live, abandoned and in-review checks are
     * false. setData therefore always takes the rank-change branch.
     */
    public String getMatchProgress() {
        return "F";
    }

    public boolean isFixtureMatch() {
        return getMatchProgress().equals("F");
    }

    public boolean isLiveMatch() {
        return getMatchProgress().equals("L") || getMatchProgress().equals("IR");
    }

    public boolean isMatchAboundant() {
        return getMatchProgress().equals("AB");
    }

    public boolean isMatchInReview() {
        return getMatchProgress().equals("IR");
    }

    public int getLastItemBottomMargin() {
        return 0;
    }

    public UserModel getUserModel() {
        return null;
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        ImageView iv_player_image;
        TextView user_name;
        CardView card_view;
        TextView tv_player_points;
        LinearLayout ll_winner_trophy;
        TextView tv_player_rank;
        ImageView iv_rank;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_player_image = itemView.findViewById(R.id.iv_player_image);
            user_name = itemView.findViewById(R.id.user_name);
            card_view = itemView.findViewById(R.id.card_view);
            tv_player_points = itemView.findViewById(R.id.tv_player_points);
            ll_winner_trophy = itemView.findViewById(R.id.ll_winner_trophy);
            tv_player_rank = itemView.findViewById(R.id.tv_player_rank);
            iv_rank = itemView.findViewById(R.id.iv_rank);
        }

        /**
         * Tags the image with its position under image_position so onClick can recover the row.
         * Each SelfModel must carry a non-null user_detail, read here without a check. A rank of 3
         * shows as "#3".
         */
        @Override
        public void setData(int position) {
            iv_player_image.setTag(R.id.image_position, position);
            iv_player_image.setOnClickListener(this);
            SelfModel followingCustomerModel = list.get(position);
            CustomerProfileModel user_detail = followingCustomerModel.getUser_detail();
            if(followingCustomerModel.getNew_rank() == 1){
                LeaderBoardAdapter.this.updateViewVisibitity(ll_winner_trophy, View.GONE);
            }else{
                LeaderBoardAdapter.this.updateViewVisibitity(ll_winner_trophy, View.GONE);
            }
            ((AppBaseActivity) context).loadImage(context, iv_player_image, null, user_detail.getImage(), R.drawable.no_image);
            user_name.setText(user_detail.getFullName());
            tv_player_points.setText(followingCustomerModel.getTotalPointstext());
            tv_player_rank.setText("#"+followingCustomerModel.getNew_rank());
            // The rank icon is yellow while in review; otherwise green when isNewRankUp, red when
            // isNewRankDown, and yellow when neither holds.
            if (isMatchInReview()) {
                iv_rank.setImageResource(R.drawable.yellow_icon_3x);
                LeaderBoardAdapter.this.updateViewVisibitity(iv_rank, View.GONE);
            } else {
                if (followingCustomerModel.isNewRankUp()) {
                    iv_rank.setImageResource(R.drawable.green_3x);
                    LeaderBoardAdapter.this.updateViewVisibitity(iv_rank, View.GONE);
                } else if (followingCustomerModel.isNewRankDown()) {
                    iv_rank.setImageResource(R.drawable.red_icon_3x);
                    LeaderBoardAdapter.this.updateViewVisibitity(iv_rank, View.GONE);
                } else {
                    iv_rank.setImageResource(R.drawable.yellow_icon_3x);
                    LeaderBoardAdapter.this.updateViewVisibitity(iv_rank, View.GONE);
                }
            }
        }


        /**
         * Image clicks report the position stored under image_position. Any other view falls back
         * to its plain tag, which must be an Integer.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_player_image) {
                performItemClick((Integer) v.getTag(R.id.image_position), v);
            }else{
                performItemClick((Integer) v.getTag(), v);
            }
        }
    }


}
