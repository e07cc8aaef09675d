/*
 * Builds the mark-read URL for one message and checks the JSON reply, printing the server's
 * Message when State is not 1.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkReadRequest extends RequestTask {
    public String url;

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        try {
            // args are message id, user name and sign, in that order. Only the user name is
            // URL-encoded, and if encoding throws, url stays unset.
            this.url = String.format("http://msg.service.example/WebAPI/MobileMessage/SetMarkRead?id=%s&UserId=%s&sign=%s", args[0], URLEncoder.encode(args[1], "UTF-8"), args[2]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needsRetryCheck() {
        return false;
    }

    @Override
    protected String getUrl() {
        return this.url;
    }

    @Override
    protected boolean parseResponse() {
        try {
            JSONObject json = new JSONObject(getResponseText());
            if (1 != json.getInt("State")) {
                System.out.println(json.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response always counts as handled, even when State is not 1 or the JSON cannot be
        // parsed.
        return true;
    }
}
