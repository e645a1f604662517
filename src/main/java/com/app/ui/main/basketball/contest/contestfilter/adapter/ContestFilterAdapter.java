/*
 * Binds a list of ContestModel entries to contest card rows in a recycler list. The base adapter
 * asks getViewHolder for a new row and getDataCount for the row count, then calls each holder's
 * setData with a position to fill the row. setData tags every clickable view with its position
 * before attaching listeners, so onClick can read the tag back and pass the position to
 * performItemClick. The context must be an AppBaseActivity, because the currency symbol is read
 * from it by cast while binding.
 */
package com.app.ui.main.basketball.contest.contestfilter.adapter;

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

/**
 * Holds the context and a list reference; it does not copy the list, so changes made to the
 * caller's list show up on the next bind.
 */
public class ContestFilterAdapter extends AppBaseRecycleAdapter {
    /**
     * Cast to AppBaseActivity in setData for currency_symbol, so any other Context type fails with
     * a ClassCastException on the first non-null row.
     */
    Context context;
    List<ContestModel> list;

    public ContestFilterAdapter(Context context, List<ContestModel> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        View view = inflateLayout(R.layout.item_contest_view_adapter);
        return new ViewHolder(view);
    }

    @Override
    public int getDataCount() {
        // A null list is treated as empty, so no holder is bound and list.get is never reached.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each child view once and reuses the references across positions, so every branch in
     * setData must reset whatever another branch may have changed on a recycled row.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_single_multi, tv_single_multi_text, tv_confirm_win, tv_confirm_win_text, tv_price_pool_title, tv_price_pool, tv_winners, tv_entry, tv_total_teams, tv_teams_left, tv_more_entry, tv_first_prize, cashbonus, tv_teams_win;
        LinearLayout ll_g_flex, ll_wining, ll_teams_wing, ll_sbbonus_lay, ll_winners_count, ll_join, ll_teams_win, ll_bonus;
        ProgressBar pb_teams;
        ImageView iv_winners, iv_discount_image, iv_contest_share;
        ShimmerTextView tv_offer_entry;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_single_multi = itemView.findViewById(R.id.tv_single_multi);
            tv_single_multi_text = itemView.findViewById(R.id.tv_single_multi_text);
            ll_g_flex = itemView.findViewById(R.id.ll_g_flex);
            tv_confirm_win = itemView.findViewById(R.id.tv_confirm_win);
            tv_confirm_win_text = itemView.findViewById(R.id.tv_confirm_win_text);
            tv_price_pool_title = itemView.findViewById(R.id.tv_price_pool_title);
            tv_price_pool = itemView.findViewById(R.id.tv_price_pool);
            ll_wining = itemView.findViewById(R.id.ll_wining);
            ll_winners_count = itemView.findViewById(R.id.ll_winners_count);
            ll_wining = itemView.findViewById(R.id.ll_wining);
            tv_winners = itemView.findViewById(R.id.tv_winners);
            iv_winners = itemView.findViewById(R.id.iv_winners);
            tv_entry = itemView.findViewById(R.id.tv_entry);
            pb_teams = itemView.findViewById(R.id.pb_teams);
            tv_teams_left = itemView.findViewById(R.id.tv_teams_left);
            tv_total_teams = itemView.findViewById(R.id.tv_total_teams);
            ll_join = itemView.findViewById(R.id.ll_join);
            ll_bonus = itemView.findViewById(R.id.ll_bonus);
            // Starts INVISIBLE rather than GONE, so it keeps its space in the layout. setData only
            // ever sets it INVISIBLE again, for zero-prize contests.
            updateViewVisibitity(ll_winners_count, View.INVISIBLE);
            tv_more_entry = itemView.findViewById(R.id.tv_more_entry);
            iv_discount_image = itemView.findViewById(R.id.iv_discount_image);
            tv_first_prize = itemView.findViewById(R.id.tv_first_prize);
            cashbonus = itemView.findViewById(R.id.cashbonus);
            iv_contest_share = itemView.findViewById(R.id.iv_contest_share);
            ll_teams_wing = itemView.findViewById(R.id.ll_teams_wing);
            tv_teams_win = itemView.findViewById(R.id.tv_teams_win);
            ll_teams_win = itemView.findViewById(R.id.ll_teams_win);
            ll_sbbonus_lay = itemView.findViewById(R.id.ll_sbbonus_lay);
            tv_offer_entry = itemView.findViewById(R.id.tv_offer_entry);

        }

