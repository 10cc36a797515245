/*
 * Stand-in for the app's server, written for local runs and tests.
 * The real FetratGram server cannot be had; this is a small JDK-only replacement that answers the
 * /API_2/... calls the app makes, over HTTPS on 127.0.0.1, from state it keeps itself.
 *
 * StandInServer: TLS set-up (keytool-made certificate and trust store), the HTTPS listener, request
 * parsing (lenient query strings, form and multipart bodies), serving stored attachments, and logging.
 * The endpoints themselves are in Api, the state in Store.
 *
 * Run by itself:
 *   javac -d /tmp/sv $(find stubs/server -name '*.java')
 *   java -cp /tmp/sv -Dstandin.port=8443 stubs.server.StandInServer [dataDir] [port]
 * Properties: standin.data (default target/standin), standin.port (default 443),
 * standin.tls (default target/test-tls: server.jks, truststore.jks, both storepass changeit).
 * Clients: -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=target/test-tls/truststore.jks
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StandInServer {

    /** Every host name the app's own code (src/main/java/com/valrezo/fetratgram) uses. */
    public static final List<String> HOSTS = List.of(
            "api.app-backend.example", "api.app-service.example", "api.app-site.example", "api.app.example",
            "api.appbackend.example", "api.appserver.example", "api.photoshare.example", "api.picshare.example",
            "api.portal.example", "api.sample-app.example", "api.sample-host.example", "api.searchhost.example",
            "api.service.example", "api.signup-service.example", "api.socialapp.example",
            "app-backend.example", "app-site.example", "www.app-site.example", "gram.photoshare.example",
            "photoshare.example", "portal.example", "socialapp.example", "www.socialapp.example",
            "www.appserver.example", "www.company.example", "www.sitehub.example");

    static final String STOREPASS = "changeit";

    private static StandInServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    /** The TLS front that repairs request lines. */
    private volatile ServerSocket front;
    final Path dataDir;
    final int port;
    final Api api;

    private StandInServer(Path dataDir, int port, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.port = port;
        this.server = server;
        this.executor = executor;
        this.api = new Api(dataDir);
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : System.getProperty("standin.data", "target/standin"));
        int port = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("standin.port", "443"));
        ensureCertificates(tlsDir());
        start(data, port);
        System.out.println("stand-in listening on 127.0.0.1:" + port);
    }

    /** The loopback address to listen on (standin.address, default 127.0.0.1), as the hosts file maps the hosts. */
    static String address() {
        return System.getProperty("standin.address", "127.0.0.1");
    }

    static Path tlsDir() {
        return Paths.get(System.getProperty("standin.tls", "target/test-tls"));
    }

    /**
     * Starts the stand-in on 127.0.0.1:port with its state in dataDir. Within one JVM a second call
     * returns the server that is already running.
     */
    public static synchronized StandInServer start(Path dataDir, int port) {
        if (running != null) {
            if (!running.dataDir.equals(dataDir.toAbsolutePath().normalize()) || running.port != port) {
                System.out.println("stand-in: already running on port " + running.port + " with " + running.dataDir
                        + "; ignoring start(" + dataDir + ", " + port + ")");
            }
            return running;
        }
        try {
            Path data = dataDir.toAbsolutePath().normalize();
            Files.createDirectories(data);
            Path tls = tlsDir();
            ensureCertificates(tls);
            SSLContext ssl = sslContext(tls.resolve("server.jks"));
            ExecutorService ex = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            // The app sends many query values unencoded (spaces, '<br>', Persian text). The JDK server rejects
            // such a request line ("400 Bad request URI") or cuts it at the first space before any handler runs.
            // So a small TLS front on the public port percent-encodes the request line and hands the
            // request to the JDK server on an internal port.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
            StandInServer s = new StandInServer(data, port, http, ex);
            http.createContext("/", s::handle);
            http.setExecutor(ex);
            http.start();
            SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory()
                    .createServerSocket(port, 64, InetAddress.getByName(address()));
            s.front = ss;
            int inner = http.getAddress().getPort();
            Thread acceptor = new Thread(() -> s.acceptLoop(ss, inner, ex), "stand-in-front");
            acceptor.setDaemon(true);
            acceptor.start();
            running = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot start on 127.0.0.1:" + port + ": " + e, e);
        }
    }

    public synchronized void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    public Path dataDir() {
        return dataDir;
    }

    public int port() {
        return port;
    }

    // ------------------------------------------------------------------ request-line repair

    private void acceptLoop(ServerSocket ss, int inner, ExecutorService ex) {
        while (!ss.isClosed()) {
            try {
                Socket client = ss.accept();
                ex.execute(() -> relay(client, inner, ex));
            } catch (IOException e) {
                if (!ss.isClosed()) System.out.println("stand-in: accept failed: " + e);
            } catch (RuntimeException e) {
                return; // executor shut down
            }
        }
    }

    /** One request per connection: repaired head to the inner server, then bytes both ways until it closes. */
    private static void relay(Socket client, int inner, ExecutorService ex) {
        try (Socket c = client; Socket up = new Socket(InetAddress.getLoopbackAddress(), inner)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, state = 0;
            while (state < 4 && (b = in.read()) >= 0) {
                head.write(b);
                state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1
                        : (b == '\r' ? 1 : 0);
                if (head.size() > 256 * 1024) return;
            }
            if (state < 4) return;
            String text = head.toString(StandardCharsets.ISO_8859_1);
            int eol = text.indexOf("\r\n");
            StringBuilder out = new StringBuilder(repairRequestLine(text.substring(0, eol))).append("\r\n");
            for (String h : text.substring(eol + 2, text.length() - 4).split("\r\n")) {
                if (!h.isEmpty() && !h.regionMatches(true, 0, "Connection:", 0, 11)) out.append(h).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream upOut = up.getOutputStream();
            upOut.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            upOut.flush();
            ex.execute(() -> {
                try {
                    in.transferTo(upOut);
                } catch (IOException ignored) {
                    // the inner server closed the connection after its reply
                }
            });
            up.getInputStream().transferTo(c.getOutputStream());
            c.getOutputStream().flush();
        } catch (IOException e) {
            // client went away, or the TLS handshake failed (e.g. untrusted certificate)
        }
    }

    /**
     * "GET /a?b=x y<br>&c=ü HTTP/1.1" → "GET /a?b=x%20y%3Cbr%3E&c=%C3%BC HTTP/1.1": the target (everything between
     * the method and the last " HTTP/") keeps legal URI characters and valid %XX escapes; every other byte is
     * percent-encoded. The line arrives as ISO-8859-1 text, one char per byte.
     */
    static String repairRequestLine(String line) {
        int sp = line.indexOf(' ');
        int v = line.lastIndexOf(" HTTP/");
        if (sp < 0 || v <= sp) return line;
        String target = line.substring(sp + 1, v);
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean ok = ch < 128 && (Character.isLetterOrDigit(ch) || "-._~!$&'()*+,;=:@/?".indexOf(ch) >= 0);
            if (ch == '%' && i + 2 < target.length() && hex(target.charAt(i + 1)) >= 0 && hex(target.charAt(i + 2)) >= 0) ok = true;
            if (ok) t.append(ch);
            else t.append('%').append(String.format("%02X", ch & 0xFF));
        }
        return line.substring(0, sp + 1) + t + line.substring(v);
    }

    // ------------------------------------------------------------------ TLS

    /**
     * Makes tlsDir/server.jks (RSA 2048, CN=stand-in, SAN = every host and 127.0.0.1) with keytool when it is
     * missing, and tlsDir/truststore.jks holding its certificate. Both use the store password changeit.
     */
    public static synchronized void ensureCertificates(Path tlsDir) {
        try {
            Files.createDirectories(tlsDir);
            Path jks = tlsDir.resolve("server.jks");
            Path trust = tlsDir.resolve("truststore.jks");
            Path crt = tlsDir.resolve("server.crt");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            if (!Files.exists(jks)) {
                Files.deleteIfExists(trust);
                StringBuilder san = new StringBuilder("SAN=");
                for (String h : HOSTS) san.append("dns:").append(h).append(',');
                san.append("dns:localhost,ip:127.0.0.1");
                run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=stand-in", "-ext", san.toString(), "-validity", "3650",
                        "-keystore", jks.toString(), "-storetype", "JKS",
                        "-storepass", STOREPASS, "-keypass", STOREPASS);
            }
            if (!Files.exists(trust)) {
                run(keytool, "-exportcert", "-alias", "standin", "-rfc", "-file", crt.toString(),
                        "-keystore", jks.toString(), "-storepass", STOREPASS);
                run(keytool, "-importcert", "-alias", "standin", "-file", crt.toString(),
                        "-keystore", trust.toString(), "-storetype", "JKS", "-storepass", STOREPASS, "-noprompt");
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot make certificates in " + tlsDir + ": " + e, e);
        }
    }

    private static void run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool " + cmd[1] + " failed: " + out.trim());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }

    /** The JDK's own TLS (SunJSSE), even when another provider (Conscrypt) was installed first. */
    private static SSLContext sslContext(Path jks) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(jks)) {
                ks.load(in, STOREPASS.toCharArray());
            }
            KeyManagerFactory kmf;
            SSLContext ctx;
            try {
                kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                ctx = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (java.security.NoSuchProviderException e) {
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                ctx = SSLContext.getInstance("TLS");
            }
            kmf.init(ks, STOREPASS.toCharArray());
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException("TLS set-up failed: " + e, e);
        }
    }

    // ------------------------------------------------------------------ requests

    /** One parsed request as the endpoints see it. */
    static final class Req {
        String method, path, host;
        /** Query parameters, names compared without regard to case; the first value wins. */
        final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];
        String contentType = "";

        String p(String name) {
            String v = q.get(name);
            return v == null ? "" : v;
        }

        int i(String name) {
            return toInt(p(name), 0);
        }

        boolean has(String name) {
            return q.containsKey(name);
        }
    }

    record Reply(int status, String contentType, byte[] body) {
        static Reply json(int status, Object o) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.q);
            }
            reply = dispatch(r);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.out.println("stand-in: error in " + r.path + ": " + sw);
            reply = Reply.json(500, Json.obj("Result", "null", "Message", "stand-in error: " + e));
        }
        String q = ex.getRequestURI().getRawQuery();
        String line = r.method + " " + r.host + r.path + (q == null ? "" : "?" + q);
        if (line.length() > 200) line = line.substring(0, 200) + "...";
        System.out.println("stand-in: " + line + " -> " + reply.status());
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        boolean head = "HEAD".equals(r.method);
        ex.sendResponseHeaders(reply.status(), head ? -1 : (reply.body().length == 0 ? -1 : reply.body().length));
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body());
        }
    }

    private Reply dispatch(Req r) throws IOException {
        String path = r.path;
        if (path.startsWith("/API_2/")) {
            String name = path.substring("/API_2/".length());
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            if (name.equals("UpUp")) {
                if (!r.method.equals("POST")) return Reply.json(405, Json.obj("Result", "null", "Message", "UpUp needs POST"));
                return api.upUp(r, parseMultipart(r.contentType, r.body));
            }
            return api.call(name, r);
        }
        if (path.startsWith("/Attach/") && (r.method.equals("GET") || r.method.equals("HEAD"))) {
            return serveFile(path);
        }
        return Reply.json(404, Json.obj("Result", "null", "Message", "no such path: " + path));
    }

    private Reply serveFile(String rawPath) throws IOException {
        String rel = lenientDecode(rawPath.substring(1));
        Path root = dataDir.resolve("Attach").normalize();
        Path file = dataDir.resolve(rel).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            return Reply.json(404, Json.obj("Result", "null", "Message", "no such file: " + rel));
        }
        String type = Files.probeContentType(file);
        if (type == null) type = mimeFor(file.getFileName().toString());
        return new Reply(200, type, Files.readAllBytes(file));
    }

    static String mimeFor(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".3gp")) return "audio/3gpp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ lenient parsing

    /**
     * Splits on '&', and each piece at its first '=' only; names and values go through
     * {@link #lenientDecode}. Many app values are not encoded, so nothing here rejects input.
     */
    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            into.putIfAbsent(lenientDecode(k), lenientDecode(v));
        }
    }

    /**
     * Percent-decoding as UTF-8 that leaves a '%' not followed by two hex digits as it is. A '+' stays a '+':
     * the app encodes with Uri.encode (which writes %20 for a space) or not at all.
     */
    static String lenientDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                buf.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            if (buf.size() > 0) {
                out.append(buf.toString(StandardCharsets.UTF_8));
                buf.reset();
            }
            out.append(c);
            i++;
        }
        if (buf.size() > 0) out.append(buf.toString(StandardCharsets.UTF_8));
        return out.toString();
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    /** One part of a multipart/form-data body. */
    record Part(String name, String fileName, String contentType, byte[] data) {
    }

    static List<Part> parseMultipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = t.substring("boundary=".length());
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null || boundary.isEmpty()) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            else if (start < body.length && body[start] == '\n') start += 1;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int skip = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                skip = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                String name = null, fileName = null, type = null;
                for (String h : headers.split("\r?\n")) {
                    int colon = h.indexOf(':');
                    if (colon < 0) continue;
                    String hn = h.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    String hv = h.substring(colon + 1).trim();
                    if (hn.equals("content-disposition")) {
                        name = dispositionParam(hv, "name");
                        fileName = dispositionParam(hv, "filename");
                    } else if (hn.equals("content-type")) {
                        type = hv;
                    }
                }
                int dataStart = Math.min(headerEnd + skip, end);
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, end);
                parts.add(new Part(name, fileName, type, data));
            }
            pos = next;
        }
        return parts;
    }

    private static String dispositionParam(String header, String param) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq < 0) continue;
            if (!t.substring(0, eq).trim().equalsIgnoreCase(param)) continue;
            String v = t.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return lenientDecode(v);
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
