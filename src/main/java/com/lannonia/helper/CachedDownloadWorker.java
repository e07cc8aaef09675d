/*
 * Performs one download attempt for a CachedDownloadTask. It opens a GET connection, streams the
 * body into a freshly created file, and records status, message and remaining byte count on the
 * task. Progress goes to onProgress, and cancellation is polled after every read; a cancelled
 * download has its file deleted afterwards. isRemovable then hands the outcome to the task, which
 * either notifies its callback or schedules a retry.
 */
package com.lannonia.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class CachedDownloadWorker implements Task {

    final CachedDownloadTask task;

    CachedDownloadWorker(CachedDownloadTask t) {
        task = t;
    }

    @Override
    public int getId() {
        return task.getResultCode();
    }

    @Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            task.statusCode = conn.getResponseCode();

            // A non-200 response writes no file and keeps the server's message for the callback.
            if (200 != task.statusCode) {
                task.message = conn.getResponseMessage();
                conn.getResponseCode();
                conn.disconnect();
                return;
            }

            task.message = "successed";
            // -1 when the server sends no length: then no progress is shown and the file is
            // complete once the stream ends.
            task.bytesRemaining = conn.getContentLength();
            in = conn.getInputStream();

            String path = null;
            if (task.getCacheMode() == 1) {
                FileStore.getInstance().ensureCacheDir(task.getPathSegments());
                path = FileStore.getInstance().getCachePath(task.getPathSegments(), task.getFileName());
            } else {
                FileStore.getInstance().ensureExternalDir(task.getPathSegments());
                path = FileStore.getInstance().getExternalPath(task.getPathSegments(), task.getFileName());
            }
            // Starts from an empty file at the same path that deleteCachedFile uses.
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();

            out = new FileOutputStream(f);
            byte[] buf = new byte[2048];
            // total keeps the declared length, because bytesRemaining is counted down inside the
            // loop.
            int total = task.bytesRemaining;
            int read = -1;
            int downloaded = 0;
            while (true) {

                read = in.read(buf);
                if (-1 == read || task.isCancelled()) {
                    break;
                }

                out.write(buf, 0, read);
                downloaded += read;
                if (-1 == total) {
                    continue;
                }
                task.bytesRemaining -= read;

                // Example: with total 10000 and 2048 bytes read so far, 100 * 0.2048 = 20.48,
                // which is cast to 20.
                task.onProgress((int) (100 * ((float) downloaded / total)));
            }

            if (!task.isCancelled()) {
                out.flush();
            }
            // With no declared length, the file counts as complete only if the stream reached its
            // end; a cancel leaves bytesRemaining at -1.
            if (-1 == total && -1 == read) {
                task.bytesRemaining = 0;
            }

        } catch (IOException ex) {

            if (null != ex) {
                ex.printStackTrace();
            } else {
                MessageBroadcast.sendFlaggedBroadcast(65537);
            }

            // Any partial file is removed, and status -1 makes isCacheValid false, so isRemovable
            // takes the retry path.
            task.deleteCachedFile();
            task.statusCode = -1;
            task.message = "请检查当前网络状况";

        } finally {

            try {

                if (null != out) {
                    out.close();
                }

                if (null != in) {
                    in.close();
                }

                if (null != conn) {
                    conn.disconnect();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (task.isCancelled()) {
            if (task.getCacheMode() == 1) {
                FileStore.getInstance().deleteCacheFile(task.getPathSegments(), task.getFileName());
            } else {
                FileStore.getInstance().deleteExternalFile(task.getPathSegments(), task.getFileName());
            }
        }
    }

    @Override
    public boolean isRemovable() {
        // Parsed as (valid && hasNewSource) ? notify : retry. Because && short-circuits,
        // hasNewSource and its side effects run only for a valid file.
        return task.isCacheValid() && task.hasNewSource() ? task.notifyResult() : task.retryOrFinish();
    }
}
