/*
 * Carries the list of states in data, the same StateModel type used in profiles and documents.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.StateModel;

import java.util.List;

public class StatesResponseModel extends AppBaseResponseModel {

    List<StateModel> data;

    public List<StateModel> getData() {
        return data;
    }

}
