package com.lannonia.helper;

import com.lannonia.helper.host.AppHost;
import com.lannonia.helper.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device (AppHost) and the servers' replacement, fresh for each test class's JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected AppHost host;

    @Before
    public void startDevice() throws Exception {
        server = StubServer.start(StubServer.defaultData());
        server.useAsProxy();
        host = new AppHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Steps the device until the condition holds, failing after ten seconds. */
    protected void await(String what, java.util.function.BooleanSupplier condition) {
        if (!host.runUntil(condition, 10000)) {
            throw new AssertionError("not reached: " + what + "\n" + host.screen());
        }
    }
}
