/*
 * The start: stands in for a device. It starts the servers' replacement (stubs/server) on loopback,
 * points the JVM's HTTP proxy at it, and runs the app under Robolectric through AppHost: the
 * launcher intent to Loading, then each screen printed as it comes. Lines on standard input act as
 * the user and the device: "click <text>", "hold <text>", "type <hint> <text>", "tab <0-3>",
 * "swipe", "back", "installed <scheme>", "push <appName> [title]", "open <appName>". It stops once
 * the app has been idle for a few seconds and no input is left. Not part of the app.
 */
package com.lannonia.helper.host;

import com.lannonia.helper.stubs.StubServer;

import cn.jpush.android.api.JPushInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class Launcher {

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void run() throws Exception {
            // started here, beside the app, so that "push" can publish on it
            StubServer server = StubServer.start(StubServer.defaultData());
            server.useAsProxy();
            try {
                use(server);
            } finally {
                server.stop();
            }
        }

        private void use(StubServer server) throws Exception {
            AppHost host = new AppHost();
            host.print = true;
            host.answerPictures = true;
            host.launch();
            host.runUntilIdle(3000, 60000);
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            while (input.ready()) {
                String line = input.readLine().trim();
                System.out.println("> " + line);
                try {
                    if (line.startsWith("click ")) {
                        host.click(line.substring(6));
                    } else if (line.startsWith("hold ")) {
                        host.hold(line.substring(5));
                    } else if (line.startsWith("type ")) {
                        String[] parts = line.substring(5).split(" ", 2);
                        host.type(parts[0], parts.length > 1 ? parts[1] : "");
                    } else if (line.startsWith("tab ")) {
                        host.tab(Integer.parseInt(line.substring(4)));
                    } else if (line.equals("swipe")) {
                        host.swipe();
                    } else if (line.equals("back")) {
                        host.pressBack();
                    } else if (line.startsWith("installed ")) {
                        host.install(line.substring(10));
                    } else if (line.startsWith("push ")) {
                        String[] parts = line.substring(5).split(" ", 2);
                        server.publish(parts[0], parts.length > 1 ? parts[1] : "新消息");
                        host.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, parts[0]);
                    } else if (line.startsWith("open ")) {
                        host.push(JPushInterface.ACTION_NOTIFICATION_OPENED, line.substring(5));
                    } else {
                        System.out.println("[host] no such command: " + line);
                    }
                } catch (RuntimeException e) {
                    System.out.println("[host] " + e.getMessage());
                }
                // two seconds of quiet (device time runs no faster than real time): less than the
                // three seconds in which a second back leaves the app
                host.runUntilIdle(2000, 60000);
            }
        }
    }
}
