package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * The user's Aadhaar document. status is "P" while in review, "A" once approved and "R" when
 * rejected (reason then says why). dob is "yyyy-MM-dd".
 */
public class VerifyDocModel extends AppBaseModel {

    StateModel state;
    String reason, aadhaar_number, dob, image, status;

    public StateModel getState() {
        return state;
    }

    public String getReason() {
        return reason;
    }

    public String getAadhaar_number() {
        return aadhaar_number;
    }

    public String getDob() {
        return dob;
    }

    public String getImage() {
        return image;
    }

    public boolean isInReview() {
        return "P".equals(status);
    }

    public boolean isApproved() {
        return "A".equals(status);
    }

    public boolean isRejected() {
        return "R".equals(status);
    }

}
