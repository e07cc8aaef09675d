package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous task for fetching the latest coin and bean information.
 * It succeeded on updating user's information of latest coin and bean, but it
 * may fail because user information has expired. In such a case, this task
 * would automatically trigger a LoginTask for updating user session information.
 */
public class CoinFetchTask extends RequestTask {
    private String url;

    @Override
    protected int getRequestType() {
        return 4;
    }

    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        try {
            // Arguments are user name, role name and role cert, in that order, each URL-encoded.
            this.url = String.format(
                    "http://helper.example:22447/hall/getCoinBean.do?userName=%s&roleName=%s&roleCert=%s",
                    URLEncoder.encode(args[0], "UTF-8"), URLEncoder.encode(args[1], "UTF-8"),
                    URLEncoder.encode(args[2], "UTF-8"));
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
        boolean result;

        result = true;
        try {
            JSONObject json = new JSONObject(getResponseText());
            int checkCode = json.getInt("result");

            // A mismatched user name still counts as success but leaves coin and bean untouched.
            if (1 == checkCode) {
                UserSession session = UserSession.getInstance();
                if (session.getUserName().contentEquals(json.getString("userName"))) {
                	session.setCoin(json.getLong("coin"));
                	session.setGameBean(json.getLong("gameBean"));
                }
                // else, still considered valid, while nothing done (discard).
            } else {
                // Any result other than 1 is treated as an expired cert. A fresh LoginTask is
                // started and this task reports failure.
                final LoginTask certTask = new LoginTask();
                certTask.start(null, null);
                certTask.execute();
                result = false; // invalid role cert.
            }
        } catch (JSONException e) {
            // Malformed JSON is also reported as failure, but no login is started.
            result = false;
            e.printStackTrace();
        }

        return result;
    }
}
