/*
 * Replays a VideoInitCallback's stored ids into its adapter's loadAd on the UI thread, once SDK
 * init succeeds.
 */
package com.synovan.adapters;

class LoadAdRunnable implements Runnable {
    final VideoInitCallback callback;

    LoadAdRunnable(VideoInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.outer.loadAd(callback.apiId, callback.pid, callback.appId);
    }
}
