package helper;

import android.os.Looper;

/** Helps show the SDK's dialogs from any thread. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A dialog is built on the calling thread: give the thread a looper if it has none. */
    public static void prepareShow() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
