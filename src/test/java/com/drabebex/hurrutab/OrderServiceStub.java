/*
 * Starts the order service as a separate JVM running its single-file Java source, then waits until
 * the port accepts connections. start() does nothing when the port already answers, so a service
 * that is already running is reused. stop() ends only a process this class started. The process's
 * output is appended to LOG, and log() reads that file back.
 */
package com.drabebex.hurrutab;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the stand-in order service (stubs/orderservice) for the tests, on the port that the build
 * points the app at, and reads what it logs.
 */
final class OrderServiceStub {

    /**
     * The port and the log path come from system properties, with defaults when the build sets
     * none.
     */
    static final int PORT = Integer.getInteger("stub.port", 18443);
    static final Path LOG = Path.of(System.getProperty("stub.log", "target/orderservice.log"));
    private static Process process;

    static synchronized void start() throws Exception {
        if (isUp()) return;
        String dir = System.getProperty("stub.dir", "stubs/orderservice");
        // Passing a .java file to the java launcher compiles and runs it in one step. The port and
        // the data folder go as program arguments.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                dir + "/OrderService.java", String.valueOf(PORT), dir)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(LOG.toFile()))
                .start();
        // The hook keeps its own reference, so it still ends this process after stop() has set the
        // field to null.
        Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // Polls every 100 ms for up to 60 s, and fails at once if the process has already exited.
        long end = System.currentTimeMillis() + 60000;
        while (!isUp()) {
            if (System.currentTimeMillis() > end || !process.isAlive())
                throw new IllegalStateException("the order service stand-in did not start, see " + LOG);
            Thread.sleep(100);
        }
    }

    static synchronized void stop() throws Exception {
        // The field is null when this class never started a process, so a service that was already
        // running is left alone.
        if (process == null) return;
        process.destroy();
        process.waitFor();
        process = null;
    }

    static boolean isUp() {
        // Any accepted TCP connection counts as up; HTTPS is not checked.
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the stand-in has logged so far. */
    static String log() throws IOException {
        File file = LOG.toFile();
        // Before the process first writes, the file may be missing, and an empty log is returned
        // then.
        return file.exists() ? Files.readString(LOG) : "";
    }
}
