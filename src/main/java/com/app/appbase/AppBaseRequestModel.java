package com.app.appbase;

/**
 * Base of the request models: the helper sends their public fields under their own names.
 */
public class AppBaseRequestModel extends AppBaseModel {
}
