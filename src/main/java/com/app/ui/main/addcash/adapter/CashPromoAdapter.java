/*
 * Binds a list of promo codes into cards built from item_cash_promo. Each card shows the code,
 * optional cash-back and cash-bonus offers, the deposit range and a "Valid till" date with an
 * ordinal suffix. Card width comes from the screen width minus a fixed margin, and is narrowed
 * when there is more than one card. Clicks on a card or its arrow pass the position stored in the
 * view's tag to performItemClick. The context must be an AppBaseActivity, because currency_symbol
 * is read from it by cast.
 */
package com.app.ui.main.addcash.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.PromoCodesModel;
import com.base.BaseRecycleAdapter;
import com.google.firebase.perf.util.Utils;
import com.utilities.DeviceScreenUtil;

import java.util.List;

public class CashPromoAdapter extends AppBaseRecycleAdapter {
    private int defaultBottomMargin;
    private int imageHeight;
    Context context;
    List<PromoCodesModel> list;
    private boolean loadMore = false;

    private int marginInView = 0;


    public interface SetValue {
        void setPromoCode(String code);
    }

    public CashPromoAdapter(Context context, List<PromoCodesModel> list) {
        this.context = context;
        this.list = list;
        // The _50sdp dimension is converted to pixels once, rounded, and later subtracted from the
        // screen width for every card.
        marginInView = Math.round(context.getResources().getDimension(R.dimen._50sdp));
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_cash_promo));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so no rows are created.
        return list == null ? 0 : this.list.size();
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView tv_promo, tv_promo_text, tv_promo_text_bonus, tv_deposit, tv_valid;
        private ImageView iv_next;
        public CardView rl_promo_list;

        public ViewHolder(View view) {
            super(view);
            tv_promo = (TextView) view.findViewById(R.id.tv_promo);
            tv_promo_text = (TextView) view.findViewById(R.id.tv_promo_text);
            tv_promo_text_bonus = (TextView) view.findViewById(R.id.tv_promo_text_bonus);
            tv_deposit = (TextView) view.findViewById(R.id.tv_deposit);
            tv_valid = (TextView) view.findViewById(R.id.tv_valid);
            iv_next = (ImageView) view.findViewById(R.id.iv_next);
            rl_promo_list = (CardView) view.findViewById(R.id.rl_promo_list);
        }

        @Override
        public void setData(final int position) {
            // Both clickable views carry the position in their tag, because onClick receives only
            // the view and reads the position back from it.
            rl_promo_list.setTag(position);
            iv_next.setTag(position);

            PromoCodesModel dataModel = list.get(position);
            tv_promo.setText(dataModel.getCode());
            if (dataModel.isValidCacheBack()) {
                updateViewVisibitity(tv_promo_text, View.VISIBLE);
                // Percent offers show the amount followed by "%". Fixed offers put the activity's
                // currency symbol before the amount.
                if (dataModel.isPercentBack()) {
                    tv_promo_text.setText("Get " + dataModel.getCacheBackText() + "% Cash Back");
                } else {
                    tv_promo_text.setText("Get " + ((AppBaseActivity) context).currency_symbol + dataModel.getCacheBackText()+ " Cash Back");
                }
            } else {
                updateViewVisibitity(tv_promo_text, View.GONE);
            }

            if (dataModel.isValidCacheBonus()) {
                updateViewVisibitity(tv_promo_text_bonus, View.VISIBLE);
                if (dataModel.isPercentBonus()) {
                    tv_promo_text_bonus.setText("Get " + dataModel.getCacheBonusText() + "% Cash Bonus");
                } else {
                    tv_promo_text_bonus.setText("Get " + ((AppBaseActivity) context).currency_symbol + dataModel.getCacheBonusText() + " Cash Bonus");
                }
            } else {
                updateViewVisibitity(tv_promo_text_bonus, View.GONE);
            }
            tv_deposit.setText("Deposit "+((AppBaseActivity) context).currency_symbol + dataModel.getRechargeAmountText() + " - " + dataModel.getMaxRechargeAmountText());
            // first part is the day, second the month
            String timeData[] = dataModel.getPromoLastDateText().split("-");
            // The date text must split into at least two "-"-separated parts, and the first part
            // must be numeric. Otherwise the array index or Integer.parseInt throws. For example,
            // a day part of "21" parses to 21 and produces "Valid till 21st" followed by the month
            // part.
            String day = timeData[0];
            String month = timeData[1];
            String timeWithSuffix = getDayOfMonthSuffix(Integer.parseInt(day));
            tv_valid.setText("Valid till " + day + timeWithSuffix + " " + month);

            int width = DeviceScreenUtil.getInstance().getWidth();

            // Example: a screen width of 1080 px and a marginInView of 150 px give availableWidth
            // 930. With two or more promos the card is round(930 × 0.9) = 837 px wide; with one
            // promo it takes all 930.
            int availableWidth = width - marginInView;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_promo_list.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            if (getDataCount() > 1) layoutParams.width = Math.round(availableWidth * 0.9f);
            else layoutParams.width = availableWidth;
            rl_promo_list.setLayoutParams(layoutParams);

            iv_next.setOnClickListener(this);
            rl_promo_list.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads back the Integer position that setData stored on the card or the arrow.
            performItemClick((int) view.getTag(), view);
        }
    }

    /**
     * Days 11 to 13 return "th" before the last-digit switch runs, since their last digits would
     * otherwise give st, nd and rd. For example, 1 gives st, 12 gives th, 22 gives nd, 23 gives rd
     * and 30 gives th. Values outside 1–31 are rejected by Utils.checkArgument.
     */
    String getDayOfMonthSuffix(final int n) {
        Utils.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
