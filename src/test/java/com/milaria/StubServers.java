/*
 * Starts local servers for the tests, each as its own JVM process that runs a .java file from
 * stubs/servers in source-file mode, with the port as the first argument. start skips any port
 * that already accepts connections and otherwise polls until the new process listens. It records
 * each process it started by port, so that stop can end it. Paths are relative to the working
 * directory the tests run in.
 */
package com.milaria;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** Starts the stand-in servers of stubs/servers, each in its own JVM, and waits until they listen. */
public final class StubServers {
    /**
     * Holds only processes started by start; a port found already listening is never recorded, so
     * stop leaves that server alone. Guarded by the synchronized start and stop.
     */
    private static final Map<Integer, Process> running = new HashMap<>();

    /** Every stand-in server of stubs/servers, as the start needs them. */
    public static void startAll() {
        // Runs feedback and then weather; each call blocks until its port listens.
        feedback();
        weather();
    }

    /**
     * FeedbackServer on port 8080, with no arguments besides the port.
     */
    public static void feedback() {
        start("FeedbackServer", 8080);
    }

    /** The weather API and the city database (WeatherServer) on 443, HTTPS with stubs/server.p12. */
    public static void weather() {
        start("WeatherServer", 443, "stubs/server.p12");
    }

    public static synchronized void start(String name, int port, String... args) {
        if (listening(port)) {
            return;
        }
        // The command is the java launcher, the source file, the port, then any extra args. For
        // weather() it is [java, stubs/servers/WeatherServer.java, "443", "stubs/server.p12"].
        String[] command = new String[args.length + 3];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "stubs/servers/" + name + ".java";
        command[2] = String.valueOf(port);
        System.arraycopy(args, 0, command, 3, args.length);
        try {
            // inheritIO sends the server's output to the test's own console.
            Process process = new ProcessBuilder(command).inheritIO().start();
            running.put(port, process);
            // The shutdown hook destroys the process when the test JVM exits, even if stop is
            // never called.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 300 times at 100 ms, about 30 s, and fails early with the exit value if
            // the process dies. If the port still does not listen after the loop, start returns
            // without an error.
            for (int i = 0; i < 300 && !listening(port); i++) {
                if (!process.isAlive()) {
                    throw new IllegalStateException(name + " ended with " + process.exitValue());
                }
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Removes the process, destroys it and waits for it to exit, so the port is free when this
     * returns; an unknown port is a no-op.
     */
    public static synchronized void stop(int port) throws InterruptedException {
        Process process = running.remove(port);
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
