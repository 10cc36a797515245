package com.valrezo.fetratgram;

import java.nio.file.Path;
import java.nio.file.Paths;
import javax.net.ssl.SSLContext;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import stubs.server.StandInServer;

/**
 * Surefire listener (see pom): makes the stand-in's certificate, initialises the JDK's own TLS
 * stack (SunJSSE) before the first Robolectric test puts Conscrypt at the head of the security
 * providers (otherwise a JDK HttpsServer in this JVM fails), then starts the server stand-in on
 * 127.0.0.1:443 with a fresh data folder, as the app's server for every test of the run.
 */
public class StandInRun extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    static synchronized void start() throws Exception {
        Path target = Paths.get(System.getProperty("standin.target", "target"));
        // The certificate folder is published as a system property for other code in this JVM.
        System.setProperty("standin.tls", target.resolve("test-tls").toString());
        StandInServer.ensureCertificates(target.resolve("test-tls"));
        // Naming the provider gets SunJSSE whatever provider stands first.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, null, null);
        // Asking for cipher suites makes SunJSSE finish its setup now, while it is still first.
        context.createSSLEngine().getSupportedCipherSuites();
        Path data = target.resolve("standin");
        // Every run starts from empty server data.
        deleteTree(data);
        StandInServer.start(data, Integer.getInteger("standin.port", 443));
    }

    static void deleteTree(Path dir) throws java.io.IOException {
        if (!java.nio.file.Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = java.nio.file.Files.walk(dir)) {
            // The reverse sort puts each path before its parent, so a folder is empty by the time
            // it is deleted.
            for (Path f : (Iterable<Path>) s.sorted(java.util.Comparator.reverseOrder())::iterator) {
                java.nio.file.Files.delete(f);
            }
        }
    }
}
