/*
 * Stores report payloads that failed to send as files under files/apm_fail_log, lists them for a
 * later resend, and deletes each one by path. Every save makes a new file named from the project
 * and the current millis, so saves do not overwrite one another except within the same
 * millisecond.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The APM's files: logs of reports that failed, named "project_time.log", kept until sent.
 */
public final class AppContext {

    private static final String FAIL_LOG_DIR = "apm_fail_log";

    private AppContext() {
    }

    /** The saved logs; null when there are none. */
    public static File[] listFailLogFiles(Context context) {
        // listFiles gives null while the folder does not exist yet, as before the first save.
        return new File(context.getFilesDir(), FAIL_LOG_DIR).listFiles();
    }

    public static void saveFailLog(Context context, String proName, String content) {
        File dir = new File(context.getFilesDir(), FAIL_LOG_DIR);
        File file = new File(dir, proName + "_" + System.currentTimeMillis() + ".log");
        try {
            // The folder is created on the first save; if creating or writing fails, a warning is
            // logged and the content is dropped.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            ApmLogger.log("APM", "fail log not saved: " + e.getMessage(), android.util.Log.WARN);
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
