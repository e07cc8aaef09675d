/*
 * Runs once a request's retry delay has passed: it cancels that request's timer and resubmits its
 * request worker to the shared queue.
 */
package com.lannonia.helper;

import java.util.TimerTask;

class GetRetryTimerTask extends TimerTask {

    final RequestTask task;

    GetRetryTimerTask(RequestTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.retryTimer.cancel(); // its thread ends after this run
        TaskQueue.getInstance().resubmit(task.request);
    }
}
