package com.app.appbase;

/**
 * Base of the response models: every answer carries an error flag, a code and a message.
 */
public class AppBaseResponseModel extends AppBaseModel {

    boolean error;
    int code;
    String message;

    public boolean isError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
