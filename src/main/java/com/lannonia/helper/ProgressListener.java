/*
 * Receives progress updates tagged with a task identifier; HttpRequestTask passes its result type
 * as that identifier.
 */
package com.lannonia.helper;

public interface ProgressListener {
    public void onProgress(int taskId, int progress);
}
