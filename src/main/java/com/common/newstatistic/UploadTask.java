/*
 * Reports wait in one list, oldest first, and a worker executor sends them one by one. The report
 * at the head stays in the list while it is sent and is removed only once it succeeds or runs out
 * of retries, so a failing report holds back the ones behind it. After a failure the worker stops
 * and one delayed drain resumes the list. The base class gives no remote service, so any report it
 * drains is logged and dropped.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.common.workmanager.ThreadPoolFacade;
import com.common.newstatistic.utils.RemoteService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.common.Logger2;

import org.json.JSONObject;

/**
 * Sends user-info reports one at a time, in the order they were submitted. A report the server
 * does not take is tried again after the send interval, up to the retry count, then dropped.
 * Subclasses give the RemoteService and the upload rules.
 */
class UploadTask {
    private static final String TAG = "NDStatistic.UploadTask";
    /**
     * Built once from the application context, always as the base class.
     */
    private static UploadTask instance;

    private final ScheduledExecutorService worker = ThreadPoolFacade.createScheduledExecutor("NDUserInfo");
    /**
     * Guarded by its own monitor; the head is the report being sent or awaiting retry.
     */
    private final LinkedList<Pending> pending = new LinkedList<>();
    private final Set<String> appKeys = new HashSet<>();
    /**
     * True while a delayed drain is waiting, so failures never queue more than one.
     */
    private boolean retryScheduled;

    private static class Pending {
        final JSONObject report;
        final String appKey;
        final boolean staleDataOkay;
        /**
         * Failed sends so far; above zero it marks the report as waiting for a retry, which submit
         * checks.
         */
        int attempts;

        Pending(JSONObject report, String appKey, boolean staleDataOkay) {
            this.report = report;
            this.appKey = appKey;
            this.staleDataOkay = staleDataOkay;
        }
    }

    protected UploadTask(Context context) {
    }

    /**
     * The context is read only on the first call; later ones get the same instance.
     */
    static synchronized UploadTask getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTask(context.getApplicationContext());
        }
        return instance;
    }

    protected RemoteService getRemoteService() {
        return null;
    }

    protected int getMaxRetryCount() {
        return 3;
    }

    protected int getSendInterval() {
        return 60 * 1000;
    }

    protected boolean shouldAutoUpload() {
        return false;
    }

    /**
     * Called after an automatic upload has been queued.
     */
    protected void triggerUpload() {
    }

    void registerAppKey(String appKey) {
        synchronized (appKeys) {
            appKeys.add(appKey);
        }
    }

    /**
     * A report waiting for a retry without staleDataOkay gives way to a newer one of its app key.
     */
    void submit(JSONObject report, String appKey, boolean staleDataOkay) {
        registerAppKey(appKey);
        synchronized (pending) {
            for (Iterator<Pending> it = pending.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                // Only reports that already failed once are replaced; a queued, never-tried report
                // of the same key is kept and sent too.
                if (p.attempts > 0 && !p.staleDataOkay && p.appKey.equals(appKey)) {
                    it.remove();
                }
            }
            pending.add(new Pending(report, appKey, staleDataOkay));
        }
        // Each submit posts a drain; one that starts while another is running finds the same head
        // and may send it again.
        worker.execute(this::drain);
    }

    private void drain() {
        RemoteService service = getRemoteService();
        while (true) {
            Pending next;
            synchronized (pending) {
                // Peeked, not polled, so the report keeps its place for a retry and submit can
                // still see it.
                next = pending.peekFirst();
            }
            if (next == null) {
                return;
            }
            // With no service the loop logs and removes each report in turn until the list is
            // empty.
            if (service == null) {
                Logger2.logError(TAG, "no remote service, report dropped");
            } else {
                try {
                    // Sent outside the lock so submit is not held up by the network; any Exception
                    // counts as a failure.
                    service.sendRequest(null, next.report.toString(), false, null, null);
                    Logger2.logInfo(TAG, "report sent for " + next.appKey);
                } catch (Exception e) {
                    next.attempts++;
                    Logger2.logWarning(TAG, "report failed (" + next.attempts + "): " + e);
                    // With the default 3, failures 1 to 3 schedule a retry; the 4th falls through
                    // to removal, so a report is sent at most 4 times.
                    if (next.attempts <= getMaxRetryCount()) {
                        scheduleRetry();
                        return;
                    }
                }
            }
            synchronized (pending) {
                // Removed by reference, since submit may have changed the list while the send ran.
                pending.remove(next);
            }
        }
    }

    private void scheduleRetry() {
        if (retryScheduled) {
            return;
        }
        retryScheduled = true;
        worker.schedule(() -> {
            // Cleared before draining, so a failure during this drain can schedule the next retry.
            retryScheduled = false;
            drain();
        }, getSendInterval(), TimeUnit.MILLISECONDS);
    }
}
