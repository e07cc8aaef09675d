/*
 * Builds the URL that reports a user action, such as open or close, to the server with account,
 * role, device and game details. A JSON reply whose result field is 1 counts as success.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request class to send user action to server.
 * 
 * 
 */
public class UserActionRequest extends RequestTask {

    /**
     * Values for ints[2], the action parameter.
     */
    public static int ACTION_OPEN = 1;
    public static int ACTION_CLOSE = 2;
    /**
     * Query template with nine placeholders, filled by buildRequest in order.
     */
    public static String URL_FORMAT = "http://helper.example:22447"
            + "/hall/userAction.do?account=%s&accountType=%d&roleName=%s&terminal=%d"
            + "&deviceNumber=%s&gameId=%d&comeFrom=%s&action=%d&token=%s";

    private String url;

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected void buildRequest(String[] strs, int[] ints) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        try {
            UserSession.getInstance();
            // strs holds the account, role name and token; ints holds the account type, game id
            // and action. Account, role and device address are URL-encoded as UTF-8, the token
            // strs[2] is placed as given, and comeFrom is fixed.
            url = String.format(
                    URL_FORMAT,
                    URLEncoder.encode(strs[0], "UTF-8"), ints[0],
                    URLEncoder.encode(strs[1], "UTF-8"), deviceInfo.getType(),
                    URLEncoder.encode(deviceInfo.getMacAddress(), "UTF-8"), ints[1],
                    "mobilehall", ints[2], strs[2]);
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this branch is not expected to run; if it did,
            // url would keep its previous value.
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
            JSONObject json = new JSONObject(this.getResponseText());
            // Any other result prints the server's message and returns false, and so do malformed
            // JSON and a missing field.
            if (1 == json.getInt("result"))
                return true;
            System.out.println(json.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
