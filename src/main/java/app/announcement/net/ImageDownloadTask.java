/*
 * Downloads one image with HTTP GET into imageName.png in the app's external files directory, then
 * posts the outcome to the callback on the Activity's UI thread. execute does the work on a pool
 * thread. Success goes through SuccessNotifier, which reads this task's callback and imageName
 * fields. An IOException deletes any partial file and reports onFailed.
 */
package app.announcement.net;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.AppLog;
import com.common.common.workmanager.NamedRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask extends NamedRunnable {

    final String url;
    final long startTime;
    final Context context;
    final String imageName;
    /**
     * Raw type: success passes the image name String, and failure passes code "-1" with
     * defaultName as the message.
     */
    final ResultCallback callback;
    final String defaultName;

    ImageDownloadTask(String tag,
                      String url,
                      Context context,
                      String imageName,
                      long startTime,
                      ResultCallback callback,
                      String defaultName) {
        super(tag);

        this.url = url;
        this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
        this.callback = callback;
        this.defaultName = defaultName;
    }

    @Override public void execute() {
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        File file = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited, to 5 seconds; no read timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            in = connection.getInputStream();

            // file is assigned only after the input stream opened, so failures before this point
            // leave it null and the catch has nothing to delete.
            File dir = context.getExternalFilesDir(null);//应用专属的外部存储目录
            file = new File(dir, imageName+".png");//指定目录下的指定图片

            // Any status other than 200, for example 204, becomes an IOException so it takes the
            // same cleanup and failure path.
            if (connection.getResponseCode() == 200) {// 网络请求状态码正常
                out = new FileOutputStream(file);// 把下载的图片写入本地文件
                // Copies the stream in 1 KB chunks straight to the file, so the image is never
                // held whole in memory.
                byte[] b = new byte[1024];
                int len = -1;
                while ((len = in.read(b)) != -1) {// 循环读流，直到读完
                    out.write(b, 0, len);
                }

                // Time from loadImage's start to the end of the write, in milliseconds.
                final long gap = System.currentTimeMillis() - startTime;
                AppLog.write("COM-AnnouncementProvider", "gap:" +gap);

                ((Activity)context).runOnUiThread(new SuccessNotifier(this));
            } else {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();// 不留下残缺的图片，下次重新下载
            }

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The msg argument is the default image name, not an error description.
                        callback.onFailed("-1" ,"" + defaultName);
                    }
                }
            });
        } finally {// 关闭流
            // Both streams are closed on success and failure alike; a close error is only printed
            // and does not change the reported result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
