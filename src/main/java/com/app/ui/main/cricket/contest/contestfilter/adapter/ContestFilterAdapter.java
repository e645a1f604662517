/*
 * Turns a list of ContestModel entries into contest cards in a recycler list, using one row layout
 * per item. The adapter reports the item count and creates a ViewHolder. Each holder looks up its
 * views once, and its setData then fills them from the model at a position. setData shows or hides
 * the sections for the bonus, the stagger offer, the prize pool type, single or multi entry, the
 * win percentage, the struck-through fee and practice contests. Clickable views carry their
 * position as a tag, so onClick can pass both the position and the view to performItemClick. The
 * shimmer animation on the offer text is kept in a view tag, so it survives when a holder is
 * reused.
 */
package com.app.ui.main.cricket.contest.contestfilter.adapter;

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
 * The context passed in must be an AppBaseActivity, because setData casts it to read
 * currency_symbol; any other Context makes each bound row throw ClassCastException.
 */
public class ContestFilterAdapter extends AppBaseRecycleAdapter {

    /**
     * The list is stored as given and read on every bind, and its entries may be null; a null
     * entry is drawn as an empty card.
     */
    List<ContestModel> list;
    Context context;

    public ContestFilterAdapter(Context context, List<ContestModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_contest_view_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so no holder is ever bound against it.
        return list == null ? 0 : list.size();
    }

    /**
     * This adapter always returns false here.
     */
    public boolean isDiscountedCategory() {
        return false;
    }

    /**
     * This adapter always returns zero here, so the last row gets no extra bottom margin.
     */
    public int getLastItemBottomMargin() {
        return 0;
    }

    /**
     * The holder is an inner class, so setData reads the adapter's list and context directly.
     */
    private class ViewHolder extends BaseViewHolder {
        ImageView iv_contest_share;

        TextView tv_single_multi, tv_single_multi_text, tv_entry, tv_price_pool, tv_winners, tv_teams_left, tv_total_teams, tv_first_prize;
        TextView cashbonus, tv_teams_win;
        TextView tv_more_entry;

        ImageView iv_winners;
        ImageView iv_discount_image;

        ProgressBar pb_teams;

        LinearLayout ll_wining, ll_winners_count, ll_join, ll_teams_win;
        LinearLayout ll_teams_wing, ll_bonus;
        LinearLayout ll_sbbonus_lay;

        ShimmerTextView tv_offer_entry;

        LinearLayout ll_g_flex;
        TextView tv_confirm_win, tv_price_pool_title, tv_confirm_win_text;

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
            tv_winners = itemView.findViewById(R.id.tv_winners);
            iv_winners = itemView.findViewById(R.id.iv_winners);
            tv_entry = itemView.findViewById(R.id.tv_entry);
            pb_teams = itemView.findViewById(R.id.pb_teams);
            tv_teams_left = itemView.findViewById(R.id.tv_teams_left);
            tv_total_teams = itemView.findViewById(R.id.tv_total_teams);
            ll_join = itemView.findViewById(R.id.ll_join);
            tv_more_entry = itemView.findViewById(R.id.tv_more_entry);
            iv_discount_image = itemView.findViewById(R.id.iv_discount_image);
            tv_first_prize = itemView.findViewById(R.id.tv_first_prize);
            cashbonus = itemView.findViewById(R.id.cashbonus);
            iv_contest_share = itemView.findViewById(R.id.iv_contest_share);
            ll_teams_wing = itemView.findViewById(R.id.ll_teams_wing);
            tv_teams_win = itemView.findViewById(R.id.tv_teams_win);
            ll_teams_win = itemView.findViewById(R.id.ll_teams_win);
            ll_bonus = itemView.findViewById(R.id.ll_bonus);
            ll_sbbonus_lay = itemView.findViewById(R.id.ll_sbbonus_lay);
            tv_offer_entry = itemView.findViewById(R.id.tv_offer_entry);
            // The winners count row is hidden once, when the holder is created; setData only ever
            // changes it to INVISIBLE, for zero-prize contests.
            updateViewVisibitity(ll_winners_count, View.GONE);
        }

