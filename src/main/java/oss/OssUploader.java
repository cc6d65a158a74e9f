package oss;

import com.common.route.oss.OSSProvider;

/**
 * The OSS upload backend (the object-storage client), registered with the service locator by the
 * module that brings it. It gets the bucket, the bucket's current STS credentials and the token
 * manager, then uploads.
 */
public interface OssUploader {

    void init(String bucket, String credentials, StsTokenManager tokenManager);

    /**
     * @param runOnCurrentThread true when the caller is already off the main thread
     * @param objectName         the object's name in the bucket
     */
    void upload(boolean runOnCurrentThread, String objectName, String filePath, boolean zipped, OSSProvider.OnUploadListener listener);
}
