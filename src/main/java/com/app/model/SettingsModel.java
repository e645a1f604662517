package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Texts the server sets for the app; the quick-verify ones are HTML.
 */
public class SettingsModel extends AppBaseModel {

    String QUICK_VERIFY_DOC_TYPE_MESSAGE, QUICK_VERIFY_DOC_MESSAGE, JOIN_CONTEST_MESSAGE;

    public String getQUICK_VERIFY_DOC_TYPE_MESSAGE() {
        return QUICK_VERIFY_DOC_TYPE_MESSAGE;
    }

    public String getQUICK_VERIFY_DOC_MESSAGE() {
        return QUICK_VERIFY_DOC_MESSAGE;
    }

    public String getJOIN_CONTEST_MESSAGE() {
        return getValidString(JOIN_CONTEST_MESSAGE);
    }

}
