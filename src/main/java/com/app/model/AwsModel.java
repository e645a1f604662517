package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Where uploads go: the bucket and the folder of the verify documents inside it, with the key pair
 * and region that sign the uploads.
 */
public class AwsModel extends AppBaseModel {

    String BUCKET_NAME, VERIFYDOC_IMAGE_PATH;
    String ACCESS_KEY, SECRET_KEY, REGION;

    public String getVERIFYDOC_IMAGE_PATH() {
        return VERIFYDOC_IMAGE_PATH;
    }

    public String getACCESS_KEY() {
        return getValidString(ACCESS_KEY);
    }

    public String getSECRET_KEY() {
        return getValidString(SECRET_KEY);
    }

    /**
     * "us-east-1" when the server names none.
     */
    public String getREGION() {
        return isValidString(REGION) ? REGION : "us-east-1";
    }

    /**
     * The bucket followed by the folder, e.g. "bucket/verifydoc"; the bucket alone for no folder.
     */
    public String getFullBucketPath(String path) {
        String bucket = getValidString(BUCKET_NAME);
        if (!isValidString(path)) {
            return bucket;
        }
        return bucket + "/" + path;
    }

}
