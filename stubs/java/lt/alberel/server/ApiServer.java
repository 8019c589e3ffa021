/*
 * A small working replacement of the messenger app's API server, for running and testing the app
 * here (not the real server). It listens on 127.0.0.1 and dispatches by path only, so the app's own
 * hosts reach it when the JVM's proxy settings point at it: http.proxyHost / http.proxyPort at
 * port() for the static prefix, https.proxyHost / https.proxyPort at tlsPort() for
 * https://api.messenger.example/, where it answers a proxy's CONNECT and speaks TLS with the
 * certificate in stubs/server.p12 (password "messenger"), which the client is to trust. A leading
 * "/iphone" (the API base that /misc/configs/ announces) is
 * ignored. Besides the API it serves the pictures: avatars under /ltbn/, smiles under
 * /img/smiles/, a member's photo under /details/photo/, attachments under /attach/. State and rules
 * are in Messenger.
 */
package lt.alberel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    /** One uploaded file of a multipart request. */
    record Part(String filename, byte[] bytes) {}

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ServerSocket tunnels;
    private final SSLContext tls;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });
    private final Messenger state;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<String> accessLog = new java.util.concurrent.CopyOnWriteArrayList<>();

    private ApiServer(HttpServer http, ServerSocket tunnels, SSLContext tls, Messenger state) {
        this.http = http;
        this.tunnels = tunnels;
        this.tls = tls;
        this.state = state;
    }

    /**
     * Starts a server on 127.0.0.1:port and its TLS side on port + 1 (0 = free ports) with the state
     * read from seedFile and the key in server.p12 beside it.
     */
    public static ApiServer start(int port, Path seedFile) {
        try (Reader reader = Files.newBufferedReader(seedFile); InputStream keys = Files.newInputStream(seedFile.resolveSibling("server.p12"))) {
            Messenger state = new Messenger(JsonParser.parseReader(reader).getAsJsonObject());
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(keys, "messenger".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, "messenger".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            ApiServer server = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                    new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress()), tls, state);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(server.executor);
            server.http.start();
            server.executor.execute(server::acceptTunnels);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int tlsPort() {
        return tunnels.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return; // stopped
            }
        }
    }

    /** A proxy's CONNECT: answered, then TLS as the API host, each request handed on to the HTTP side. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder(); // "CONNECT host:443 HTTP/1.1" and headers, to an empty line
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, true);
                 Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
                executor.execute(() -> {
                    try (secure) {
                        plain.getInputStream().transferTo(secure.getOutputStream());
                    } catch (IOException ignored) {
                    }
                });
                secure.getInputStream().transferTo(plain.getOutputStream());
            }
        } catch (IOException ignored) {
            // the connection ended
        }
    }

    /** Method and URL of every request so far, as a server's access log keeps them. */
    public List<String> accessLog() {
        return accessLog;
    }

    /** The push token that the member with this login registered through /profile/gcms/, or null. */
    public synchronized String gcmToken(String login) {
        return state.members.values().stream().filter(m -> m.login.equalsIgnoreCase(login))
                .map(m -> m.gcmToken).filter(Objects::nonNull).findFirst().orElse(null);
    }

    /** Arguments: [port, default 8090] [seed file, default stubs/seed.json]. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/seed.json");
        ApiServer server = start(port, seed);
        System.out.println("Messenger API server on http://127.0.0.1:" + server.port() + "/, TLS proxy on 127.0.0.1:" + server.tlsPort() + " (seed " + seed + ")");
        try {
            Thread.currentThread().join(); // serve until the process is killed
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            if (path.equals("/iphone") || path.startsWith("/iphone/")) path = path.substring("/iphone".length());
            if (path.isEmpty()) path = "/";
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = in.readNBytes(3 * Messenger.MAX_UPLOAD); // a bigger body is cut short and its file not found
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(body, StandardCharsets.ISO_8859_1)).forEach((k, v) -> query.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            JsonObject reply;
            byte[] file;
            try {
                synchronized (this) {
                    reply = state.call(path, query, multipartFile(type, body, "contents"));
                    file = reply == null ? file(path, query) : null;
                }
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply != null) send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            else if (file != null) send(ex, 200, contentType(path), file);
            else send(ex, 404, "text/plain; charset=utf-8", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static String contentType(String path) {
        if (path.equals("/membership/")) return "text/html; charset=utf-8";
        if (path.startsWith("/details/photo/")) return "image/png";
        String guess = URLConnection.guessContentTypeFromName(path);
        return guess != null ? guess : "application/octet-stream";
    }

    /** The static files: pictures of known members, smiles and uploads; null when there is none. */
    private byte[] file(String path, Map<String, List<String>> query) {
        String[] seg = path.substring(1).split("/");
        String last = seg[seg.length - 1];
        if (path.equals("/membership/"))
            return "<html><body>Paid membership cannot be bought on this test server.</body></html>".getBytes(StandardCharsets.UTF_8);
        if (path.startsWith("/ltbn/") && seg.length == 2) return avatar(last, 64);
        if (path.startsWith("/img/smiles/") && seg.length == 3 && state.smiles.containsValue(last)) return picture(last, 24, "gif");
        if (path.startsWith("/details/photo/")) {
            String name = seg.length == 3 ? last : Messenger.first(query, "id");
            if (!state.sessions.containsKey(String.valueOf(Messenger.first(query, "session_id"))) || name == null) return null;
            return avatar(name, 240);
        }
        if (path.equals("/attach/attach.png")) return picture("attach.png", 24, "png");
        if (path.startsWith("/attach/") && seg.length == 3) return state.uploads.get(seg[1] + Messenger.extension(last));
        return null;
    }

    /** An uploaded profile photo as it was sent, or a generated placeholder for a member's picture name. */
    private byte[] avatar(String name, int size) {
        if (state.uploads.containsKey(name)) return state.uploads.get(name);
        boolean known = state.members.values().stream().anyMatch(m -> name.equals(m.picture));
        return known ? picture(name, size, "png") : null;
    }

    /** A size x size picture: one solid shape (circle, square, diamond or triangle) in a colour taken from the name. */
    private byte[] picture(String name, int size, String format) {
        return pictures.computeIfAbsent(name + "/" + size + "." + format, key -> {
            int hash = name.hashCode();
            java.awt.Color colour = java.awt.Color.getHSBColor((hash >>> 8 & 0xffff) / 65536f, 0.75f, 0.85f);
            byte[] r = {(byte) 255, (byte) colour.getRed()}, g = {(byte) 255, (byte) colour.getGreen()}, b = {(byte) 255, (byte) colour.getBlue()};
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, r, g, b));
            int shape = Math.floorMod(hash, 4);
            double c = (size - 1) / 2.0, radius = size * 0.4;
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++) {
                    double dx = Math.abs(x - c), dy = Math.abs(y - c);
                    boolean inside = switch (shape) {
                        case 0 -> dx * dx + dy * dy <= radius * radius;
                        case 1 -> dx <= radius && dy <= radius;
                        case 2 -> dx + dy <= radius * 1.3;
                        default -> y - c <= radius && y - c >= -radius && dx <= (y - c + radius) / 2;
                    };
                    if (inside) image.setRGB(x, y, colour.getRGB());
                }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, format, out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)), value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** The part named `field` of a multipart/form-data body, or null. */
    static Part multipartFile(String contentType, byte[] body, String field) {
        Matcher bm = contentType == null ? null : BOUNDARY.matcher(contentType);
        if (bm == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/") || !bm.find()) return null;
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return null; // closing delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return null;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                Matcher n = NAME.matcher(line), f = FILENAME.matcher(line);
                if (n.find() && n.group(1).equals(field))
                    return new Part(f.find() ? f.group(1) : null, Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
