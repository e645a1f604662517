/*
 * Builds an S3 client from the AwsModel's keys and region, and for each call uploads two local
 * files, a thumbnail and a large picture, on a new thread. The bucket path of an S3BucketFile is
 * split into a bucket and a folder, and each file goes under its own subfolder. The resulting
 * object URLs, the success flag and any error message are written back onto that same
 * S3BucketFile. The listener set on it is then called with it on the main thread.
 */
package com.awss3;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.app.model.AwsModel;

import java.io.File;

/**
 * Uploads a picture and its thumbnail to the S3 bucket named in the user's AwsModel, off the main
 * thread; the listener hears of the result on the main thread. The system property
 * {@code app.s3_endpoint}, when set, points the client at another S3 endpoint (path-style).
 */
public class S3BucketHelper {

    /**
     * This property is read each time a client is created, so setting it affects later uploads.
     */
    public static final String ENDPOINT_PROPERTY = "app.s3_endpoint";

    private final AwsModel awsModel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public S3BucketHelper(AwsModel awsModel) {
        this.awsModel = awsModel;
    }

    AmazonS3Client createClient() {
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(awsModel.getACCESS_KEY(), awsModel.getSECRET_KEY()),
                Region.getRegion(Regions.fromName(awsModel.getREGION())));
        // Path-style access puts the bucket name in the URL path instead of the host name, and
        // chunked encoding is turned off for the puts.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && !endpoint.isEmpty()) {
            // One trailing slash is cut before the endpoint is set.
            client.setEndpoint(endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint);
        }
        return client;
    }

    /**
     * Puts the thumbnail under "thumb/" and the large picture under "large/" of the file's bucket
     * path, then reports.
     */
    public void uploadFile(final S3BucketFile bucketFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AmazonS3Client client = createClient();
                    String bucketPath = bucketFile.bucketPath;
                    // Splits at the first slash, so "photos/users/7" gives bucket "photos" and
                    // folder "users/7/". With no slash the whole path is the bucket, the folder is
                    // empty, and keys start at "thumb/".
                    int slash = bucketPath.indexOf('/');
                    String bucket = slash < 0 ? bucketPath : bucketPath.substring(0, slash);
                    String folder = slash < 0 ? "" : bucketPath.substring(slash + 1);
                    if (!folder.isEmpty() && !folder.endsWith("/")) {
                        folder = folder + "/";
                    }
                    // The thumbnail goes first. If its put throws, the large picture is not sent
                    // and neither URL field is set. Each key is folder, subfolder and file name,
                    // for example "users/7/thumb/a.jpg".
                    bucketFile.bucket_thumb_url = put(client, bucket, folder + "thumb/", bucketFile.thumbPath);
                    bucketFile.bucket_large_url = put(client, bucket, folder + "large/", bucketFile.largePath);
                    bucketFile.success = true;
                } catch (RuntimeException e) {
                    bucketFile.success = false;
                    bucketFile.error = e.getMessage();
                }
                // Posted whatever the outcome, so the listener hears exactly once per upload, and
                // on the main thread, where it may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bucketFile.onS3BucketHelperListener != null) {
                            bucketFile.onS3BucketHelperListener.onUploadComplete(bucketFile);
                        }
                    }
                });
            }
        }).start();
    }

    private String put(AmazonS3Client client, String bucket, String folder, String path) {
        File file = new File(path);
        String key = folder + file.getName();
        client.putObject(bucket, key, file);
        return client.getUrl(bucket, key).toString();
    }

    public interface OnS3BucketHelperListener {
        void onUploadComplete(S3BucketFile s3BucketFile);
    }

    /**
     * One upload: the bucket path ("bucket/folder/"), the local thumbnail and large picture, and
     * once done their URLs.
     */
    public static class S3BucketFile {
        final String bucketPath;
        final String thumbPath;
        final String largePath;
        /**
         * These fields are written on the upload thread and read on the main thread, hence
         * volatile.
         */
        volatile boolean success;
        volatile String error;
        volatile String bucket_thumb_url;
        volatile String bucket_large_url;
        OnS3BucketHelperListener onS3BucketHelperListener;

        public S3BucketFile(String bucketPath, String thumbPath, String largePath) {
            this.bucketPath = bucketPath;
            this.thumbPath = thumbPath;
            this.largePath = largePath;
        }

        public void setOnS3BucketHelperListener(OnS3BucketHelperListener onS3BucketHelperListener) {
            this.onS3BucketHelperListener = onS3BucketHelperListener;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getBucket_large_url() {
            return bucket_large_url;
        }

        @Override
        public String toString() {
            return "S3BucketFile{bucketPath=" + bucketPath + ", success=" + success + ", large=" + bucket_large_url
                    + ", thumb=" + bucket_thumb_url + (error == null ? "" : ", error=" + error) + "}";
        }
    }
}
