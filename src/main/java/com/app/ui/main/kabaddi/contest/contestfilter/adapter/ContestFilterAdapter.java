/*
 * Shows a list of ContestModel entries as contest cards in a recycler adapter built on
 * AppBaseRecycleAdapter. getDataCount reports how many rows there are, getViewHolder inflates
 * item_contest_view_adapter into a ViewHolder, and that holder's setData fills one card from the
 * model at its position. Each clickable child view stores its row position as a tag, and onClick
 * passes that position and the view to performItemClick. The context passed in must be an
 * AppBaseActivity, because every price label is prefixed with its currency_symbol.
 */
package com.app.ui.main.kabaddi.contest.contestfilter.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestModel;
import com.base.BaseRecycleAdapter;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import org.json.JSONObject;

public class ContestFilterAdapter extends AppBaseRecycleAdapter {

    /**
     * Used as an AppBaseActivity when reading currency_symbol in setData; any other Context type
     * makes that cast throw ClassCastException.
     */
    Context context;
    /**
     * Held by reference and read by position in setData, so changes the caller makes to this list
     * show up on the next bind. A null list is treated as empty.
     */
    List<ContestModel> list;

    public ContestFilterAdapter(Context context,  List<ContestModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // Every row uses the same layout, so there is one holder type, and each call gets a new
        // inflated item view.
        return new ViewHolder(inflateLayout(R.layout.item_contest_view_adapter));
    }

