/*
 * Response that carries a single MatchModel in data, which getData hands out without changes.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.MatchModel;

public class MatchAlarmResponseModel extends AppBaseResponseModel {

    MatchModel data;

    public MatchModel getData() {
        return data;
    }

}
