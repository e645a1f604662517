/*
 * Gives the limits for building a private contest: the largest contest size as an int and the
 * largest prize pool as a long, both inside the nested DataBean.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

public class PrivateContestSettingResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        int PRIVATE_CONTEST_MAX_CONTEST_SIZE;
        long PRIVATE_CONTEST_MAX_PRIZE_POOL;

        public int getPRIVATE_CONTEST_MAX_CONTEST_SIZE() {
            return PRIVATE_CONTEST_MAX_CONTEST_SIZE;
        }

        public long getPRIVATE_CONTEST_MAX_PRIZE_POOL() {
            return PRIVATE_CONTEST_MAX_PRIZE_POOL;
        }
    }

}
