package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseModel;
import com.app.appbase.AppBaseResponseModel;

/**
 * A private contest's invite code and the text to share it with.
 */
public class ShareContestResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends AppBaseModel {
        String slug, share_text;

        public String getSlug() {
            return getValidString(slug);
        }

        public String getShare_text() {
            return getValidString(share_text);
        }
    }

}
