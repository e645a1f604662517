/*
 * Binds a list of ContestModel entries into recycler rows inflated from item_contest_view_adapter,
 * showing at most three rows unless view-more is enabled. getViewHolder builds a ViewHolder that
 * looks up its child views once, and setData(pos) fills them from list.get(pos), tags each
 * clickable view with that position and registers the holder as its click listener. onClick reads
 * the tag back and passes the position and the clicked view to performItemClick. Each currency
 * prefix comes from casting the context to AppBaseActivity, so the adapter must be created with
 * such an activity.
 */
package com.app.ui.main.cricket.contest.adapter;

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

public class ContestAdapter extends AppBaseRecycleAdapter {
    /**
     * Cast to AppBaseActivity in setData for currency_symbol, so any other Context type fails at
     * bind time.
     */
    Context context;
    List<ContestModel> list;
    /**
     * When false, getDataCount caps the visible rows at three.
     */
    boolean viewMoreEnable;


    public ContestAdapter(Context context, List<ContestModel> list, boolean viewMoreEnable) {
        this.context = context;
        this.list = list;
        this.viewMoreEnable = viewMoreEnable;

    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_contest_view_adapter));
    }

    @Override
    public int getDataCount() {
        // Null list gives 0 rows; with 5 contests it gives 3 when viewMoreEnable is false and 5
        // when it is true; with 2 contests it gives 2 either way.
        return list == null ? 0 : list.size() > 3 && !viewMoreEnable ? 3 : list.size();
    }

    /**
     * Always reports false here.
     */
    public boolean isDiscountedCategory() {
        return false;
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        TextView tv_price_pool_title, tv_price_pool, tv_winners,
                tv_entry, tv_teams_left, tv_total_teams, tv_more_entry, tv_first_prize, tv_teams_win,cashbonus;
        ProgressBar pb_teams;
        LinearLayout ll_teams_win, ll_join, ll_wining, ll_winners_count, ll_teams_wing, ll_g_flex,
                ll_bonus, ll_sbbonus_lay;
        ImageView iv_winners, iv_discount_image, iv_contest_share;
        TextView tv_single_multi, tv_confirm_win,tv_confirm_win_text,tv_single_multi_text;
        /**
         * Holds a Shimmer instance in its tag under R.id.shimmer_text so a recycled holder reuses
         * one animation object.
         */
        ShimmerTextView tv_offer_entry;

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

            // top winners
            tv_winners = (TextView) itemView.findViewById(R.id.tv_winners);
            iv_winners = (ImageView) itemView.findViewById(R.id.iv_winners);
            tv_entry = (TextView) itemView.findViewById(R.id.tv_entry);
            // bars
            pb_teams = (ProgressBar) itemView.findViewById(R.id.pb_teams);
            tv_teams_left = (TextView) itemView.findViewById(R.id.tv_teams_left);
            tv_total_teams = (TextView) itemView.findViewById(R.id.tv_total_teams);

            ll_join = (LinearLayout) itemView.findViewById(R.id.ll_join);
            tv_more_entry = (TextView) itemView.findViewById(R.id.tv_more_entry);
            iv_discount_image = (ImageView) itemView.findViewById(R.id.iv_discount_image);
            tv_first_prize = (TextView) itemView.findViewById(R.id.tv_first_prize);
            cashbonus= (TextView) itemView.findViewById(R.id.cashbonus);
            iv_contest_share = (ImageView) itemView.findViewById(R.id.iv_contest_share);
            // teams win
            ll_teams_wing = (LinearLayout) itemView.findViewById(R.id.ll_teams_wing);
            tv_teams_win = (TextView) itemView.findViewById(R.id.tv_teams_win);

            ll_teams_win = (LinearLayout) itemView.findViewById(R.id.ll_teams_win);
            ll_bonus = (LinearLayout) itemView.findViewById(R.id.ll_bonus);
            ll_sbbonus_lay = (LinearLayout) itemView.findViewById(R.id.ll_sbbonus_lay);
            tv_offer_entry = (ShimmerTextView)itemView.findViewById(R.id.tv_offer_entry);
            // Hidden when the holder is created; setData only ever changes it to INVISIBLE for
            // zero-prize contests.
            updateViewVisibitity(ll_winners_count, View.GONE);
        }

        public void setData(int pos) {

            // Tags are set before the null check so every clickable view carries the current
            // position that onClick reads back.
            ll_join.setTag(pos);
            ll_winners_count.setTag(pos);
            ll_wining.setTag(pos);
            iv_contest_share.setTag(pos);
            tv_single_multi_text.setTag(pos);
            tv_single_multi.setTag(pos);
            ll_teams_win.setTag(pos);
            tv_first_prize.setTag(pos);
            tv_confirm_win.setTag(pos);
            ll_sbbonus_lay.setTag(pos);

            // A null entry takes the final else branch, which blanks the row and detaches
            // listeners.
            ContestModel contestModel = list.get(pos);
            if (contestModel != null) {

                // The share icon is not registered here because its listener depends on whether
                // the contest is full.
                ll_join.setOnClickListener(ViewHolder.this);
                ll_winners_count.setOnClickListener(ViewHolder.this);
                ll_wining.setOnClickListener(ViewHolder.this);
                tv_single_multi_text.setOnClickListener(ViewHolder.this);
                tv_single_multi.setOnClickListener(ViewHolder.this);
                ll_teams_win.setOnClickListener(ViewHolder.this);
                tv_first_prize.setOnClickListener(ViewHolder.this);
                tv_confirm_win.setOnClickListener(ViewHolder.this);
                ll_sbbonus_lay.setOnClickListener(ViewHolder.this);


                // A stagger bonus replaces the flat bonus row with the stagger layout and animates
                // the offer text.
                if (contestModel.getStagger_bonus()!=null){
                    updateViewVisibitity(ll_bonus,View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay,View.VISIBLE);
                    Shimmer shimmer;

                    // The Shimmer is created on the first bind and then reused from the tag; the
                    // isAnimating check keeps a rebind from starting it a second time.
                    if (tv_offer_entry.getTag(R.id.shimmer_text) == null) {
                        shimmer = new Shimmer();
                        tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    } else {
                        shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    }
                    if (!shimmer.isAnimating()) {
                        shimmer.start(tv_offer_entry);
                    }
                } else {
                    updateViewVisibitity(ll_sbbonus_lay,View.GONE);
                    // When a recycled row is rebound to a contest without a stagger bonus, any
                    // shimmer left running from an earlier binding is cancelled.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer != null && shimmer.isAnimating()) {
                        shimmer.cancel();
                    }
                    // The cash bonus is compared as the string "0"; a value "10" shows "10% Bonus"
                    // when isBonusPercent is true and "10 Bonus" otherwise.
                    if (contestModel.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    } else {
                        if (contestModel.isBonusPercent()) {
                            cashbonus.setText(contestModel.getCashBonus() + "% Bonus");
                        } else {
                            cashbonus.setText(contestModel.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }

                // Amounts are prefixed with the activity's currency symbol.
                tv_first_prize.setText(((AppBaseActivity) context).currency_symbol + contestModel.getFirst_winning_breakup());

                tv_price_pool.setText(((AppBaseActivity) context).currency_symbol + contestModel.getTotalPriceText());

                tv_entry.setText(((AppBaseActivity) context).currency_symbol + contestModel.getEntryFeesText());

                tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));

                // The winners icon appears only when there is more than one winner.
                if (contestModel.getTotal_winners() > 1) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }

                // Progress counts filled slots: with 100 teams and 30 left the bar shows 70 of
                // 100.
                pb_teams.setMax(contestModel.getTotal_team());
                pb_teams.setProgress(contestModel.getTotal_team() - contestModel.getTotal_team_left());
                tv_teams_left.setText(contestModel.getTotal_team_left() + "");
                tv_total_teams.setText(contestModel.getTotal_team() + "");
                // A full contest keeps its share icon but dims it to 0.2 alpha and removes the
                // listener; visibility is then decided separately by whether at least one team has
                // joined.
                if (!contestModel.isContestFull()) {
                    iv_contest_share.setOnClickListener(ViewHolder.this);
                    iv_contest_share.setAlpha(1f);
                } else {
                    iv_contest_share.setOnClickListener(null);
                    iv_contest_share.setAlpha(0.2f);
                }

                if (contestModel.isAtleastOneTeamJoin() ) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }
                // Compression takes precedence over confirm-win; all three branches show
                // ll_g_flex, but a zero prize pool hides it again further down.
                if (contestModel.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible Prize Pool");

                } else if (contestModel.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed Prize Pool");
                } else {
                    tv_confirm_win.setBackgroundResource(0);
                    tv_confirm_win_text.setText("Prize Pool");
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // Multi-join rows show "M" with the per-user team limit, e.g. "Upto 6";
                // single-join rows show "S" with empty text.
                if (contestModel.isMultiJoinContest()) {
                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + contestModel.getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                } else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                }

                // Practice contests never show the winning percentage; otherwise a value "50" is
                // shown as "50% Win".
                if (!contestModel.isPracticeContest()) {
                    if (isValidString(contestModel.getTeamWinningPercent())) {
                        updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                        tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
                    } else {
                        updateViewVisibitity(ll_teams_wing, View.GONE);
                    }
                } else {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                }

                // A discounted fee is shown struck through; the flag is OR'd into the existing
                // paint flags so other flags are kept.
                String moreText = contestModel.getMoreEntryFeesText();
                if (isValidString(moreText)) {
                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + moreText);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }

                // A zero total prize marks a practice row: "Practice" replaces the amount, the
                // flex row is hidden and the winners row turns INVISIBLE so it keeps its space.
                // This runs after the prize-pool block, so it overrides the ll_g_flex visibility
                // set there.
                if (contestModel.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // Reads the next stagger tier as JSON with keys bonus, bonusType and freeEntry. A
                // freeEntry of "Y" shows FREE and, if no struck price is visible yet, shows the
                // full entry fee struck through; otherwise a positive bonus is formatted into
                // cashbonus. Any exception from missing keys is swallowed, leaving the values
                // bound above.
                if (contestModel.getStagger_bonus()!=null) {
                    try {
                        JSONObject staggerBonus = contestModel.getNextJoinedTeamStaggerData();
                        if (staggerBonus!=null) {
                            double bonus = staggerBonus.getDouble("bonus");
                            String bonusType = staggerBonus.getString("bonusType");
                            if (staggerBonus.getString("freeEntry").equals("Y")) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + contestModel.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            } else if (bonus > 0) {
                                String bonusStr = contestModel.getCashBonusValueString2(bonus, bonusType);
                                if (isValidString(bonusStr)) {
                                    cashbonus.setText(bonusStr + " Bonus");
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                } else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            } else {


                // For a null entry, views are hidden, listeners detached and texts cleared so
                // values from the row's previous binding do not show.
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
        public void onClick(View v) {
            // The position stored by setData is passed with the clicked view so the click handler
            // can tell which element of which row was tapped.
            int pos = (int) v.getTag();
            performItemClick(pos, v);
        }
    }

}
