/*
 * Base for POST requests. Subclasses supply the URL, the body, extra connection settings and a
 * finished check, while this class keeps the callback and the retry policy. start calls init and
 * then builds the HttpPostWorker, so execute does nothing before start. After each attempt the
 * worker calls notifyResult or retryOrNotify; the latter arms retryTimer, so HttpRetryTask
 * resubmits the same worker.
 */
package com.lannonia.helper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Timer;

public abstract  class HttpTask {

    int statusCode;
    String message;
    Task worker;
    ByteArrayOutputStream responseBody;

    private RequestCallback callback;
    Timer retryTimer;
    /**
     * The default of 1 means a single attempt: the first retryOrNotify drops it to 0 and reports.
     */
    private int retriesLeft = 1;
    private int retryDelay = 0;

    final boolean retryOrNotify() {

        if (--retriesLeft < 1) {
            return notifyResult();
        } else {
            retryTimer = new Timer();
            retryTimer.schedule(new HttpRetryTask(this), retryDelay);
            return false;
        }
    }

    final boolean notifyResult() {
        if (null != callback) {
            callback.onResponse(statusCode, message);
        }
        return true;
    }

    public void execute() {
        if (null != worker) {
            TaskQueue.getInstance().submit(worker);
        }
    }

    public void setRetryPolicy(int retries, int delay) {
        retriesLeft = retries;
        retryDelay = delay;
    }

    public void setCallback(RequestCallback cb) {
        callback = cb;
    }

    protected abstract void configure(HttpURLConnection conn);

    public void start(String[] params, int[] values) {
        init(params, values);
        worker = new HttpPostWorker(this);
    }

    public String getResponseText() {
        String text = null;
        try {
            // Charset names are case-insensitive, so this decodes as UTF-8; the exception path
            // returns null.
            text = responseBody.toString("UtF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return text;
    }

    protected abstract void init(String[] params, int[] values);
    protected abstract int getResultCode();
    protected abstract String getUrl();
    protected abstract byte[] getRequestBody();
    protected abstract boolean isFinished();

}
