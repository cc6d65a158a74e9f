/*
 * Uploads a local file, zipped first if asked, to an OSS bucket through an OssUploader found in
 * ServiceLocator. Both public entry points check the file name, path and uploader, then either
 * upload on the calling thread or hand the work to a cached thread pool. Credentials come from one
 * shared StsTokenManager, which is also passed to the uploader. Failures before the upload starts
 * are reported through the listener's onFailed when a listener is given.
 */
package app.provider;

import android.text.TextUtils;

import com.common.common.utils.AppLog;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;
import com.common.route.oss.OSSProvider;

import locator.ServiceLocator;
import oss.OssUploader;
import oss.StsTokenManager;
import oss.ZipHelper;

import java.io.File;

public class OssUploadProviderImpl implements OSSProvider{

    /**
     * One token manager serves every upload through this instance. It fetches each bucket's
     * credentials and is handed to the uploader.
     */
    private final StsTokenManager uploadHelper = new StsTokenManager();

    /**
     * The remote name is fileName when dstPath is empty. Otherwise it is dstPath plus the name of
     * the file actually sent; if zipping returns a path ending in a.zip and dstPath is "logs", the
     * name becomes "logs/a.zip". Exceptions from zipping, credentials or the upload go to onFailed
     * and are not thrown.
     */
    private void uploadFile(boolean runOncurrentThread,
                            final String fileName, final String filePath, final String dstPath,
                            final String bucket, final OssUploader ossUploader,
                            final boolean zip, OnUploadListener listener) {
        try {
            String uploadPath = filePath;
            if (zip) {
                uploadPath = ZipHelper.zipFile(fileName, filePath);
            }
            String uploadName = TextUtils.isEmpty(dstPath) ? fileName : dstPath + "/" + new File(uploadPath).getName();
            ossUploader.init(bucket, uploadHelper.fetchCredentials(bucket), uploadHelper);
            ossUploader.upload(runOncurrentThread, uploadName, uploadPath, zip, listener);
        } catch (Exception e) {
            AppLog.logWithTag("OSS_OSSProviderImpl", e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    private void uploadFileStart(boolean runOncurrentThread,
                                 final String bucket, final String dstDir, final String fileName, final String filePath, final boolean zip, final OnUploadListener listener) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            IllegalArgumentException throwable = new IllegalArgumentException("fileName or filePath is null");
            AppLog.logWithTag("OSS_OSSProviderImpl", throwable.getMessage());
            if (listener != null) {
                listener.onFailed(throwable);
            }
            return;
        }
        final OssUploader ossUploader = ServiceLocator.getInstance().get(OssUploader.class);
        if (ossUploader == null) {
            IllegalArgumentException throwable = new IllegalArgumentException("OssUploaderProvider is null");
            AppLog.logWithTag("OSS_OSSProviderImpl", throwable.getMessage());
            if (listener != null) {
                listener.onFailed(throwable);
            }
            return;
        }
        // A true flag runs the upload on a pooled thread and passes true on to the uploader. A
        // false flag uploads synchronously on the calling thread.
        if (runOncurrentThread) {
            NamedRunnable network = new NamedRunnable("oss-upload-task") {
                @Override
                protected void execute() {
                    uploadFile(
                            true,
                            fileName, filePath, dstDir, bucket, ossUploader, zip, listener);
                }
            };
            ThreadPoolFacade.executeCached(network);
        } else {
            uploadFile(
                    false,
                    fileName, filePath, dstDir, bucket, ossUploader, zip, listener);
        }
    }

    @Override
    public void uploadFile(final String bucket, final String dstDir, final String fileName, final String filePath, final boolean zip, OnUploadListener listener) {
        uploadFileStart(false,bucket,dstDir,fileName,filePath,zip, listener);
    }

    /**
     * Returns once the task is queued, so any failure reaches the listener from the pool thread.
     */
    @Override
    public void uploadFileAsync(final String bucket, final String dstDir, final String fileName, final String filePath, final boolean zip, OnUploadListener listener) {
        uploadFileStart(true,bucket,dstDir,fileName,filePath,zip, listener);
    }
}
