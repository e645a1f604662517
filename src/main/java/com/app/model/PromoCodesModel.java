package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A deposit promo code. The cash back and the cash bonus are each a percent when their type is
 * "P" and an amount otherwise; 0 means the code gives none. promo_last_date is the last valid day
 * in epoch seconds.
 */
public class PromoCodesModel extends AppBaseModel {

    String code, cache_back_type, cache_bonus_type;
    double cache_back, cache_bonus, recharge_amount, max_recharge_amount;
    long promo_last_date;

    public String getCode() {
        return code;
    }

    public boolean isValidCacheBack() {
        return cache_back > 0;
    }

    public boolean isPercentBack() {
        return "P".equals(cache_back_type);
    }

    public String getCacheBackText() {
        return getAmountText(cache_back);
    }

    public boolean isValidCacheBonus() {
        return cache_bonus > 0;
    }

    public boolean isPercentBonus() {
        return "P".equals(cache_bonus_type);
    }

    public String getCacheBonusText() {
        return getAmountText(cache_bonus);
    }

    public String getRechargeAmountText() {
        return getAmountText(recharge_amount);
    }

    public String getMaxRechargeAmountText() {
        return getAmountText(max_recharge_amount);
    }

    /**
     * Day and month joined by "-", e.g. "5-Jan"; the promo card splits it there.
     */
    public String getPromoLastDateText() {
        return getFormatedDateString("d-MMM", promo_last_date);
    }

    private String getAmountText(double value) {
        return getValidDecimalFormat(value).replaceAll("\\.00", "");
    }

}
