/*
 * Response whose data holds a DynamicSplashData object, which getData hands out unchanged.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.DynamicSplashData;

public class DynamicSplashResponseModel extends AppBaseResponseModel {

    DynamicSplashData data;

    public DynamicSplashData getData() {
        return data;
    }
}
