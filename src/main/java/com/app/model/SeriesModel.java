/*
 * A series with an id and a name; MatchModel.getSeriesName reads the name through getName.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class SeriesModel extends AppBaseModel {

    long id;
    String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return getValidString(name);
    }

}
