/*
 * Binds the activity's reward list to square cards and can append one footer row, position
 * list.size(), while loadMore is set. The list is the caller's own instance, so the caller changes
 * it and then notifies this adapter. Each card shows amounts, a cover while unopened, a claim
 * button while claimable and unexpired, and expiry text. Taps on the cover or claim button are
 * passed on with the row's position, and expiry is judged against getServerTime, a hook that
 * subclasses override.
 */
package com.app.ui.main.dashboard.profile.reward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.RewardModel;
import com.base.BaseRecycleAdapter;
import com.utilities.DeviceScreenUtil;

import java.util.List;

public class RewardAdapter extends AppBaseRecycleAdapter
{
    private boolean loadMore = false;
    private final int defaultBottomMargin;

    Context context;
    List<RewardModel> list;
    int cardSize = 0;

    public RewardAdapter(Context context, List<RewardModel> list)
    {
        this.context = context;
        this.list = list;
        this.defaultBottomMargin = DeviceScreenUtil.getInstance().convertDpToPixel(5);
        // setData uses this for both width and height, so cards are square. For example, if
        // getWidth(0.5f) gives 540 px and 14 dp is 42 px, cards are 498 px on each side.
        cardSize = DeviceScreenUtil.getInstance().getWidth(0.5f) - DeviceScreenUtil.getInstance().convertDpToPixel(14);
    }

    /**
     * The footer is inserted or removed at position list.size(). Callers should change the flag
     * only when it differs and remove the footer before appending rows, or the notified positions
     * will not match getDataCount.
     */
    public void setLoadMore(boolean f)
    {
        this.loadMore = f;
        if (list == null)
        {
            return;
        }
        if (loadMore)
        {
            notifyItemInserted(list.size());
        }
        else
        {
            notifyItemRemoved(list.size());
        }
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return null;
    }


    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType)
    {
        // 1 = reward record, anything else = load-more footer
        if (1 == viewType)
        {
            return new ViewHolder(inflateLayout(R.layout.item_reward_adapter));
        }
        else
        {
            return new BaseRecycleAdapter.LoadMoreViewHolder(inflateLayout(R.layout.item_load_more_adapter));
        }
    }

    @Override
    public int getViewType(int position)
    {
        if (list == null)
        {
            return 1;
        }
        // The footer is the only row of type 404. It sits just past the last model.
        if (loadMore && position == list.size())
        {
            return 404;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public int getDataCount()
    {
        // Example: 10 models with the footer shown give 11 rows, and 10 without it.
        return list == null ? 0 : loadMore ? list.size() + 1 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        LinearLayout ll_deposit_lay;
        TextView tv_deposit;
        LinearLayout ll_bonus_lay;
        TextView tv_bonus;
        TextView tv_message;
        TextView tv_expired;
        TextView tv_claim;
        TextView tv_expire_at;
        CardView cv_data;
        ImageView reward_img;
        ImageView reward_top_view;

        public ViewHolder(View view)
        {
            super(view);
            cv_data = (CardView) view.findViewById(R.id.cv_data);
            reward_img = (ImageView) view.findViewById(R.id.reward_img);
            ll_deposit_lay = (LinearLayout) view.findViewById(R.id.ll_deposit_lay);
            tv_deposit = (TextView) view.findViewById(R.id.tv_deposit);
            ll_bonus_lay = (LinearLayout) view.findViewById(R.id.ll_bonus_lay);
            tv_bonus = (TextView) view.findViewById(R.id.tv_bonus);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_expired = (TextView) view.findViewById(R.id.tv_expired);
            tv_claim = (TextView) view.findViewById(R.id.tv_claim);
            reward_top_view = (ImageView) view.findViewById(R.id.reward_top_view);
            tv_expire_at = (TextView) view.findViewById(R.id.tv_expire_at);
        }

        @Override
        public void setData(int position)
        {
            // The cast requires cv_data's parent in item_reward_adapter to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv_data.getLayoutParams();
            params.width = cardSize;
            params.height = cardSize;
            cv_data.setLayoutParams(params);
            // Positions travel in the view tags, and onClick reads them back as Integer.
            reward_top_view.setTag(position);
            tv_claim.setTag(position);
            RewardModel model = list.get(position);
            if (model != null)
            {
                // The context must be an AppBaseActivity, both for this symbol and for loadImage.
                String currency_symbol = ((AppBaseActivity) getContext()).currency_symbol;
                reward_top_view.setOnClickListener(this);
                tv_claim.setOnClickListener(this);
                if(isValidString(model.getImageThumb()))
                {
                    ((AppBaseActivity)context).loadImage(context,
                            reward_img,
                            null,
                            model.getImageThumb(),
                            R.mipmap.ic_launcher);
                }
                else
                {
                    reward_img.setImageResource(R.drawable.open_rreward_image);
                }
                tv_deposit.setText(currency_symbol+model.getDepositAmountText());
                tv_bonus.setText(currency_symbol+model.getBonusAmountText());
                tv_expire_at.setText("Expired at: "+model.getExpiredText());

                if (model.getDepositAmount()>0)
                {
                    updateViewVisibitity(ll_deposit_lay,View.VISIBLE);
                }
                else
                {
                    updateViewVisibitity(ll_deposit_lay,View.GONE);
                }
                if (model.getBonusAmount()>0)
                {
                    updateViewVisibitity(ll_bonus_lay,View.VISIBLE);
                }
                else
                {
                    updateViewVisibitity(ll_bonus_lay,View.GONE);
                }
                if (model.isRewardOpened())
                {
                    updateViewVisibitity(reward_top_view,View.GONE);
                }
                else
                {
                    updateViewVisibitity(reward_top_view,View.VISIBLE);
                }
                // Claiming needs the model's flag and an unexpired reward, judged against
                // getServerTime, which the activity keeps in seconds.
                if (model.isClaimAvailable() && !model.isRewardExpired(getServerTime()))
                {
                    updateViewVisibitity(tv_claim,View.VISIBLE);
                }
                else
                {
                    updateViewVisibitity(tv_claim,View.GONE);
                }
                if (model.isRewardExpired(getServerTime()))
                {
                    updateViewVisibitity(tv_expired,View.VISIBLE);
                }
                else
                {
                    updateViewVisibitity(tv_expired,View.GONE);
                }
                tv_message.setText(model.getMessage());
                // The expiry line is shown only until the reward is claimed.
                if (!model.isRewardClaimed())
                {
                    updateViewVisibitity(tv_expire_at,View.VISIBLE);
                }
                else
                {
                    updateViewVisibitity(tv_expire_at,View.GONE);
                }
            }
            else
            {
                // A null model gets no click listeners, keeps its cover and hides the claim
                // button.
                reward_top_view.setOnClickListener(null);
                updateViewVisibitity(reward_top_view,View.VISIBLE);
                tv_claim.setOnClickListener(null);
                updateViewVisibitity(tv_claim,View.GONE);
            }
        }

        @Override
        public void onClick(View v)
        {
            // The clicked view is passed along so the receiver can tell the cover from the claim
            // button by id.
            performItemClick((Integer) v.getTag(), v);
        }
    }

    public int getLastItemBottomMargin()
    {
        // Default hook. RewardActivity's subclass returns 10 dp instead.
        return 0;
    }

    public long getServerTime()
    {
        // Default hook returning 0. RewardActivity returns its serverTime, and this value drives
        // every expiry test in setData.
        return 0;
    }
}
