/*
 * Carries the list of promo codes in data, each a PromoCodesModel, returned as it is by getData.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.PromoCodesModel;

import java.util.List;

public class PromoCodesResponseModel extends AppBaseResponseModel {

    List<PromoCodesModel> data;

    public List<PromoCodesModel> getData() {
        return data;
    }

}
