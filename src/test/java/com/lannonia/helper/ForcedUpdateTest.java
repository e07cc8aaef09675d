/*
 * Serves a version.json with forcedUpdate 1 and a download URL the test server is expected to
 * answer with Not Found. The update dialog then opens at once on the main screen with no postpone
 * button. The download dialog offers no way out, and the failed download ends in an alert instead
 * of an installer intent.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.Test;

public class ForcedUpdateTest extends AppTest {

    @Override
    protected Path data() throws IOException {
        return dataWith("version.json", "{\"title\":\"必须更新\",\"content\":\"旧版本已停用\",\"forcedUpdate\":1,"
                + "\"version\":\"1.1.0\",\"downloadUrl\":\"http://helper.example:22447/files/missing-1.1.0.apk\"}");
    }

    @Test
    public void forcedUpdateOpensDialogAtOnceAndReportsAFailedDownload() {
        launchAs(0, "guest", "");
        await("the update dialog", () -> host.top() instanceof MainActivity && host.find("必须更新") != null);
        assertTrue(host.find("以后再说") == null);
        host.click("立即更新");
        // the download dialog has neither a cancel nor a background button
        assertTrue(host.find("取消") == null && host.find("后台运行") == null);
        await("the failure alert", () -> host.find("Not Found") != null);
        // Nothing is handed outside the app, so no installer was started for the failed download.
        assertTrue(host.outside.isEmpty());
    }
}
