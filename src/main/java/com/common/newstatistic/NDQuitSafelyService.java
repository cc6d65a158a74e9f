package com.common.newstatistic;

import android.content.Context;

import app.common.Logger2;

/**
 * Keeps queued statistics when the app dies of an uncaught exception: the event queue is saved
 * (StatisticsAgent.pauseSession) before the previous handler runs.
 */
class NDQuitSafelyService {
    private static NDQuitSafelyService instance;
    private boolean started;

    private NDQuitSafelyService() {
    }

    static synchronized NDQuitSafelyService getInstance(Context context) {
        if (instance == null) {
            instance = new NDQuitSafelyService();
        }
        return instance;
    }

    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                StatisticsAgent.getInstance().pauseSession();
            } catch (Throwable t) {
                Logger2.logException("NDStatistic.NDQuitSafelyService", "saving events failed", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            } else {
                // As Java ends an uncaught exception with no handler set. The thread group would hand
                // it back to the default handler, the start of this chain, over and over.
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                error.printStackTrace(System.err);
            }
        });
    }
}
