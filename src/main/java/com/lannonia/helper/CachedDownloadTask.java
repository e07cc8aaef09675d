/*
 * Holds the state of one download-to-file job and decides after each attempt whether to report to
 * the callback or schedule another try. init runs the subclass configure and then builds the
 * CachedDownloadWorker, so execute submits nothing until init has been called. The worker fills
 * statusCode, message and bytesRemaining. retryOrFinish either notifies the callback or arms
 * retryTimer, whose CacheRetryTimerTask resubmits the same worker.
 */
package com.lannonia.helper;

import java.io.File;
import java.util.Timer;

/**
 * Base for downloads written to a file, with retry and callback handling; message is the text
 * reported to the callback (the response message, or the file name).
 */
public abstract class CachedDownloadTask {

    int statusCode;
    String message;
    /**
     * Bytes still expected from the server; it is 0 after a complete body, so any other value on a
     * cacheable 200 marks the file as truncated.
     */
    int bytesRemaining = 0;
    Task worker;

    private RequestCallback callback;
    Timer retryTimer;
    /**
     * Counts attempts, not extra retries: with the default 1, the first retryOrFinish call drops
     * it to 0 and reports at once.
     */
    private int retriesLeft = 1;
    private int retryDelay = 0;

    /**
     * Only status 200 can be valid; a non-cacheable result needs no byte check.
     */
    boolean isCacheValid() {
        boolean valid = false;
        if (200 == statusCode) {
            if (isCacheable()) {
                if (bytesRemaining != 0) {
                    // the download came up short, so the partial file is removed
                    deleteCachedFile();
                } else {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Builds the same path the worker writes to: cache mode 1 uses the cache directory, and any
     * other mode uses the external one.
     */
    final void deleteCachedFile() {
        String path = null;
        if (getCacheMode() == 1) {
            FileStore.getInstance().ensureCacheDir(getPathSegments());
            path = FileStore.getInstance().getCachePath(getPathSegments(), getFileName());
        } else {
            FileStore.getInstance().ensureExternalDir(getPathSegments());
            path = FileStore.getInstance().getExternalPath(getPathSegments(), getFileName());
        }
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Example: setRetryPolicy(3, 500) goes 3 to 2, then 2 to 1, each time scheduling a resubmit
     * after 500 ms; then 1 to 0 reports, for three runs in all. Returns false while a retry is
     * pending.
     */
    final boolean retryOrFinish() {
        if (--retriesLeft < 1) {
            return notifyResult();
        } else {
            retryTimer = new Timer();
            retryTimer.schedule(new CacheRetryTimerTask(this), retryDelay);
            return false;
        }
    }

    final boolean notifyResult() {
        if (null != callback) {
            callback.onResponse(statusCode, message);
        }
        return true;
    }

    public void setRetryPolicy(int retries, int interval) {
        retriesLeft = retries;
        retryDelay = interval;
    }

    public void setCallback(RequestCallback cb) {
        callback = cb;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    protected abstract void configure(String[] params, int[] values);
    protected abstract int getResultCode();
    protected abstract void onProgress(int percentage);

    public void init(String[] params, int[] values) {
        configure(params, values);
        worker = new CachedDownloadWorker(this);
    }

    protected abstract String getUrl();
    protected abstract boolean isCacheable();
    protected abstract int getCacheMode();
    protected abstract String[] getPathSegments();
    protected abstract String getFileName();
    protected abstract boolean isCancelled();
    protected abstract boolean hasNewSource();

    public boolean execute() {
        return null != worker ? TaskQueue.getInstance().submit(worker) : false;
    }
}
