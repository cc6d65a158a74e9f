package record;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * The log recorder: copies this process's log (logcat) into a file under the app's files, from
 * the first startRecord until the process ends.
 */
public class ServiceLocator {

    private static final String TAG = "LogRecord";
    private static ServiceLocator instance;

    private final Context context;
    private Process process;

    private ServiceLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
        return instance;
    }

    /**
     * @param fileName the log file's name; null names it after the start time
     */
    public synchronized void startRecord(String fileName) {
        if (process != null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log_record");
        File file = new File(dir, fileName != null ? fileName : "log_" + System.currentTimeMillis() + ".txt");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            process = new ProcessBuilder("logcat", "-v", "time", "--pid", String.valueOf(android.os.Process.myPid()),
                    "-f", file.getAbsolutePath()).start();
        } catch (IOException e) {
            Log.w(TAG, "log record not started: " + e.getMessage());
        }
    }
}
