/*
 * Carries a single contest count as a plain int, which is zero until setCount is called.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class ContestCountModel extends AppBaseModel {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
