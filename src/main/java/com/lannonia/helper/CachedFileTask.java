/*
 * A concrete file download that always caches under cache mode 1, never reports a cancel, and
 * sends its file name as the callback message.
 */
package com.lannonia.helper;

public class CachedFileTask extends CachedDownloadTask {

    private int resultCode;
    private String url;
    private String fileName;
    private String[] pathSegments;

    public CachedFileTask() {
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * params holds the url, the file name, then the path segments: {u, "a.png", "img", "icons"}
     * gives segments {"img", "icons"}. Fewer than two entries fails, and values is unused.
     * resultCode is reset here, so setResultCode must come after init.
     */
    @Override
    protected void configure(String[] params, int[] values) {
        resultCode = 0;
        url = params[0];
        fileName = params[1];
        pathSegments = new String[params.length - 2];
        for (int i = 2; i < params.length; i++) {
            pathSegments[i - 2] = params[i];
        }
    }

    @Override
    protected int getResultCode() {
        return resultCode;
    }

    @Override
    protected void onProgress(int percentage) {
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
        return 1;
    }

    @Override
    protected String[] getPathSegments() {
        return pathSegments;
    }

    @Override
    protected String getFileName() {
        return fileName;
    }

    @Override
    protected boolean isCancelled() {
        return false;
    }

    @Override
    protected boolean hasNewSource() {
        // Replaces the callback message with the file name before the result is reported.
        setMessage(getFileName());
        return true;
    }

}
