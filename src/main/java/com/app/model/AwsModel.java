package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Where uploads go: the bucket and the folder of the verify documents inside it.
 */
public class AwsModel extends AppBaseModel {

    String BUCKET_NAME, VERIFYDOC_IMAGE_PATH;

    public String getVERIFYDOC_IMAGE_PATH() {
        return VERIFYDOC_IMAGE_PATH;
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
