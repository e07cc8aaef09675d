package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the message service whether the user has new messages of one appName. Status 1 when there
 * are some.
 */
public class MessageCountTask extends RequestTask {
    private String url;
    private int typeIndex;

    @Override
    protected int getRequestType() {
        // One id per cache, so the three caches can ask at the same time.
        return 30 + typeIndex;
    }

    /**
     * args: the appName; intArgs: the cache's type index.
     */
    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        // Read by getRequestType. start always runs buildRequest before the worker exists, so the
        // id is set in time.
        typeIndex = intArgs[0];
        UserSession session = UserSession.getInstance();
        try {
            // The appName and the sign go into the URL as given, so they must hold only URL-safe
            // characters. The user name is encoded.
            url = String.format("http://msg.service.example/WebAPI/MobileMessage/Count?appName=%s&UserId=%s&sign=%s",
                    args[0], URLEncoder.encode(session.getUserName(), "UTF-8"), session.buildAppSign());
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
        return url;
    }

    @Override
    protected boolean parseResponse() {
        try {
            JSONObject json = new JSONObject(getResponseText());
            // A missing State, Count or Message throws, and the attempt counts as failed.
            if (1 == json.getInt("State")) {
                int count = json.getInt("Count");
                // Status 1 means at least one new message, 0 means none. The count is passed on as
                // text either way.
                setStatusCode(count > 0 ? 1 : 0);
                setResult(String.valueOf(count));
            } else {
                // Any State other than 1 becomes the status, with the server's message as the
                // result.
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
