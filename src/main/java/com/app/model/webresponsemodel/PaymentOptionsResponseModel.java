/*
 * Carries the list of payment options in data, each a PaymentOptionModel, read through getData.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.PaymentOptionModel;

import java.util.List;

public class PaymentOptionsResponseModel extends AppBaseResponseModel {

    List<PaymentOptionModel> data;

    public List<PaymentOptionModel> getData() {
        return data;
    }

}
