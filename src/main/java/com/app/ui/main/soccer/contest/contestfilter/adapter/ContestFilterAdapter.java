/*
 * Shows a list of contests as recycler rows, each with entry fee, prize pool, first prize, winner
 * count, team fill progress and badges. The adapter supplies the row count and creates holders,
 * while each holder looks up its views once and rebinds them in setData for whatever position it
 * is given. Clicks on the tappable parts go through the holder's onClick, which reads the row
 * position stored as the view's tag and forwards it with the view to performItemClick. Money text
 * casts the context to AppBaseActivity for its currency symbol. A Shimmer animation is kept in a
 * tag on the offer text so rebinding reuses it.
 */
package com.app.ui.main.soccer.contest.contestfilter.adapter;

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
     * Must be an AppBaseActivity, because setData casts it to read currency_symbol, and any other
     * Context type throws ClassCastException on the first bind.
     */
    Context context;
    /**
     * Kept by reference as given, so changes the caller makes to this list are what later binds
     * read; a null list is treated as empty.
     */
    List<ContestModel> list;

    public ContestFilterAdapter(Context mContext, List<ContestModel> mList) {
        context = mContext;
        list = mList;

    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        // The holder below looks up every one of its ids in this layout, so the layout must
        // contain all of them.
        return new ViewHolder(inflateLayout(R.layout.item_contest_view_adapter));
    }


    public boolean isDiscountedCategory() {
        return false;
    }


    @Override
    public int getDataCount() {
        // A null list yields 0, so no row is bound and list.get in setData is never reached.
        return list == null ? 0 : list.size();
    }

    public int getLastItemBottomMargin() {
        return 0;
    }

    /**
     * Caches the row's views and acts as the click listener for its tappable parts, so one holder
     * serves every position it is recycled to.
     */
    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        ImageView iv_winners, iv_discount_image, iv_contest_share;

        TextView tv_confirm_win, tv_confirm_win_text;
        TextView tv_single_multi, tv_single_multi_text, tv_price_pool_title;
        TextView tv_price_pool, tv_winners, tv_first_prize;

        TextView cashbonus, tv_entry, tv_more_entry, tv_teams_left;
        TextView tv_total_teams, tv_teams_win;
        ProgressBar pb_teams;
        LinearLayout ll_g_flex, ll_join, ll_winners_count;
        LinearLayout ll_wining, ll_teams_wing, ll_teams_win;
        LinearLayout ll_sbbonus_lay;
        LinearLayout ll_bonus;
        ShimmerTextView tv_offer_entry;

        /**
         * The view lookups run once per holder, not once per bind, and setData only changes
         * visibility, text and listeners on these cached views.
         */
        public ViewHolder(View view) {
            super(view);

            tv_single_multi = (TextView) view.findViewById(R.id.tv_single_multi);
            tv_single_multi_text = (TextView) view.findViewById(R.id.tv_single_multi_text);
            ll_g_flex = (LinearLayout) view.findViewById(R.id.ll_g_flex);

            tv_confirm_win = (TextView) view.findViewById(R.id.tv_confirm_win);
            tv_confirm_win_text = (TextView) view.findViewById(R.id.tv_confirm_win_text);

            tv_price_pool_title = (TextView) view.findViewById(R.id.tv_price_pool_title);

            tv_price_pool = (TextView) view.findViewById(R.id.tv_price_pool);
            ll_wining = (LinearLayout) view.findViewById(R.id.ll_wining);
            ll_winners_count = (LinearLayout) view.findViewById(R.id.ll_winners_count);

            ll_wining = (LinearLayout) view.findViewById(R.id.ll_wining);
            tv_winners = (TextView) view.findViewById(R.id.tv_winners);
            iv_winners = (ImageView) view.findViewById(R.id.iv_winners);

            tv_entry = (TextView) view.findViewById(R.id.tv_entry);

            pb_teams = (ProgressBar) view.findViewById(R.id.pb_teams);
            tv_teams_left = (TextView) view.findViewById(R.id.tv_teams_left);
            tv_total_teams = (TextView) view.findViewById(R.id.tv_total_teams);

            ll_join = (LinearLayout) view.findViewById(R.id.ll_join);
            ll_bonus = (LinearLayout) view.findViewById(R.id.ll_bonus);
            // The winners-count layout starts out invisible but still keeps its space in the row.
            updateViewVisibitity(ll_winners_count, View.INVISIBLE);

            tv_more_entry = (TextView) view.findViewById(R.id.tv_more_entry);
            iv_discount_image = (ImageView) view.findViewById(R.id.iv_discount_image);
            tv_first_prize = (TextView) view.findViewById(R.id.tv_first_prize);

            cashbonus = (TextView) view.findViewById(R.id.cashbonus);

            iv_contest_share = (ImageView) view.findViewById(R.id.iv_contest_share);

            ll_teams_wing = (LinearLayout) view.findViewById(R.id.ll_teams_wing);
            tv_teams_win = (TextView) view.findViewById(R.id.tv_teams_win);
            ll_teams_win = (LinearLayout) view.findViewById(R.id.ll_teams_win);

            ll_sbbonus_lay = (LinearLayout) view.findViewById(R.id.ll_sbbonus_lay);

            tv_offer_entry = (ShimmerTextView) view.findViewById(R.id.tv_offer_entry);
        }

        @Override
        public void setData(int position) {
            // Each tappable view carries the current position as its tag, so onClick can tell
            // which row was tapped. The tags are set before the null check, so rows with no model
            // still carry them.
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
            ContestModel contestModel = list.get(position);
            if (contestModel != null) {
                // Listeners are attached again on every bind because the null-model branch clears
                // them, and a recycled holder may come from such a row.
                ll_join.setOnClickListener(this);
                ll_winners_count.setOnClickListener(this);
                ll_wining.setOnClickListener(this);
                tv_single_multi_text.setOnClickListener(this);
                tv_single_multi.setOnClickListener(this);
                ll_teams_win.setOnClickListener(this);
                tv_first_prize.setOnClickListener(this);
                tv_confirm_win.setOnClickListener(this);
                ll_sbbonus_lay.setOnClickListener(this);

                // A contest with a stagger bonus hides the plain bonus row and shows the
                // shimmering offer layout in its place.
                if(contestModel.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
                    // The Shimmer is stored under the R.id.shimmer_text tag, so a recycled holder
                    // finds the same instance again. The isAnimating check keeps it from starting
                    // a second time on the same view.
                    Object shimmerTag = tv_offer_entry.getTag(R.id.shimmer_text);
                    Shimmer shimmer= shimmerTag == null
                            ? new Shimmer(): (Shimmer) shimmerTag;
                    tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    if(!shimmer.isAnimating()){
                        shimmer.start(tv_offer_entry);
                    }
                }else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // The animation is stopped when the row now holds a contest without a stagger
                    // bonus, so the hidden offer text does not keep shimmering.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer != null && shimmer.isAnimating()) {
                        shimmer.cancel();
                    }
                    // The string "0" means no bonus. For example, "10" gives "10% Bonus" when it
                    // is a percent and "10 Bonus" otherwise.
                    if (!contestModel.getCashBonus().equalsIgnoreCase("0")) {
                        if (contestModel.isBonusPercent())
                            cashbonus.setText(contestModel.getCashBonus() + "% Bonus");
                        else {
                            cashbonus.setText(contestModel.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    } else
                        updateViewVisibitity(ll_bonus, View.GONE);
                }

                tv_first_prize.setText(((AppBaseActivity) context).currency_symbol + contestModel.getFirst_winning_breakup());
                tv_price_pool.setText(((AppBaseActivity) context).currency_symbol + contestModel.getTotalPriceText());
                tv_entry.setText(((AppBaseActivity) context).currency_symbol + contestModel.getEntryFeesText());
                tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));
                // The winners icon appears only for more than one winner: 1 hides it and 3 shows
                // it.
                if (contestModel.getTotal_winners() > 1) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else updateViewVisibitity(iv_winners, View.GONE);
                // Progress counts joined teams as total minus left. For example, 100 teams with 30
                // left fills the bar to 70 of 100.
                pb_teams.setMax(contestModel.getTotal_team());
                pb_teams.setProgress(contestModel.getTotal_team() - (contestModel.getTotal_team_left()));
                tv_teams_left.setText(contestModel.getTotal_team_left() + "");
                tv_total_teams.setText(contestModel.getTotal_team() + "");
                // Whether the share icon is clickable depends on the contest being full, but
                // whether it is visible depends on a team having joined. A full contest with teams
                // therefore shows the icon without a listener.
                if (!contestModel.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);

                } else iv_contest_share.setOnClickListener(null);
                if (contestModel.isAtleastOneTeamJoin()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);

                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);

                }
                // Compression is checked first, so a contest that is both compression-allowed and
                // confirmed shows "Flexible".
                if (contestModel.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible");
                } else if (contestModel.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed");
                } else {
                    updateViewVisibitity(ll_g_flex, View.GONE);
                }
                // Both branches show the letter and hide the text beside it, so the "Upto n" text
                // is written but stays hidden.
                if (contestModel.isMultiJoinContest()) {

                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + contestModel.getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);

                } else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);

                }

                // Practice contests never show a win percentage. For example, "40" from a
                // non-practice contest is shown as "40% Win".
                if (!contestModel.isPracticeContest() && isValidString(contestModel.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
                } else {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                }

                // A more-entry fee is shown struck through beside the current fee. The strike flag
                // is only ever added; the else branch hides the view instead of clearing the flag.
                String more_entry = contestModel.getMoreEntryFeesText();
                if (isValidString(more_entry)) {
                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + more_entry);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }

                // A total prize of 0 marks a practice contest. It hides the pool title and
                // replaces the currency text set earlier with "Practice".
                if (contestModel.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title, View.VISIBLE);
                }

                // This runs after the normal fee text so it can override it with the stagger slab
                // for the next team to join. A missing key makes the JSONObject getters throw, and
                // the empty catch then leaves the values already bound.
                if(contestModel.getStagger_bonus() != null) {
                    try {
                        JSONObject staggerTeamJoined = contestModel.getNextJoinedTeamStaggerData();
                        if (staggerTeamJoined != null) {
                            double bonus = staggerTeamJoined.getDouble("bonus");
                            String bonustype = staggerTeamJoined.getString("bonusType");
                            String freeEntry = staggerTeamJoined.getString("freeEntry");
                            // A free entry shows "FREE". If no struck-through fee is already
                            // visible, the normal fee is shown struck through so the discount is
                            // clear.
                            if (freeEntry.equals("Y")) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + (contestModel.getEntryFeesText()));
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            } else if (bonus > 0) {
                                // The label is built from the slab's amount and type. ll_bonus
                                // stays hidden in both branches, since the shimmering offer layout
                                // shown above takes its place.
                                String cashBonus = contestModel.getCashBonusValueString2(bonus, bonustype);
                                if (isValidString(cashBonus)) {
                                    cashbonus.setText(cashBonus + " Bonus");
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                } else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }
                        }
                    }catch (Exception e){}
                }
            } else {
                // A null entry hides the badges, clears every listener and blanks the text, so a
                // recycled row shows nothing from its previous contest.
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
            // The tag is the Integer position set in setData and is unboxed here. performItemClick
            // receives the clicked view too, so its handler can tell which element of the row was
            // tapped.
            int position = (int) view.getTag();
            performItemClick(position, view);
        }
    }

}