        @Override
        public void setData(int position) {
            // Every view that gets this holder as its click listener is tagged with the position
            // first, because onClick recovers the row only from the tag.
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
            ContestModel dataset = list.get(position);
            // A null entry is drawn as an empty placeholder: badges are hidden, texts are cleared
            // and all listeners are detached, so taps on it never reach performItemClick.
            if (dataset == null) {
                updateViewVisibitity(iv_contest_share, View.GONE);
                updateViewVisibitity(ll_g_flex, View.GONE);
                updateViewVisibitity(tv_single_multi, View.GONE);
                updateViewVisibitity(tv_single_multi_text, View.GONE);
                updateViewVisibitity(ll_teams_wing, View.INVISIBLE);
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

            } else {
                ll_join.setOnClickListener(this);
                ll_winners_count.setOnClickListener(this);
                ll_wining.setOnClickListener(this);
                tv_single_multi_text.setOnClickListener(this);
                tv_single_multi.setOnClickListener(this);
                ll_teams_win.setOnClickListener(this);
                tv_first_prize.setOnClickListener(this);
                tv_confirm_win.setOnClickListener(this);
                ll_sbbonus_lay.setOnClickListener(this);
                // With a stagger bonus, the shimmering offer block replaces the plain cash-bonus
                // block.
                if (dataset.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
                    // The Shimmer is kept in the view's own tag under R.id.shimmer_text, so one
                    // instance per view is reused across rebinds. The isAnimating check stops it
                    // from being started twice on the same view.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer == null) {
                        shimmer = new Shimmer();
                        tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    }
                    if (!shimmer.isAnimating()) {
                        shimmer.start(tv_offer_entry);
                    }
                } else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // A recycled row may still carry a running shimmer from a stagger-bonus
                    // contest, so it is cancelled here.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer != null && shimmer.isAnimating()) {
                        shimmer.cancel();
                    }
                    // The string "0" hides the bonus. Otherwise, for example, "10" reads "10%
                    // Bonus" when the bonus is a percent and "10 Bonus" when it is not.
                    if (dataset.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    } else {
                        if (dataset.isBonusPercent()) {
                            cashbonus.setText(dataset.getCashBonus() + "% Bonus");
                        } else {
                            cashbonus.setText(dataset.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }
                tv_first_prize.setText(((AppBaseActivity) context).currency_symbol + dataset.getFirst_winning_breakup());
                tv_price_pool.setText(((AppBaseActivity) context).currency_symbol + dataset.getTotalPriceText());
                tv_entry.setText(((AppBaseActivity) context).currency_symbol + dataset.getEntryFeesText());
                tv_winners.setText(String.valueOf(dataset.getTotal_winners()));
                // The winners icon shows only when there are 2 or more winners.
                if (dataset.getTotal_winners() > 1) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }
                // The bar shows joined teams: with 100 teams in total and 30 left, max is 100 and
                // progress is 70.
                pb_teams.setMax(dataset.getTotal_team());
                pb_teams.setProgress(dataset.getTotal_team() - dataset.getTotal_team_left());
                tv_teams_left.setText("" + dataset.getTotal_team_left());
                tv_total_teams.setText("" + dataset.getTotal_team());

                // Sharing is clickable only while the contest is not full. Its visibility depends
                // only on whether at least one team has joined, so a full contest can show the
                // icon with no listener.
                if (!dataset.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                } else {
                    iv_contest_share.setOnClickListener(null);
                }
                if (dataset.isAtleastOneTeamJoin()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }

                // Compression takes precedence: a contest that is both flexible and confirmed
                // shows "Flexible".
                if (dataset.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible");
                } else if (dataset.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed");
                } else {
                    updateViewVisibitity(ll_g_flex, View.GONE);
                }

                // Both branches show only the S/M letter and hide the text view. The multi-join
                // "Upto N" text is filled in but stays hidden.
                if (dataset.isMultiJoinContest()) {
                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + dataset.getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);
                } else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);
                }
                // INVISIBLE rather than GONE keeps the row height steady whether or not a win
                // percentage is shown.
                if (dataset.isPracticeContest() || !isValidString(dataset.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.INVISIBLE);
                } else {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(dataset.getTeamWinningPercent() + "% Win");
                }
                // A non-empty value is shown struck through, as the price before the discount.
                String moreEntry = dataset.getMoreEntryFeesText();
                if (isValidString(moreEntry)) {
                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + moreEntry);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }
                // A zero prize pool replaces the price text set above with "Practice". This must
                // come after that assignment, or it would be overwritten.
                if (dataset.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title, View.VISIBLE);
                }

                // Runs after all the defaults above, so the next-team stagger data can override
                // the entry fee and the struck-through price. Any JSON error, such as a missing
                // key, is swallowed and leaves the earlier values in place.
                if (dataset.getStagger_bonus() != null) {
                    try {
                        JSONObject obj = dataset.getNextJoinedTeamStaggerData();
                        if (obj != null) {
                            double bonus = obj.getDouble("bonus");
                            String bonustype = obj.getString("bonusType");
                            // Only the exact string "Y" counts as a free entry. The entry then
                            // reads "FREE", and if no discounted price is already showing, the
                            // normal fee is shown struck through instead.
                            boolean isFreeEntry = obj.getString("freeEntry").equals("Y");
                            if (isFreeEntry) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + dataset.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                            } else if (bonus > 0) {
                                // For a paid entry with a positive bonus, the text comes from
                                // getCashBonusValueString2. ll_bonus stays GONE in both outcomes,
                                // as set by the stagger branch above.
                                String s = dataset.getCashBonusValueString2(bonus, bonustype);
                                if (isValidString(s)) {
                                    cashbonus.setText(s + " Bonus");
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                } else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            }
        }


        @Override
        public void onClick(View view) {
            // The tag is the Integer position stored in setData. Both the position and the clicked
            // view are passed on, so the base adapter's item-click handling receives which row and
            // which control were tapped.
            Integer pos = (Integer) view.getTag();
            performItemClick(pos, view);
        }
    }


    /**
     * Always returns 0 for this adapter.
     */
    public int getLastItemBottomMargin() {
        return 0;
    }

    /**
     * Always returns false for this adapter.
     */
    public boolean isDiscountedCategory() {
        return false;
    }
}
