/*
 * Performs one GET attempt for a RequestTask. It buffers the whole response body in memory and
 * records the status code, result text and remaining byte count. On a non-200 status the server's
 * message becomes the result; on an I/O error the status is -1 with a network message. isRemovable
 * leaves the decision to the task's complete method.
 */
package com.lannonia.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpGetWorker implements Task {

    final RequestTask task;

    HttpGetWorker(RequestTask t) {
        task = t;
    }

    @Override
    public int getId() {
        // The queue id comes from the request type rather than from a result code, unlike in the
        // other workers.
        return task.getRequestType();
    }

    @Override
    public void run() {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            task.statusCode = conn.getResponseCode();

            // Returns before any body is read, so responseStream and bytesRemaining keep whatever
            // they held.
            if (200 != task.statusCode) {
                task.result = conn.getResponseMessage();
                conn.getResponseCode();
                conn.disconnect();
                return;
            }

            task.result = "successed";
            // Seeded with the declared length and reduced by each chunk read, so a complete body
            // leaves 0; with no declared length the body is complete when the stream ends.
            task.bytesRemaining = conn.getContentLength();
            in = conn.getInputStream();
            task.responseStream = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len = -1;
            while (-1 != (len = in.read(buf))) {
                task.responseStream.write(buf, 0, len);
                task.bytesRemaining -= len;
            }
            // Example: with no declared length and 500 bytes read, the count reaches -1 - 500 =
            // -501, so it is forced to 0 to mark a complete body.
            if (-1 == conn.getContentLength()) {
                task.bytesRemaining = 0;
            }

        } catch (IOException ex) {

            if (null != ex) {
                ex.printStackTrace();
            } else {
                MessageBroadcast.sendFlaggedBroadcast(65537);
            }

            // -1 marks a network failure rather than an HTTP status.
            task.statusCode = -1;
            task.result = "请检查当前网络状况";

        } finally {

            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    @Override
    public boolean isRemovable() {
        return task.complete();
    }

}
