/*
 * Checks which of a callback's permissions the current activity still lacks, and calls onGranted
 * at once when none are missing or the device is older than Android M. Otherwise it asks the
 * system through a view-less RequestFragment, which ask() adds to the activity and which holds the
 * callback and the permissions until answered. When the system wants a rationale for any
 * permission and the callback has rationale text, a dialog is shown first, and only its OK button
 * starts the request. A refusal, or cancelling that dialog, only logs a warning or does nothing;
 * the callback hears nothing.
 */
package com.common.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.common.AppContext;
import com.common.common.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from the current activity. The answer arrives in a small
 * UI-less fragment added for the request; onGranted is called when all are granted.
 */
public class PermissionManager {
    private static final String TAG = "COM-PermissionManager";
    private static final int REQUEST_CODE = 0x5e1;

    public static void requestPermission(final PermissionCallback callback) {
        final Activity activity = AppContext.getCurrentActivity();
        final String[] permissions = callback.getPermissions();
        // Without an activity or a permission list nothing is requested, and the callback is never
        // told.
        if (activity == null || permissions == null) {
            AppLog.warn(TAG, "no activity or permissions to request");
            return;
        }
        // Below M permissions are granted at install. The short-circuit also keeps missing(),
        // which uses the M-only checkSelfPermission, from running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || missing(activity, permissions).isEmpty()) {
            callback.onGranted(permissions);
            return;
        }
        String[] rationale = callback.getRationaleMessage();
        boolean explain = false;
        // explain becomes true if any one permission wants a rationale, e.g. true for CAMERA and
        // false for STORAGE gives true.
        for (String p : permissions) {
            explain |= activity.shouldShowRequestPermissionRationale(p);
        }
        // One rationale string is the message with no title; two or more make the first the title
        // and the last the message.
        if (explain && rationale != null && rationale.length > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(rationale.length > 1 ? rationale[0] : null)
                    .setMessage(rationale[rationale.length - 1])
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask(activity, callback, permissions))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ask(activity, callback, permissions);
        }
    }

    /**
     * Ungranted permissions in input order, duplicates kept; the caller only tests for emptiness.
     */
    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    private static void ask(Activity activity, PermissionCallback callback, String[] permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets the add go through even after the activity saved its state;
        // the request itself waits for the fragment's onStart.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Holds one request; removes itself once answered. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
                // Cleared so a later onStart, such as when the activity returns to the front, does
                // not ask a second time.
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            // An empty result array counts as refused.
            boolean all = results.length > 0;
            for (int r : results) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            if (all && callback != null) {
                callback.onGranted(asked);
            } else {
                AppLog.warn(TAG, "permissions refused");
            }
            // The fragment removes itself whatever the answer, so each request adds and drops one
            // fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