    @Override
    public int getDataCount() {
        // Returns 0 for a null list, so no setData call reaches list.get on a null list.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns a constant false in this adapter.
     */
    public boolean isDiscountedCategory() {
        return false;
    }

    /**
     * Returns a constant zero, so the last row gets no extra bottom margin from this value.
     */
    public int getLastItemBottomMargin() {
        return 0;
    }

    /**
     * Caches the card's child views once per inflated item, then rebinds them for whichever
     * position the view is recycled to.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        LinearLayout ll_join, ll_bonus, ll_teams_win, ll_winners_count, ll_g_flex, ll_sbbonus_lay;
        TextView tv_entry, tv_total_teams, tv_teams_left, tv_winners, tv_price_pool,cashbonus,tv_more_entry;
        TextView tv_first_prize;
        TextView tv_single_multi, tv_single_multi_text, tv_confirm_win, tv_confirm_win_text,tv_price_pool_title;
        TextView tv_teams_win;
        ImageView iv_winners, iv_discount_image, iv_contest_share;
        ShimmerTextView tv_offer_entry;
        ProgressBar pb_teams;
        LinearLayout ll_teams_wing, ll_wining;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_single_multi = (TextView) itemView.findViewById(R.id.tv_single_multi);
            tv_single_multi_text = (TextView) itemView.findViewById(R.id.tv_single_multi_text);
            ll_g_flex = (LinearLayout) itemView.findViewById(R.id.ll_g_flex);
            tv_confirm_win = (TextView) itemView.findViewById(R.id.tv_confirm_win);
            tv_confirm_win_text = (TextView) itemView.findViewById(R.id.tv_confirm_win_text);
            tv_price_pool_title = (TextView) itemView.findViewById(R.id.tv_price_pool_title);
            tv_price_pool = (TextView) itemView.findViewById(R.id.tv_price_pool);
            ll_wining = (LinearLayout) itemView.findViewById(R.id.ll_wining);
            ll_winners_count = (LinearLayout) itemView.findViewById(R.id.ll_winners_count);
            ll_wining = (LinearLayout) itemView.findViewById(R.id.ll_wining);
            tv_winners = (TextView) itemView.findViewById(R.id.tv_winners);
            iv_winners = (ImageView) itemView.findViewById(R.id.iv_winners);
            tv_entry = (TextView) itemView.findViewById(R.id.tv_entry);
            pb_teams = (ProgressBar) itemView.findViewById(R.id.pb_teams);
            tv_teams_left = (TextView) itemView.findViewById(R.id.tv_teams_left);
            tv_total_teams = (TextView) itemView.findViewById(R.id.tv_total_teams);
            ll_join = (LinearLayout) itemView.findViewById(R.id.ll_join);
            ll_bonus = (LinearLayout) itemView.findViewById(R.id.ll_bonus);
            // The winners-count block starts hidden but keeps its space. setData marks it
            // INVISIBLE again for zero-prize contests and otherwise leaves its visibility alone.
            updateViewVisibitity(ll_winners_count, View.INVISIBLE);
            tv_more_entry = (TextView) itemView.findViewById(R.id.tv_more_entry);
            iv_discount_image = (ImageView) itemView.findViewById(R.id.iv_discount_image);
            tv_first_prize = (TextView) itemView.findViewById(R.id.tv_first_prize);
            cashbonus = (TextView) itemView.findViewById(R.id.cashbonus);
            iv_contest_share = (ImageView) itemView.findViewById(R.id.iv_contest_share);
            ll_teams_wing = (LinearLayout) itemView.findViewById(R.id.ll_teams_wing);
            tv_teams_win = (TextView) itemView.findViewById(R.id.tv_teams_win);
            ll_teams_win = (LinearLayout) itemView.findViewById(R.id.ll_teams_win);
            ll_sbbonus_lay = (LinearLayout) itemView.findViewById(R.id.ll_sbbonus_lay);
            tv_offer_entry = (ShimmerTextView) itemView.findViewById(R.id.tv_offer_entry);

        }

        @Override
        public void setData(int position) {

            ll_join.setTag(position);
            ll_winners_count.setTag(position);
            ll_wining.setTag(position);
            iv_contest_share.setTag(position);
            tv_single_multi_text.setTag(position);
            tv_single_multi.setTag(position);
            ll_teams_win.setTag(position);

            tv_first_prize.setTag(position);
            tv_confirm_win.setTag(position);
            ll_sbbonus_lay.setTag(position);

            // A null entry at this position goes to the else branch. That branch hides the
            // optional views, blanks the texts and removes every click listener, so a recycled
            // view keeps no stale data.
            ContestModel data = list.get(position);
            if (data != null) {

                ll_join.setOnClickListener(this);
                ll_winners_count.setOnClickListener(this);
                ll_wining.setOnClickListener(this);

                tv_single_multi_text.setOnClickListener(this);
                tv_single_multi.setOnClickListener(this);
                ll_teams_win.setOnClickListener(this);

                tv_first_prize.setOnClickListener(this);
                tv_confirm_win.setOnClickListener(this);
                ll_sbbonus_lay.setOnClickListener(this);

                // A contest with a stagger bonus shows the animated offer strip in place of the
                // plain bonus row. The shimmer object is kept in a keyed tag on tv_offer_entry, so
                // a recycled view reuses the same instance, and isAnimating stops start from being
                // called again.
                if(data.getStagger_bonus() != null){
                    updateViewVisibitity(ll_bonus,View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay,View.VISIBLE);
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if(shimmer == null){
                        shimmer = new Shimmer();
                        tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    }
                    if(!shimmer.isAnimating()){
                        shimmer.start(tv_offer_entry);
                    }
                }else
                {
                    updateViewVisibitity(ll_sbbonus_lay,View.GONE);
                    // Leaving stagger mode must stop any shimmer left running from a previous
                    // binding of this recycled view.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer != null && shimmer.isAnimating()) {
                        shimmer.cancel();
                    }
                    // A cash bonus of exactly "0" hides the bonus row. Otherwise "10" becomes "10%
                    // Bonus" when isBonusPercent is true and "10 Bonus" when it is not.
                    if(data.getCashBonus().equalsIgnoreCase("0")){
                        updateViewVisibitity(ll_bonus,View.GONE);
                    }
                    else
                    {
                        if(data.isBonusPercent())
                            cashbonus.setText(data.getCashBonus()+"% Bonus");
                        else
                            cashbonus.setText(data.getCashBonus()+" Bonus");

                        updateViewVisibitity(ll_bonus,View.VISIBLE);
                    }

                }

                tv_first_prize.setText(((AppBaseActivity) context).currency_symbol + data.getFirst_winning_breakup());
                tv_price_pool.setText(((AppBaseActivity) context).currency_symbol + data.getTotalPriceText());
                tv_entry.setText(((AppBaseActivity) context).currency_symbol + data.getEntryFeesText());
                tv_winners.setText(String.valueOf(data.getTotal_winners()));
                // The winners icon shows only for more than one winner, so a single-winner
                // contest, with total_winners of 1, hides it.
                if (data.getTotal_winners() > 1) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }

                // The bar shows teams already joined. For example, total_team 10 with 3 left gives
                // max 10 and progress 7.
                pb_teams.setMax(data.getTotal_team());
                pb_teams.setProgress(data.getTotal_team() - data.getTotal_team_left());
                tv_teams_left.setText("" + data.getTotal_team_left());
                tv_total_teams.setText("" + data.getTotal_team());
                // Full contests keep the share icon but drop its listener. Whether the icon is
                // visible at all depends separately on isAtleastOneTeamJoin.
                if (!data.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                } else {
                    iv_contest_share.setOnClickListener(null);
                }

                if (data.isAtleastOneTeamJoin()){
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                }else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }

                // Compression is checked first, so a contest that is both compressible and
                // confirmed is shown as "Flexible", not "Guaranteed".
                if (data.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible");
                } else if (data.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed");
                } else {
                    updateViewVisibitity(ll_g_flex, View.GONE);
                }

                // Only the "M" or "S" badge is shown. The "Upto N" text is filled for multi-join
                // contests but stays GONE in both branches.
                if (data.isMultiJoinContest()) {
                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + ((ContestModel) data).getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);
                } else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);
                }

                // The win-percent chip is hidden for practice contests and whenever isValidString
                // rejects the percent. Otherwise a value of "40" reads "40% Win".
                if (data.isPracticeContest() || !isValidString(data.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                } else {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(data.getTeamWinningPercent() + "% Win");
                }


                // A valid higher fee is shown struck through beside the entry fee, with the
                // currency symbol in front. The strike flag is added to the paint flags with a
                // bitwise OR, so the other paint flags are kept.
                String moreentry= data.getMoreEntryFeesText();
                if (isValidString(moreentry)) {
                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + moreentry);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }



                // Zero total price means a practice contest. This runs after tv_price_pool was set
                // above, so "Practice" replaces the currency amount, and the prize title and
                // winners block are hidden.
                if(data.getTotal_price() == 0){
                    updateViewVisibitity(tv_price_pool_title,View.GONE);
                    updateViewVisibitity(ll_winners_count,View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title,View.VISIBLE);
                }

                // This second stagger pass runs last because it overrides the entry fee and bonus
                // text that were set earlier in the same bind.
                if(data.getStagger_bonus() != null){
                    try {
                        // The JSON describes the stagger step for the user's next joined team. A
                        // null result leaves the card as already bound, and any exception from a
                        // missing key or a bad type is caught and ignored, with the same result.
                        JSONObject o = data.getNextJoinedTeamStaggerData();


                        if(o!=null) {

                            double bonus = o.getDouble("bonus");
                            String type = o.getString("bonusType");
                            String freeEntry = o.getString("freeEntry");


                            // A free next entry shows "FREE" as the fee. If no struck-through fee
                            // is on screen yet (tv_more_entry's visibility reflects the check
                            // earlier in this bind), the normal entry fee is shown struck through
                            // in its place.
                            if(freeEntry.equals("Y")){

                                tv_entry.setText("FREE");

                                if (tv_more_entry.getVisibility() != View.VISIBLE) {

                                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + data.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                            }
                            else{

                                // A non-free step changes the bonus text only when the bonus
                                // amount is positive. The text comes from
                                // getCashBonusValueString2, built from that amount and its
                                // bonusType.
                                if(bonus>0){

                                    String txt = data.getCashBonusValueString2(bonus, type);

                                    if (isValidString(txt)) {

                                        cashbonus.setText(txt+" Bonus");
                                        updateViewVisibitity(ll_bonus, View.GONE);
                                    } else {
                                        updateViewVisibitity(ll_bonus, View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            } else {
                // Clears everything a previous binding may have set, because a recycled view can
                // arrive here still holding another contest's values and listeners.
                updateViewVisibitity(iv_contest_share, View.GONE);
                updateViewVisibitity(ll_g_flex, View.GONE);
                updateViewVisibitity(tv_single_multi, View.GONE);
                updateViewVisibitity(tv_single_multi_text, View.GONE);
                updateViewVisibitity(ll_teams_wing, View.GONE);
                ll_join.setOnClickListener(null);
                ll_winners_count.setOnClickListener(null);
                ll_wining.setOnClickListener(null);
                iv_contest_share.setOnClickListener(null);
                tv_single_multi_text.setOnClickListener(null);
                tv_single_multi.setOnClickListener(null);
                ll_teams_win.setOnClickListener(null);
                tv_first_prize.setOnClickListener(null);
                tv_confirm_win.setOnClickListener(null);
                ll_sbbonus_lay.setOnClickListener(null);
                tv_price_pool.setText("");
                tv_winners.setText("");
                tv_entry.setText("");
                pb_teams.setProgress(0);
                tv_teams_left.setText("");
                tv_total_teams.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            // The tag is the position set in setData. Every view with this holder as its listener
            // was tagged first, so the unboxing cast always sees an Integer here.
            performItemClick((int) view.getTag(), view);
        }
    }

}
