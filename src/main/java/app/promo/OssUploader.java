package app.promo;

import com.common.route.oss.OSSProvider;

import locator.ServiceLocator;

/**
 * Uploads a file to OSS through the registered OSSProvider, on the calling thread.
 */
public final class OssUploader {

    private OssUploader() {
    }

    public static void upload(String bucket, String dstDir, String fileName, String filePath, boolean zip, OSSProvider.OnUploadListener listener) {
        OSSProvider provider = ServiceLocator.getInstance().getProvider(OSSProvider.class);
        if (provider == null) {
            if (listener != null) {
                listener.onFailed(new IllegalStateException("OSSProvider is null"));
            }
            return;
        }
        provider.uploadFile(bucket, dstDir, fileName, filePath, zip, listener);
    }
}
