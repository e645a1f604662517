/*
 * Carries a list of PlayerStatsModel entries in data and exposes it unchanged through getData.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.PlayerStatsModel;

import java.util.List;

public class PlayerStatsResponseModel extends AppBaseResponseModel {

    List<PlayerStatsModel> data;

    public List<PlayerStatsModel> getData() {
        return data;
    }

}
