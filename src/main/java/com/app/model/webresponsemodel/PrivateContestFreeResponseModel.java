package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

public class PrivateContestFreeResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The entry fee the server works out for the chosen size and prize pool.
         */
        String entry_fees;

        public String getEntry_fees() {
            return entry_fees;
        }
    }

}
