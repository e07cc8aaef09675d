/*
 * Download task for the cached-download base class, configured from a string array holding the
 * URL, the file name and then path segments. The base class's hooks are answered from those
 * fields. Progress goes to an optional ProgressListener tagged with the result type, and cancel
 * only sets the flag that isCancelled reports.
 */
package com.lannonia.helper;

/**
 * A task class performing HTTP request.
 * 
 * 
 */
public class HttpRequestTask extends CachedDownloadTask {

    private String fileName;

    private String url;

    private String[] pathSegments;

    private int resultType;

    private ProgressListener listener;

    private boolean cancelled;

    public void cancel() {
        // Only records the request; isCancelled reports it from then on.
        cancelled = true;
    }

    public void setResultType(int result) {
        resultType = result;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void configure(String[] data, int[] ints) {
        // Each configure resets the result type, so a value set earlier with setResultType is
        // overwritten.
        resultType = 0;
        url = data[0];
        fileName = data[1];

        // data needs at least two entries. Example: {url, "a.apk", "dl", "v2"} gives segments
        // {"dl", "v2"}, and exactly two entries give an empty array.
        pathSegments = new String[data.length - 2];
        for (int i = 2; i < data.length; i++) {
            pathSegments[i - 2] = data[i];
        }
    }

    @Override
    protected int getResultCode() {
        return resultType;
    }

    @Override
    protected void onProgress(int value) {
        // Without a listener, progress is silently dropped.
        if (listener != null) {
            listener.onProgress(resultType, value);
        }
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected int getCacheMode() {
        return 0;
    }

    @Override
    protected String[] getPathSegments() {
        return this.pathSegments;
    }

    @Override
    protected String getFileName() {
        return fileName;
    }

    @Override
    protected boolean isCancelled() {
        return cancelled;
    }

    @Override
    protected boolean hasNewSource() {
        return true;
    }
}