        @Override
        public void setData(int position) {
            // Tags are set before the null check, so every view that can later get a listener
            // holds the current position even after the holder is reused for another row.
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

            // A null entry goes to the else branch, which clears the row and removes its
            // listeners.
            ContestModel tdata = list.get(position);
            if (tdata != null) {
                ll_join.setOnClickListener(this);
                ll_winners_count.setOnClickListener(this);
                ll_wining.setOnClickListener(this);
                tv_single_multi_text.setOnClickListener(this);
                tv_single_multi.setOnClickListener(this);
                ll_teams_win.setOnClickListener(this);
                tv_first_prize.setOnClickListener(this);
                tv_confirm_win.setOnClickListener(this);
                ll_sbbonus_lay.setOnClickListener(this);

                // With a stagger bonus present, the offer strip replaces the plain bonus row; the
                // same condition is checked again further down to adjust the fee and bonus text.
                if (tdata.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
                    // The Shimmer is stored under the R.id.shimmer_text tag, so a reused holder
                    // keeps one instance; the isAnimating check stops a running animation from
                    // being started twice.
                    Object isShimmering = tv_offer_entry.getTag(R.id.shimmer_text);
                    Shimmer shimmer = (isShimmering == null) ? new Shimmer() : (Shimmer) isShimmering;
                    tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    if (!shimmer.isAnimating()) {
                        shimmer.start(tv_offer_entry);
                    }
                } else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // This stops any shimmer left running from an earlier binding of this reused
                    // holder, now that the offer strip is hidden.
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer != null && shimmer.isAnimating()) {
                        shimmer.cancel();
                    }
                    // getCashBonus must not be null here. A value of "0" hides the bonus row;
                    // otherwise "10" shows as "10% Bonus" when it is a percentage, and as "10
                    // Bonus" when it is not.
                    if (tdata.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    } else {
                        if (tdata.isBonusPercent()) {
                            cashbonus.setText(tdata.getCashBonus() + "% Bonus");
                        } else {
                            cashbonus.setText(tdata.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }

                // Money values are shown as the activity's currency symbol followed by the model's
                // preformatted text.
                tv_first_prize.setText(((AppBaseActivity) context).currency_symbol + tdata.getFirst_winning_breakup());
                tv_price_pool.setText(((AppBaseActivity) context).currency_symbol + tdata.getTotalPriceText());
                tv_entry.setText(((AppBaseActivity) context).currency_symbol + tdata.getEntryFeesText());
                tv_winners.setText(String.valueOf(tdata.getTotal_winners()));

                // The winners icon appears only for more than one winner; for example, 1 winner
                // hides it.
                if (tdata.getTotal_winners() > 1) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }

                // The bar shows filled slots: with 100 teams in total and 30 left, progress is 70
                // out of 100.
                pb_teams.setMax(tdata.getTotal_team());
                pb_teams.setProgress(tdata.getTotal_team() - tdata.getTotal_team_left());

                tv_teams_left.setText(tdata.getTotal_team_left() + "");
                tv_total_teams.setText("" + tdata.getTotal_team());

                // A full contest keeps its share icon, but dimmed to 0.2 alpha and with no
                // listener; whether the icon shows at all depends only on whether at least one
                // team has joined.
                if (!tdata.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                    iv_contest_share.setAlpha(1f);
                } else {
                    iv_contest_share.setOnClickListener(null);
                    iv_contest_share.setAlpha(0.2f);
                }
                if (tdata.isAtleastOneTeamJoin()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }

                // Compression is checked first, so a contest marked both compression-allowed and
                // confirm-win shows as Flexible; any other contest gets plain "Prize Pool" text
                // with no background icon.
                if (tdata.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible Prize Pool");
                } else if (tdata.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed Prize Pool");
                } else {
                    tv_confirm_win.setBackgroundResource(0);
                    tv_confirm_win_text.setText("Prize Pool");
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // "M" plus "Upto N" marks a multi-join contest; a single-join contest shows "S"
                // with empty side text.
                if (tdata.isMultiJoinContest()) {
                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + tdata.getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                } else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                }

                // The win percentage appears only for non-practice contests with a valid string;
                // for example, "55" becomes "55% Win".
                if (!tdata.isPracticeContest() && isValidString(tdata.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(tdata.getTeamWinningPercent() + "% Win");
                } else {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                }

                // A valid discount text is shown struck through as the higher fee, next to the
                // entry fee set above.
                String discountText = tdata.getMoreEntryFeesText();
                if (isValidString(discountText)) {
                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + discountText);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }
                // A zero total price turns the card into a practice card. This block runs after
                // the prize pool type block and overrides its ll_g_flex visibility. INVISIBLE
                // keeps the winners row's space in the layout.
                if (tdata.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    // The prize pool title is hidden in both branches.
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // This second stagger pass runs after the fee and discount code, so it can replace
                // tv_entry and reuse tv_more_entry.
                if (tdata.getStagger_bonus() != null) {
                    // The bonus, bonusType and freeEntry reads throw a JSONException if a key is
                    // missing. Any exception is swallowed, and the row keeps the values set so
                    // far.
                    try {
                        JSONObject sbData = tdata.getNextJoinedTeamStaggerData();
                        if (sbData != null) {
                            double bonus = sbData.getDouble("bonus");
                            String bonusType = sbData.getString("bonusType");
                            String isFreeEntry = sbData.getString("freeEntry");

                            // A free entry shows "FREE". Unless a discount is already showing, it
                            // also shows the normal fee struck through.
                            if (isFreeEntry.equals("Y")) { //only free entry offer
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(((AppBaseActivity) context).currency_symbol + tdata.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            } else if (bonus > 0) { //bonus offer
                                // Both branches leave ll_bonus hidden, so the text set on
                                // cashbonus does not appear while the offer strip is visible.
                                String bonusString = tdata.getCashBonusValueString2(bonus, bonusType);
                                if (isValidString(bonusString)) {
                                    cashbonus.setText(bonusString + " Bonus");
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                } else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // An empty entry hides the card's badges and removes every listener, so a reused
                // holder neither shows nor acts on the previous contest.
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
            // This unboxes the Integer position set in setData. Only views given a listener there
            // reach this method, and each of them was tagged first.
            int position = (int) view.getTag();
            performItemClick(position, view);
        }
    }

}
