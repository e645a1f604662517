/*
 * A state entry holding an id and a name, both returned as stored.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class StateModel extends AppBaseModel {

    long id;
    String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
