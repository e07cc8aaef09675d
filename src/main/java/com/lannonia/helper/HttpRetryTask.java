/*
 * Runs once a POST's retry delay has passed: it cancels the task's timer and resubmits its worker
 * to the shared queue.
 */
package com.lannonia.helper;

import java.util.TimerTask;

class HttpRetryTask extends TimerTask {

    final HttpTask task;

    HttpRetryTask(HttpTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.retryTimer.cancel(); // its thread ends after this run
        TaskQueue.getInstance().resubmit(task.worker);
    }
}
