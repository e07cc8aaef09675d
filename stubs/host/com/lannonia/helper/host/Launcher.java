/*
 * The start: stands in for a device. It starts the servers' replacement (stubs/server) on loopback,
 * points the JVM's HTTP proxy at it, and runs the app under Robolectric through AppHost: the
 * launcher intent to Loading, then each screen printed as it comes. Lines on standard input act as
 * the user: "click <text>", "type <hint> <text>", "tab <0-3>",
 * "swipe", "back". It stops once the app has been idle for a
 * few seconds and no input is left. Not part of the app.
 */
package com.lannonia.helper.host;

import com.lannonia.helper.stubs.StubServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class Launcher {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(StubServer.defaultData());
        server.useAsProxy();
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void run() throws Exception {
            AppHost host = new AppHost();
            host.print = true;
            host.launch();
            host.runUntilIdle(3000, 60000);
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            while (input.ready()) {
                String line = input.readLine().trim();
                System.out.println("> " + line);
                try {
                    if (line.startsWith("click ")) {
                        host.click(line.substring(6));
                    } else if (line.startsWith("type ")) {
                        String[] parts = line.substring(5).split(" ", 2);
                        host.type(parts[0], parts.length > 1 ? parts[1] : "");
                    } else if (line.startsWith("tab ")) {
                        host.tab(Integer.parseInt(line.substring(4)));
                    } else if (line.equals("swipe")) {
                        host.swipe();
                    } else if (line.equals("back")) {
                        host.pressBack();
                    }
                } catch (RuntimeException e) {
                    System.out.println("[host] " + e.getMessage());
                }
                host.runUntilIdle(3000, 60000);
            }
        }
    }
}
