package com.app.model;

import com.app.appbase.AppBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contest of a match. joined_teams holds the ids of the user's teams already in it, comma
 * separated ("12,15"). cash_bonus_type is "P" for a percent bonus, anything else for an amount.
 * The flags multi_contest_allowed, multi_team_allowed, confirm_win and compression_allow are "Y"
 * or "N".
 */
public class ContestModel extends AppBaseModel {

    long match_contest_id, total_winners;
    String team_type, joined_teams, first_winning_breakup, cash_bonus, cash_bonus_type;
    String multi_contest_allowed, multi_team_allowed, confirm_win, compression_allow;
    double total_price, entry_fees, more_entry_fees;
    int per_user_team_allowed, total_team, total_team_left;
    ContestStaggerBonusModel stagger_bonus;
    String slug;

    /** The invite code of a private contest; empty for the others. */
    public String getSlug() {
        return getValidString(slug);
    }

    public long getMatch_contest_id() {
        return match_contest_id;
    }

    public String getTeam_type() {
        return team_type;
    }

    public String getJoined_teams() {
        return getValidString(joined_teams);
    }

    public String getFirst_winning_breakup() {
        return getValidString(first_winning_breakup);
    }

    public double getTotal_price() {
        return total_price;
    }

    public double getEntry_fees() {
        return entry_fees;
    }

    public long getTotal_winners() {
        return total_winners;
    }

    public int getPer_user_team_allowed() {
        return per_user_team_allowed;
    }

    public int getTotal_team() {
        return total_team;
    }

    public int getTotal_team_left() {
        return total_team_left;
    }

    public ContestStaggerBonusModel getStagger_bonus() {
        return stagger_bonus;
    }

    /**
     * Never null: "0" when the contest gives no bonus.
     */
    public String getCashBonus() {
        return isValidString(cash_bonus) ? cash_bonus.trim() : "0";
    }

    public boolean isBonusPercent() {
        return "P".equals(cash_bonus_type);
    }

    /**
     * "10%" for a percent bonus, "25" for an amount.
     */
    public String getCashBonusValueString2(double bonus, String bonusType) {
        String value = getAmountText(bonus);
        return "P".equals(bonusType) ? value + "%" : value;
    }

    public String getTotalPriceText() {
        return getAmountText(getTotal_price());
    }

    public String getEntryFeesText() {
        return getAmountText(getEntry_fees());
    }

    /**
     * The fee before a discount, shown struck through; empty unless it is above the fee.
     */
    public String getMoreEntryFeesText() {
        if (more_entry_fees > getEntry_fees()) {
            return getAmountText(more_entry_fees);
        }
        return "";
    }

    /**
     * Share of the teams that win, e.g. "45" or "33.33"; empty without teams or winners.
     */
    public String getTeamWinningPercent() {
        if (getTotal_team() <= 0 || getTotal_winners() <= 0) {
            return "";
        }
        return getValidDecimalFormat(getTotal_winners() * 100.0 / getTotal_team()).replaceAll("\\.00", "");
    }

    public boolean isContestFull() {
        return getTotal_team_left() <= 0;
    }

    public boolean isAtleastOneTeamJoin() {
        return getJoinedTeamCount() > 0;
    }

    public boolean isMoreJoinAvailable() {
        return getJoinedTeamCount() < getPer_user_team_allowed();
    }

    public boolean isMultiJoinContest() {
        return getPer_user_team_allowed() > 1;
    }

    public boolean isMultiContestAllowed() {
        return "Y".equals(multi_contest_allowed);
    }

    public boolean isMultiTeamAllowed() {
        return "Y".equals(multi_team_allowed);
    }

    public boolean isConfirmWin() {
        return "Y".equals(confirm_win);
    }

    public boolean isCompressionAllow() {
        return "Y".equals(compression_allow);
    }

    /**
     * A contest without a prize pool.
     */
    public boolean isPracticeContest() {
        return getTotal_price() == 0;
    }

    /**
     * The stagger bonus that the user's next team in this contest would get, as {bonus, bonusType,
     * freeEntry}; null without a stagger bonus or without an entry for that team.
     */
    public JSONObject getNextJoinedTeamStaggerData() {
        if (stagger_bonus == null) {
            return null;
        }
        ContestStaggerBonusModel.StaggerBean bean = stagger_bonus.getStaggerForTeam(getJoinedTeamCount() + 1);
        if (bean == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bonus", bean.bonus);
            jsonObject.put("bonusType", getValidString(bean.bonusType));
            jsonObject.put("freeEntry", "Y".equals(bean.freeEntry) ? "Y" : "N");
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    private int getJoinedTeamCount() {
        int count = 0;
        for (String id : getJoined_teams().split(",")) {
            if (isValidString(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 10,000,000 and up in Cr, 100,000 and up in Lakh, ".00" stripped, as in InvestLBModel.
     */
    private String getAmountText(double value) {
        if (value >= 10000000) {
            return getValidDecimalFormat(value / 10000000).replaceAll("\\.00", "") + " Cr";
        } else if (value >= 100000) {
            return getValidDecimalFormat(value / 100000).replaceAll("\\.00", "") + " Lakh";
        } else {
            return getValidDecimalFormat(value).replaceAll("\\.00", "");
        }
    }

}
