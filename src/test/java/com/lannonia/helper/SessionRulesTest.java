/*
 * Checks the app's session rules under Robolectric, with no screen involved. A login answer either
 * fills the shared UserSession and reports code 1, or carries the server's code and message into
 * statusCode and result. A failed request spends its retries before reporting once, and a body
 * with no declared length still counts as complete. The task queue refuses a second task of a busy
 * id but never id 0. Update checks and profile fields have fixed formats and fallbacks.
 */
package com.lannonia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannonia.helper.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login answer's branches, the request retry rule, the task queue's ids, and the profile's formats. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Before
    public void context() {
        // Set before every test, so code that reads HelperManager.appContext finds the Robolectric
        // application.
        HelperManager.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a task as if the server had already answered 200 with this body; the UTF-8 bytes keep
     * the Chinese text intact for the parser.
     */
    private static LoginTask answered(String body) {
        LoginTask task = new LoginTask();
        task.statusCode = 200;
        task.responseStream = new ByteArrayOutputStream();
        task.responseStream.writeBytes(body.getBytes(StandardCharsets.UTF_8));
        return task;
    }

    @Test
    public void loginAnswerSetsTheSessionOrCarriesTheServersCodeAndMessage() {
        List<String> reported = new ArrayList<>();
        // The packed born value 19950304 comes back as "1995.03.04", and state and city are joined
        // with a full-width comma.
        LoginTask task = answered("{\"result\":1,\"userName\":\"u1\",\"roleName\":\"r1\",\"roleCert\":\"c1\",\"male\":0,"
                + "\"born\":\"19950304\",\"state\":\"广东\",\"city\":\"广州\",\"coin\":12,\"gameBean\":34}");
        task.setCallback((code, detail) -> reported.add(code + " " + detail));
        // A result of 1 makes complete() return true and report exactly once, with code 1 and
        // "successed".
        assertTrue(task.complete());
        assertEquals(List.of("1 successed"), reported);
        UserSession session = UserSession.getInstance();
        assertEquals("u1", session.getUserName());
        assertEquals("1995.03.04", session.getBirthDate());
        assertEquals("广东，广州", session.getLocation());
        assertEquals(34, session.getGameBean());

        // Any other result moves into statusCode, and the server's message becomes the task's
        // result.
        task = answered("{\"result\":2,\"message\":\"账号或密码错误\"}");
        task.parseResponse();
        assertEquals(2, task.statusCode);
        assertEquals("账号或密码错误", task.result);
        // An errorCode body sets statusCode to that code, 500 here.
        task = answered("{\"errorCode\":500,\"errorMessage\":\"服务器忙\"}");
        task.parseResponse();
        assertEquals(500, task.statusCode);
        // A body that is not JSON gives -1 and "failed".
        task = answered("<html>");
        task.parseResponse();
        assertEquals(-1, task.statusCode);
        assertEquals("failed", task.result);
    }

    @Test
    public void aFailedRequestSpendsItsRetriesBeforeReportingOnce() {
        List<Integer> reported = new ArrayList<>();
        UpdateCheckTask task = new UpdateCheckTask();
        // With a policy of 2, the first failing complete() returns false and reports nothing; the
        // second returns true and reports -1 once.
        task.setRetryPolicy(2, 60000);
        task.setCallback((code, detail) -> reported.add(code));
        task.statusCode = -1;
        assertFalse(task.complete());
        assertTrue(reported.isEmpty());
        assertTrue(task.complete());
        assertEquals(List.of(-1), reported);
    }

    @Test
    public void aBodyWithoutADeclaredLengthIsCompleteWhenTheStreamEnds() throws Exception {
        byte[] png = Files.readAllBytes(StubServer.defaultData().resolve("files/icon1.png"));
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // Closing the exchange ends the chunked body, which is the only sign the client gets
            // that the stream is complete.
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            ex.getResponseBody().write(png);
            ex.close();
        });
        chunked.start();
        // The proxy properties send plain-http requests to the local server, so the example hosts
        // are never resolved and every path gets the PNG.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(chunked.getAddress().getPort()));
        try {
            CachedFileTask icon = new CachedFileTask();
            icon.init(new String[] {"http://helper.example:22447/files/icon1.png", "icon1.png", "GameIcon"}, null);
            // Runs the download on the test thread, so the cache can be checked right after.
            icon.worker.run();
            assertTrue(icon.isCacheValid());
            assertTrue(FileStore.getInstance().isCacheFileExists(new String[] {"GameIcon"}, "icon1.png"));

            HeadImageUploadTask avatar = new HeadImageUploadTask();
            avatar.start(new String[] {"tester", "a.png", "http://avatar.example/AvatarServer/files/a.png"}, null);
            // The upload's request runs directly, and complete() then stores the avatar under the
            // user's HeadImage folder.
            avatar.request.run();
            avatar.complete(); // the body is saved only when it counts as complete
            assertTrue(FileStore.getInstance().isCacheFileExists(new String[] {"tester", "HeadImage"}, "a.png"));
        } finally {
            chunked.stop(0);
        }
    }

    /** A task of that id that runs until released. */
    private static class Held implements Task {
        final int id;
        final boolean removable;
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Volatile because the queue's thread increments it while the test thread polls it.
         */
        volatile int runs;

        Held(int id, boolean removable) {
            this.id = id;
            this.removable = removable;
        }

        public int getId() {
            return id;
        }

        public void run() {
            runs++;
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the queue's thread can still see it.
                Thread.currentThread().interrupt();
            }
        }

        public boolean isRemovable() {
            return removable;
        }
    }

    /**
     * Polls every 10 ms until the condition holds or ms has passed, and returns false on timeout.
     * Because the condition may submit a task, each poll retries the submission.
     */
    private static boolean within(long ms, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    @Test
    public void queueRefusesASecondTaskOfAnIdUntilTheFirstIsGoneButNeverIdZero() throws Exception {
        TaskQueue queue = TaskQueue.getInstance();
        Held first = new Held(7, true);
        assertTrue(queue.submit(first));
        // Refused because the first id-7 task is still running.
        assertFalse(queue.submit(new Held(7, true)));
        Held free = new Held(0, true), free2 = new Held(0, true);
        assertTrue(queue.submit(free));
        assertTrue(queue.submit(free2));
        // Once the first task finishes, a new id-7 task is accepted again, though possibly only
        // after a few retries.
        first.release.countDown();
        Held next = new Held(7, true);
        assertTrue(within(2000, () -> queue.submit(next)));

        // Released before it is submitted, so it runs straight through. Even after finishing, it
        // keeps id 8 refused because it is not removable; only resubmit runs it again.
        Held kept = new Held(8, false);
        kept.release.countDown();
        assertTrue(queue.submit(kept));
        assertTrue(within(2000, () -> kept.runs == 1));
        // Gives the worker time to finish after runs has been counted.
        Thread.sleep(50);
        assertFalse(queue.submit(new Held(8, true)));
        queue.resubmit(kept);
        assertTrue(within(2000, () -> kept.runs == 2));
        // Releases the tasks that are still blocked, so their threads end.
        for (Held h : new Held[] {free, free2, next}) h.release.countDown();
    }

    @Test
    public void versionAndProfileFormats() {
        UpdateChecker checker = new UpdateChecker();
        // A fresh checker offers no update, and "1.0.1" (the version the app shows) does not count
        // as newer.
        assertFalse(checker.isUpdateAvailable());
        checker.setLatestVersion("1.0.1");
        assertFalse(checker.isUpdateAvailable());
        checker.setLatestVersion("1.0.2");
        assertTrue(checker.isUpdateAvailable());
        // The Java literal holds a backslash and an n; getChangelog turns that pair into a real
        // line break.
        checker.setChangelog("一\\n二");
        assertEquals("一\n二", checker.getChangelog());

        // A fresh instance, so the login session's values are left untouched.
        UserSession session = new UserSession();
        session.setBirthDate("");
        // An empty birth date falls back to "1970.01.01". An empty city makes the location "未设置"
        // even when a state is set.
        assertEquals("1970.01.01", session.getBirthDate());
        session.setState("广东");
        session.setCity("");
        assertEquals("未设置", session.getLocation());
    }
}
