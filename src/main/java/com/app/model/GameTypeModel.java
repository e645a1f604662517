/*
 * Carries a game type's name, read through its only getter.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class GameTypeModel extends AppBaseModel {

    String name;

    public String getName() {
        return name;
    }

}
