package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.UserModel;

public class VerifyOtpResponseModel extends AppBaseResponseModel {

    /**
     * The user as stored after the request. refId comes with code 100, when an OTP was sent.
     */
    UserModel data;
    String refId;

    public UserModel getData() {
        return data;
    }

    public String getRefId() {
        return refId;
    }

}
