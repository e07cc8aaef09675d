/*
 * Asks the server for the latest app version for this device's terminal type. When the JSON
 * reply's result is 1, it copies the title, changelog, forced-update flag, version and download
 * URL into the UpdateChecker singleton and sets status code 1.
 */
package com.lannonia.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asynchronized task object designed to check for update policy in a new thread.
 */
public class UpdateCheckTask extends RequestTask {
    private String url;

    @Override
    protected int getRequestType() {
        return 8;
    }

    @Override
    protected void buildRequest(String[] args, int[] intArgs) {
        // %d takes the integer device type, so type 2 gives terminal=2.
        this.url = String.format(
                "http://helper.example:22447/hall/getLastVersion.do?terminal=%d",
                DeviceInfo.getInstance().getType());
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

        System.out.println(getResponseText());
        try {
            JSONObject json = new JSONObject(getResponseText());
            int checkCode = json.getInt("result");

            // Any other result leaves UpdateChecker unchanged, and this method sets no status
            // code.
            if (1 == checkCode) {
                final UpdateChecker checker = UpdateChecker.getInstance();
                checker.setTitle(json.getString("title"));
                checker.setChangelog(json.getString("content"));
                checker.setForcedUpdate(json.getInt("forcedUpdate"));
                checker.setLatestVersion(json.getString("version"));
                checker.setDownloadUrl(json.getString("downloadUrl"));
                setStatusCode(1);
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply still returns true. Fields stored before the failing key stay in
            // UpdateChecker.
            result = true;
        }

        return result;
    }
}
