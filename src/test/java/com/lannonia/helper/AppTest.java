package com.lannonia.helper;

import com.lannonia.helper.host.AppHost;
import com.lannonia.helper.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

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
        // Every test gets a fresh stub server over its own data. useAsProxy routes the app's
        // requests to it.
        server = StubServer.start(data());
        server.useAsProxy();
        host = new AppHost();
    }

    /** The servers' data; a test may change a file of a copy. */
    protected Path data() throws IOException {
        return StubServer.defaultData();
    }

    /** A copy of the servers' data with one file replaced. */
    protected static Path dataWith(String file, String content) throws IOException {
        // A copy, so a test's change never touches the default data.
        Path copy = Files.createTempDirectory("data");
        try (Stream<Path> all = Files.walk(StubServer.defaultData())) {
            for (Path p : (Iterable<Path>) all::iterator) {
                // Resolving by string lets the default data sit on another file system without a
                // provider mismatch.
                Path to = copy.resolve(StubServer.defaultData().relativize(p).toString());
                // Files.walk yields a directory before its contents, so each target directory
                // exists before its files are copied.
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Written after the copy, so it replaces the default file or creates a new one.
        Files.write(copy.resolve(file), content.getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    @After
    public void stopServer() {
        // Stops the server after every test, so the next test can start its own.
        server.stop();
    }

    /** A launch after the guide was seen, with this account stored as the last login. */
    protected void launchAs(int accountType, String account, String password) {
        // Setting the guide flag skips the guide. commit writes synchronously, so the values are
        // stored before launch.
        host.app.getSharedPreferences("HYZS_SHARE_DATA", 0).edit().putBoolean("HYZS_USER_GUIDE_FLAG", true).commit();
        host.app.getSharedPreferences("LZHYZS", 0).edit().putInt("AccountType", accountType)
                .putString("Account", account).putString("Password", password).commit();
        host.launch();
    }

    /** The games tab's fragment. */
    protected GameFragment games() {
        // Assumes the main screen is on top and the games fragment was added under the tag "game".
        return (GameFragment) ((MainActivity) host.top()).getSupportFragmentManager().findFragmentByTag("game");
    }

    /** The games tab's ad banner. */
    protected AdScrollFragment banner() {
        return (AdScrollFragment) games().getChildFragmentManager().findFragmentById(R.id.ad_container);
    }

    /** The main screen's tab host. */
    protected android.support.v4.app.FragmentTabHost tabs() {
        return ((MainTabFragment) ((MainActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("MainTabFragment")).tabHost;
    }

    /** Steps the device until the condition holds, failing after ten seconds. */
    protected void await(String what, java.util.function.BooleanSupplier condition) {
        // Steps the device for up to 10000 ms. On failure the message includes the current screen
        // for diagnosis.
        if (!host.runUntil(condition, 10000)) {
            throw new AssertionError("not reached: " + what + "\n" + host.screen());
        }
    }
}
