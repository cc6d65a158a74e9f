/*
 * Posted to the UI thread after a download; it passes the task's image name to its callback, if
 * one is set.
 */
package app.announcement.net;

class SuccessNotifier implements Runnable {

    final ImageDownloadTask task;

    SuccessNotifier(ImageDownloadTask task) {
        this.task = task;
    }

    @Override public void run() {
        if (task.callback != null) {
            task.callback.onSuccess(task.imageName);
        }
    }
}
