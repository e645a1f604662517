/*
 * Request body for document verification, holding an Aadhaar number, OTP, state, image and date of
 * birth.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class UpdateVerifyDocRequestModel extends AppBaseRequestModel {
    public String aadhaar_number;
    public String otp;
    public long state;
    public String image;
    public String dob;

}
