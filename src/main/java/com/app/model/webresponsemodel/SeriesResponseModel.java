/*
 * Carries a list of series in data, each a SeriesModel, read through getData.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.SeriesModel;

import java.util.List;

public class SeriesResponseModel extends AppBaseResponseModel {

    List<SeriesModel> data;

    public List<SeriesModel> getData() {
        return data;
    }

}
