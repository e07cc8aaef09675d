package com.lannonia.helper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

/**
 * Base for GET requests, the sibling of HttpTask: subclasses supply the URL and parse the body,
 * and the retry count and callback live here.
 */
public abstract class RequestTask {

    int statusCode;
    String result;
    /**
     * Counts down from the declared content length; 0 after a full read means the body is
     * complete.
     */
    int bytesRemaining;
    ByteArrayOutputStream responseStream;
    HttpGetWorker request;

    private RequestCallback callback;
    Timer retryTimer;
    /**
     * Counts attempts, not retries. The default of 1 means a failure reports at once.
     */
    private int maxRetries = 1;
    private int retryDelay = 0;

    /**
     * A 200 whose body is complete (when the subclass asks for that check) and parses reports at
     * once; anything else spends one attempt, and reports when none remain. Returns true when
     * the worker can go, false when a retry is scheduled.
     */
    final boolean complete() {
        // Short-circuit order: parseResponse has side effects and runs only for a 200 whose body
        // passed the completeness check.
        if (200 == statusCode && (!needsRetryCheck() || 0 == bytesRemaining) && parseResponse()) {
            return notifyResult();
        }
        // Pre-decrement: with 3, failures leave 2 and 1, and retry twice. The third failure leaves
        // 0 and reports, so three attempts in all.
        if (--maxRetries < 1) {
            return notifyResult();
        }
        // A fresh Timer for each retry. The delay is in milliseconds, and 0 retries at once on the
        // timer's thread.
        retryTimer = new Timer();
        retryTimer.schedule(new GetRetryTimerTask(this), retryDelay);
        return false;
    }

    private boolean notifyResult() {
        if (null != callback) {
            // Reports the status and result of the last attempt only. The result may still be
            // null.
            callback.onResponse(statusCode, result);
        }
        return true;
    }

    /**
     * buildRequest runs before the worker is built; execute does nothing until start has run.
     */
    public void start(String[] args, int[] ints) {
        buildRequest(args, ints);
        request = new HttpGetWorker(this);
    }

    public void execute() {
        // Before start there is no worker, so nothing is queued.
        if (null != request) {
            TaskQueue.getInstance().submit(request);
        }
    }

    public void setRetryPolicy(int retries, int delay) {
        maxRetries = retries;
        retryDelay = delay;
    }

    public void setCallback(RequestCallback cb) {
        callback = cb;
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }

    public void setResult(String text) {
        result = text;
    }

    public String getResponseText() {
        String text = null;
        try {
            text = responseStream.toString("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return text;
    }

    public byte[] getResponseBytes() {
        return responseStream.toByteArray();
    }

    protected abstract int getRequestType();
    protected abstract void buildRequest(String[] args, int[] ints);
    protected abstract boolean needsRetryCheck();
    protected abstract String getUrl();
    protected abstract boolean parseResponse();
}
