/*
 * Wraps another player's public profile, read through getData, in the common response type.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

public class CustomerProfileResponseModel extends AppBaseResponseModel {

    CustomerProfileModel data;

    public CustomerProfileModel getData() {
        return data;
    }

}
