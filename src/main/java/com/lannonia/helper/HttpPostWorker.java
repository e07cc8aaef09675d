/*
 * Performs one POST attempt for an HttpTask. It lets the task add its own connection settings,
 * writes the task's request body, then reads the status and, on 200, buffers the reply into
 * responseBody. Failures set status -1 and a network message. isRemovable reports when isFinished
 * holds and otherwise goes through retryOrNotify.
 */
package com.lannonia.helper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpPostWorker implements Task {

    final HttpTask task;

    HttpPostWorker(HttpTask t) {
        task = t;
    }

    @Override
    public int getId() {
        return task.getResultCode();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        InputStream in = null;
        try {

            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            // Unlike the GET workers, this worker sets no read timeout.
            conn.setConnectTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // Must run before getOutputStream, because HttpURLConnection rejects new request
            // properties once it is connected.
            task.configure(conn);

            out = new DataOutputStream(conn.getOutputStream());
            out.write(task.getRequestBody());
            out.flush();

            // Reading the code completes the request whose body was just flushed.
            task.statusCode = conn.getResponseCode();

            if (200 != task.statusCode) {
                task.message = conn.getResponseMessage();
                conn.getResponseCode();
                conn.disconnect();
                return;
            }

            task.message = "successed";
            // A fresh buffer is made for each successful attempt, so a retry never appends to an
            // earlier reply.
            task.responseBody = new ByteArrayOutputStream();
            in = conn.getInputStream();
            byte[] buf = new byte[2048];
            int len = -1;
            while (-1 != (len = in.read(buf))) {
                task.responseBody.write(buf, 0, len);
            }

        } catch (IOException ex) {

            if (null != ex) {
                ex.printStackTrace();
            } else {
                MessageBroadcast.sendFlaggedBroadcast(65537);
            }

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

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    @Override
    public boolean isRemovable() {
        return task.isFinished() ? task.notifyResult() : task.retryOrNotify();
    }
}
