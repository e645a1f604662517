/*
 * Request body naming one other customer by customer_id, sent as a string.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class FollowingCustomerRequestModel extends AppBaseRequestModel {
    public String customer_id;

}
