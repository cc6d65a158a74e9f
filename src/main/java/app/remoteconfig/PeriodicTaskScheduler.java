/*
 * Runs a ConfigFetcher on its own HandlerThread and keeps rescheduling it. start triggers an
 * immediate run; a successful run schedules the next one 30 minutes later. A result with
 * canRequest false, or a timeout, interruption or execution error, schedules a retry after 5 s,
 * and the tenth consecutive retry message calls onFailure and waits 30 minutes instead. Any other
 * exception stops the schedule. Every message is dropped while running is false, which is how stop
 * cancels work; listener callbacks run on the handler thread.
 */
package app.remoteconfig;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 周期性任务调度器
 * 管理在线参数的定时拉取。支持成功/失败回调，可暂停/恢复。
 */
class PeriodicTaskScheduler {
    private final ConfigFetcher fetcher;
    private final HandlerThread handlerThread;
    private Handler handler;
    private SchedulerListener listener;

    private int failureCount = 0;
    private boolean running = false;
    /**
     * Set only while fetcher.run is in progress; resetOnlineConfig reads it to avoid restarting in
     * the middle of a fetch.
     */
    private boolean executing = false;

    public PeriodicTaskScheduler(ConfigFetcher fetcher) {
        this.fetcher = fetcher;
        handlerThread = new HandlerThread("OCTaskScheduler");
        handlerThread.start();
        handler = new SchedulerHandler(handlerThread.getLooper());
    }

    public void stop() {
        running = false;
        // The thread stays alive so start can resume; a result posted by a fetch still in progress
        // is dropped unless start is called again first.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(SchedulerListener listener) {
        this.listener = listener;
    }

    public boolean isExecuting() {
        return executing;
    }

    public void start() {
        // Ignored while already running; otherwise the failure count is zeroed before the
        // immediate run.
        if (running) return;
        running = true;
        failureCount = 0;
        if (listener != null) listener.onStart();
        handler.sendEmptyMessage(MSG_RUN_NOW);
    }

    public int getFailureCount() {
        return failureCount;
    }

    public interface SchedulerListener {
        void onStart();
        void onSuccess(BooleanPair result);
        void onRetry(int runCount);
        void onFailure();
    }

    private static final int MSG_RUN_NOW = 1;
    private static final int MSG_RETRY = 2;
    private static final int MSG_SUCCESS = 3;
    private static final int RETRY_DELAY_MS = 5000;
    private static final int SUCCESS_DELAY_MS = 1000 * 60 * 30;
    private static final int MAX_FAILURE_COUNT = 10;

    public interface ConfigFetcher {
        BooleanPair run() throws Exception;
    }

    private class SchedulerHandler extends Handler {
        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!running) return;
            switch (msg.what) {
                case MSG_RUN_NOW:
                    runTask();
                    break;
                case MSG_RETRY:
                    failureCount++;
                    // Ten runs fail before onFailure: the first run plus nine retries, each retry
                    // coming 5 s after the previous failure.
                    if (failureCount >= MAX_FAILURE_COUNT) {
                        if (listener != null) {
                            listener.onFailure();
                            failureCount = 0;
                            removeMessages(MSG_RUN_NOW);
                            sendEmptyMessageDelayed(MSG_RUN_NOW, SUCCESS_DELAY_MS);
                        }
                        return;
                    }
                    if (listener != null) listener.onRetry(failureCount);
                    runTask();
                    break;
                case MSG_SUCCESS:
                    failureCount = 0;
                    if (listener != null) {
                        // runTask always posts a BooleanPair, so this cast yields null only for
                        // messages sent from elsewhere.
                        BooleanPair result = msg.obj instanceof BooleanPair ? (BooleanPair) msg.obj : null;
                        listener.onSuccess(result);
                    }
                    removeMessages(MSG_RUN_NOW);
                    sendEmptyMessageDelayed(MSG_RUN_NOW, SUCCESS_DELAY_MS);
                    break;
            }
        }

        private void runTask() {
            try {
                executing = true;
                BooleanPair result = fetcher.run();
                // canRequest false is handled like a retryable failure, not a success.
                if (result.canRequest) {
                    Message successMsg = new Message();
                    successMsg.obj = result;
                    successMsg.what = MSG_SUCCESS;
                    sendMessage(successMsg);
                } else {
                    removeMessages(MSG_RETRY);
                    sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY_MS);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                scheduleRetry(e);
            } catch (Exception e) {
                OnlineConfigStore.logOnlineParams(e.getMessage() + "");
                stop();
            } finally {
                executing = false;
            }
        }

        private void scheduleRetry(Exception e) {
            removeMessages(MSG_RETRY);
            OnlineConfigStore.logOnlineParams(e.getMessage() + "");
            sendEmptyMessageDelayed(MSG_RETRY, RETRY_DELAY_MS);
        }
    }
}
