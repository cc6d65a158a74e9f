package com.common.game.actresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.common.common.act.v2.ActivityTracker;

/**
 * Starts an activity for a result and hands the result to a callback, through a headless fragment
 * added to the activity. Call it on the main thread.
 */
public class ActivityResultHelper {

    private static final String TAG = "ActivityResultHelper";
    private static final int REQUEST_CODE = 0x7e51;

    public interface Callback {
        /** The result intent, or null when the activity was cancelled or returned nothing. */
        void onActivityResult(Intent data);
    }

    private final Activity activity;

    public ActivityResultHelper(Context context) {
        this.activity = context instanceof Activity ? (Activity) context
                : ActivityTracker.getInstance().getCurrentActivity();
    }

    public void startForResult(Intent intent, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onActivityResult(null);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {
        Callback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onActivityResult(resultCode == Activity.RESULT_OK ? data : null);
            }
        }
    }
}
