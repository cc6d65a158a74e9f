package com.common.route.oss;

/**
 * Uploads a file to an OSS bucket (app.promo.OssUploader).
 */
public interface OSSProvider {

    /** Uploads on the calling thread. */
    void uploadFile(String bucket, String dstDir, String fileName, String filePath, boolean zip, OnUploadListener listener);

    /** Uploads on a pool thread and returns at once. */
    void uploadFileAsync(String bucket, String dstDir, String fileName, String filePath, boolean zip, OnUploadListener listener);

    interface OnUploadListener {
        void onSuccess();

        void onFailed(Exception e);
    }
}
