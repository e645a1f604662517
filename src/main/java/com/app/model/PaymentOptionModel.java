/*
 * Describes one payment option: a key naming the provider, a display value, a default flag kept as
 * text, and a logo. Each is...Selected check compares the key with one fixed uppercase constant.
 * Callers can choose a payment flow by testing these checks in turn.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class PaymentOptionModel extends AppBaseModel {
    /**
     * is_default is kept as a String, and nothing in this class interprets it.
     */
    String pay_key, pay_value, is_default, pay_logo;

    public String getPay_key() {
        return pay_key;
    }

    public void setPay_key(String pay_key) {
        this.pay_key = pay_key;
    }

    public String getPay_value() {
        return pay_value;
    }

    public void setPay_value(String pay_value) {
        this.pay_value = pay_value;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getPay_logo() {
        return pay_logo;
    }

    public void setPay_logo(String pay_logo) {
        this.pay_logo = pay_logo;
    }

    /**
     * These checks call equals on the key itself. A null pay_key throws NullPointerException, and
     * because the comparison is case-sensitive, "paytm" does not match "PAYTM".
     */
    public boolean isEasebuzzSelected(){
        return getPay_key().equals("EASEBUZZ");
    }

    public boolean isPayTmSelected(){
        return getPay_key().equals("PAYTM");
    }

    public boolean isCashfreeSelected(){
        return getPay_key().equals("CASHFREE");
    }

    public boolean isPayuSelected(){
        return getPay_key().equals("PAYU");
    }

    public boolean isRazorpaySelected(){
        return getPay_key().equals("RAZORPAY");
    }

    public boolean isSabPaisaSelected(){
        return getPay_key().equals("SABPAISA");
    }

    public boolean isPhonePeSelected(){
        return getPay_key().equals("PHONEPE");
    }

    public boolean isHaodaPaySelected(){
        return getPay_key().equals("HAODAPAY");
    }

    public boolean isPlanetcSelected(){
        return getPay_key().equals("PLANETC");
    }

    public boolean isPayNImoSelected(){
        return getPay_key().equals("PAYNIMO");
    }
}
