/*
 * Runs once a download's retry delay has passed: it cancels that task's one-shot timer and hands
 * the same worker back to the shared queue for another attempt.
 */
package com.lannonia.helper;

import java.util.TimerTask;

class CacheRetryTimerTask extends TimerTask {

    final CachedDownloadTask task;

    CacheRetryTimerTask(CachedDownloadTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.retryTimer.cancel(); // its thread ends after this run
        TaskQueue.getInstance().resubmit(task.worker);
    }
}
