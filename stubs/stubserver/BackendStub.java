/*
 * Stub server for the app's own three back ends, which can't be had here (see README):
 *   GET  /version             {"Version":"<native version>"}, the native version check's answer
 *   GET  /web                 {"ver":N,"url":"<this server>/web/WEB.tar.gz"}, the remote web archive
 *   GET  /web/WEB.tar.gz      a tar.gz of the given folder of web files
 *   POST /push                the push server: registers the device of the posted form, answers
 *                             <response><clientId>..</clientId></response>; same device, same id
 * Run on its own (README): mvn -q compile exec:java -Dexec.mainClass=stubserver.BackendStub
 *     -Dexec.args="PORT NATIVE_VERSION WEB_VERSION WEB_FOLDER"
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

public final class BackendStub {
    private static final String ARCHIVE_PATH = "/web/WEB.tar.gz";
    private final String nativeVersion;
    private final int webVersion;
    private final byte[] webArchive;
    private final Map<String, String> clientIds = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendStub(String nativeVersion, int webVersion, File webFolder) throws IOException {
        this.nativeVersion = nativeVersion;
        this.webVersion = webVersion;
        this.webArchive = tarGz(webFolder);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: BackendStub PORT NATIVE_VERSION WEB_VERSION WEB_FOLDER");
            System.exit(2);
        }
        new BackendStub(args[1], Integer.parseInt(args[2]), new File(args[3])).start(Integer.parseInt(args[0]));
        System.out.println("BackendStub listening on port " + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/version", exchange -> send(exchange, 200, "application/json",
                "{\"Version\":\"" + nativeVersion + "\"}"));
        server.createContext("/web", this::web);
        server.createContext("/push", this::push);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void web(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(ARCHIVE_PATH)) {
            send(exchange, 200, "application/gzip", webArchive);
        } else if (path.equals("/web")) {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + ARCHIVE_PATH;
            send(exchange, 200, "application/json", "{\"ver\":" + webVersion + ",\"url\":\"" + url + "\"}");
        } else {
            send(exchange, 404, "text/plain", "");
        }
    }

    private void push(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = form.get("token");
        String body;
        if (token == null || token.isEmpty() || "null".equals(token)) {
            body = "<response><error>token is missing</error></response>";
        } else {
            String device = form.get("appId") + "|" + form.get("appUid") + "|" + form.get("uid");
            String clientId = clientIds.computeIfAbsent(device, key -> UUID.randomUUID().toString());
            body = "<response><clientId>" + clientId + "</clientId></response>";
        }
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] tarGz(File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("Not a folder of web files: " + folder);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bytes))) {
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            addFiles(tar, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addFiles(TarArchiveOutputStream tar, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                addFiles(tar, file, name + "/");
            } else {
                tar.putArchiveEntry(new TarArchiveEntry(file, name));
                Files.copy(file.toPath(), tar);
                tar.closeArchiveEntry();
            }
        }
    }
}
