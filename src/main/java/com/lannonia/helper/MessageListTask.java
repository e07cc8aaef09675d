/*
 * Asks the message service for a page of up to 20 new messages for one appName. Each entry of the
 * reply's Data array goes, in order, to the MessageControl set as listener. The RequestTask base
 * drives the request: start builds the URL, and complete calls parseResponse after a 200 reply.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the next page, at most 20, of the user's new messages of one appName and hands each to
 * the listening MessageControl.
 */
public class MessageListTask extends RequestTask {
    private String url;
    /**
     * Must be set before execute, because parseResponse calls it without a null check.
     */
    private MessageControl listener;

    public void setListener(MessageControl control) {
        listener = control;
    }

    @Override
    protected int getRequestType() {
        // A single fixed id, unlike MessageCountTask, which gives each cache its own.
        return 0;
    }

    /**
     * args: appName, user name and sign.
     */
    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        try {
            // Only the user name is URL-encoded; appName and sign are inserted exactly as passed.
            url = String.format("http://msg.service.example/WebAPI/MobileMessage/List?appName=%s&UserId=%s&sign=%s&pageSize=20",
                    args[0], URLEncoder.encode(args[1], "UTF-8"), args[2]);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, url keeps its previous value, which is null on a new task.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needsRetryCheck() {
        return false;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected boolean parseResponse() {
        try {
            JSONObject json = new JSONObject(getResponseText());
            // State 1 is success. Any other state becomes the status code, with the server's
            // Message as result, and still returns true, so the base reports it at once without a
            // retry.
            if (1 == json.getInt("State")) {
                JSONArray data = json.getJSONArray("Data");
                for (int i = 0; i < data.length(); i++) {
                    // A bad element throws partway through, which leaves the earlier ones added
                    // and returns false.
                    listener.addMessage(data.getJSONObject(i));
                }
                // Reported as 1 even when Data is empty.
                setStatusCode(1);
            } else {
                setStatusCode(json.getInt("State"));
                setResult(json.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
