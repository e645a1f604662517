/*
 * Wraps one ScoreModel in data, which getData hands back without changes.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ScoreModel;

public class ScoreResponseModel extends AppBaseResponseModel {

    ScoreModel data;

    public ScoreModel getData() {
        return data;
    }

}
