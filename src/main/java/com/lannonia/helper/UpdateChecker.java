/*
 * Holds the result of an update check in a shared instance and starts a new check at most once
 * every ten minutes. The setters store the latest version, download link, title, change log and
 * forced-update flag for callers to read. isUpdateAvailable compares the stored version string
 * with the built-in one.
 */
package com.lannonia.helper;

/**
 * Manager to check for update.
 * 
 * 
 */
public class UpdateChecker {
    // check interval is 10 minutes
    private final long CHECK_INTERVAL = 10 * 60 * 1000;

    /**
     * Starts at 0, so the first call always runs a check.
     */
    private long lastCheckTime;

    private static UpdateChecker instance;

    private String downloadUrl;

    private String latestVersion;

    private int forcedUpdate;

    private String title;

    private String changelog;

    public UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void checkForUpdate() {
        // Example: a call 5 minutes after the last check (300 000 ms < 600 000 ms) returns without
        // checking.
        if (System.currentTimeMillis() - lastCheckTime < CHECK_INTERVAL) {
            return;
        }
        // Set before the task runs, so the interval counts from the start of a check whatever its
        // outcome.
        lastCheckTime = System.currentTimeMillis();
        UpdateCheckTask checker = new UpdateCheckTask();
        checker.start(null, null);
        // The result listener is attached before execute, so it is in place when the task runs.
        checker.setCallback(new UpdateResultListener(this));
        checker.execute();
    }

    public void setChangelog(String changelog) {
        // Turns literal backslash-n pairs into line breaks; changelog must not be null.
        changelog = changelog.replace("\\n", "\n");
        this.changelog = changelog;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public boolean isUpdateAvailable() {
        if (latestVersion != null) {
            // compare versions
            if (latestVersion.compareToIgnoreCase("1.0.1") > 0) {
                return true;
            }
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public String getChangelog() {
        return this.changelog;
    }

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
