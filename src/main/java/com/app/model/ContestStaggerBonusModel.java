package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

/**
 * Stagger bonus of a contest: one entry per team number (the user's 1st, 2nd, ... team in the
 * contest). bonusType is "P" for a percent of the fee, anything else for an amount; freeEntry "Y"
 * makes that team's entry free. entryFee is the fee text the screens write in before showing it.
 */
public class ContestStaggerBonusModel extends AppBaseModel {

    String entryFee;
    List<StaggerBean> stagger;

    public void setEntryFee(String entryFee) {
        this.entryFee = entryFee;
    }

    public String getEntryFee() {
        return entryFee;
    }

    public List<StaggerBean> getStagger() {
        return stagger;
    }

    StaggerBean getStaggerForTeam(int team) {
        if (stagger == null) {
            return null;
        }
        for (StaggerBean bean : stagger) {
            if (bean != null && bean.team == team) {
                return bean;
            }
        }
        return null;
    }

    public static class StaggerBean {
        int team;
        double bonus;
        String bonusType, freeEntry;

        public int getTeam() {
            return team;
        }

        /**
         * "Free entry", "x%" of the fee, or the amount.
         */
        public String getBonusText(String currencySymbol) {
            if ("Y".equals(freeEntry)) {
                return "Free entry";
            }
            String value = new AppBaseModel().getValidDecimalFormat(bonus).replaceAll("\\.00", "");
            return "P".equals(bonusType) ? value + "%" : currencySymbol + value;
        }
    }

}
