package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player of a commentary match; uniqueId is the id the commentary's batsmanId and bowlerId
 * refer to.
 */
public class MatchPlayerModelCommentary extends AppBaseModel {

    int uniqueId;
    String name;

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return getValidString(name);
    }

}
