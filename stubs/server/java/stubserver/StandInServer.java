// Stand-in: one local HTTP and HTTPS server for the three outside hosts the app talks to: the retail REST API
// (shop-api.example, see RetailApi), the embedded web pages (media-app.example) and the device cloud
// (www.cloud-service.example, see DeviceCloud). The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort) and
// its HTTPS proxy (https.proxyHost/https.proxyPort: a CONNECT tunnel to its TLS side, which shows a certificate for the
// three hosts that it makes with keytool at start), so each request is answered by its host and path. Binds 127.0.0.1 only.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.RetailApi.o;

public class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The password of the key store that holds the stand-in's key and certificate (see keyStore()). */
    public static final String KEY_STORE_PASSWORD = "stand-in";
    private static final Map<String, String> PAGE_TITLES = Map.of("home/data_report/store/synthesis", "门店综合数据报表");

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final File keyStore;
    private final ExecutorService pool;
    private final RetailApi api = new RetailApi();
    private final DeviceCloud cloud = new DeviceCloud();
    private final Random random = new Random();
    private volatile Pattern heldRequests;
    private volatile CountDownLatch held = new CountDownLatch(0);

    private StandInServer(HttpServer server, HttpsServer tlsServer, ServerSocket tunnel, File keyStore, ExecutorService pool) {
        this.server = server;
        this.tlsServer = tlsServer;
        this.tunnel = tunnel;
        this.keyStore = keyStore;
        this.pool = pool;
    }

    /** Listens on the port (0: a free one) for plain HTTP and on the next one (0: a free one) for CONNECT. */
    public static StandInServer start(int port) {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            File keyStore = Files.createTempDirectory("stand-in").resolve("stand-in.p12").toFile();
            keyStore.getParentFile().deleteOnExit();
            keyStore.deleteOnExit();
            HttpServer s = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext(keyStore)));
            ServerSocket tunnel = new ServerSocket(port == 0 ? 0 : port + 1, 50, loopback);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            StandInServer st = new StandInServer(s, tls, tunnel, keyStore, pool);
            st.reset();
            for (HttpServer h : List.of(s, tls)) {
                h.createContext("/", st::handle);
                h.setExecutor(pool);
                h.start();
            }
            pool.execute(st::acceptTunnels);
            return st;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port that answers CONNECT, the HTTPS proxy. */
    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The PKCS12 key store (password KEY_STORE_PASSWORD) with the certificate that the stand-in shows for https. */
    public File keyStore() {
        return keyStore;
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + tunnelPort());
    }

    /** Makes requests whose path and query match the pattern wait until release(), so that they answer late. */
    public void holdBack(String pattern) {
        held = new CountDownLatch(1);
        heldRequests = Pattern.compile(pattern);
    }

    public void release() {
        held.countDown();
    }

    public void reset() {
        release();
        heldRequests = null;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            api.load(seed);
            cloud.load(seed.getAsJsonObject("cloud"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        server.stop(0);
        tlsServer.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy) and 127.0.0.1:"
                + s.tunnelPort() + " (the HTTPS proxy); its certificate is in " + s.keyStore() + " (password " + KEY_STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** Makes a key and a certificate for the three hosts with the JDK's keytool, and a TLS context that shows them. */
    private static SSLContext tlsContext(File keyStore) throws IOException, GeneralSecurityException {
        // keytool -genkeypair makes a self-signed certificate, so unlike the real hosts, whose
        // certificates a client checks against its usual trusted roots, the app must be set to
        // trust this key store, or every TLS handshake through the tunnel fails. The key is made
        // again at each start, so a trust setting must take the new store each time.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in server", "-ext", "SAN=dns:shop-api.example,dns:media-app.example,dns:www.cloud-service.example",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", KEY_STORE_PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getOutputStream().close();
        String out = new String(keytool.getInputStream().readAllBytes(), UTF_8);
        try {
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("keytool interrupted");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                pool.execute(() -> serveTunnel(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop()
            }
        }
    }

    /** Answers one proxy connection: CONNECT joins it to the TLS side (whatever host it names), all else gets 405. */
    private void serveTunnel(Socket client) {
        // A CONNECT to a host other than the three still reaches this TLS side, but the
        // certificate names only those three. An HTTPS client that checks the host name then
        // refuses it, where a real proxy would have reached that host.
        try (client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            boolean connect = head.toString().startsWith("CONNECT ");
            client.getOutputStream().write((connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
                    : "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n").getBytes(ISO_8859_1));
            if (!connect) return;
            pool.execute(() -> pipe(tls, client));
            pipe(client, tls);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Copies from one socket to the other until the end, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            Pattern hold = heldRequests;
            if (hold != null && hold.matcher(path + "?" + uri.getRawQuery()).find()) {
                held.await(15, TimeUnit.SECONDS);
            }
            // Unlike a real HTTP proxy, which forwards any request to the host it names, this one
            // answers only the hosts and paths below. Any other host or path gets a local 404, so
            // a call the app makes elsewhere fails here rather than reaching the outside.
            if (host.equals("shop-api.example") && path.startsWith("/api/v1/")) {
                rest(ex, path.substring(8), q, body);
            } else if (host.equals("shop-api.example") && path.startsWith("/media/")) {
                byte[] f = api.mediaFile(path.substring(7));
                if (f == null) send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(UTF_8));
                else send(ex, 200, path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : path.endsWith(".gif") ? "image/gif" : "image/png", f);
            } else if (host.equals("media-app.example") && path.startsWith("/app/")) {
                page(ex, path.substring(5), q);
            } else if (host.equals("www.cloud-service.example") && path.matches("/as/[A-Za-z]+/[A-Za-z]+")) {
                cloud(ex, path.substring(4), body);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("stand-in server: nothing at " + host + path).getBytes(UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | IOException e) { // a malformed request, or a fault of the stand-in
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", ("stand-in server error: " + e).getBytes(UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer had already started
            }
        } finally {
            ex.close();
        }
    }

    private void rest(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        int status = 200;
        JsonObject env;
        try {
            JsonElement data;
            if (path.matches("upload/image/?")) {
                Part f = part(ex, body, "image");
                if (f == null) throw RetailApi.no("请选择图片");
                data = o("image", api.upload(f.file, f.data));
            } else {
                Map<String, String> a = new HashMap<>(q);
                if (body.length > 0) {
                    JsonElement b = JsonParser.parseString(new String(body, UTF_8));
                    if (b.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) a.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
                data = api.call(ex.getRequestMethod(), path, a);
            }
            env = o("ret", 0, "msg", "", "data", data);
        } catch (RetailApi.Refusal r) {
            status = r.status;
            env = o("ret", r.ret, "msg", r.getMessage());
        } catch (JsonParseException e) {
            status = 400;
            env = o("ret", 20000, "msg", "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            env = o("ret", 20000, "msg", "服务器错误: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(UTF_8));
    }

    /** A plain page for any path under /app/, naming the page and the parameters it got. */
    private void page(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        String key = page.replaceAll("/+$", ""), title = PAGE_TITLES.getOrDefault(key, "页面 " + key);
        int status = 200;
        String id = q.get("id"), sid = q.get("storeId");
        if (key.contains("article") && id != null) {
            String t = id.matches("\\d+") ? api.title("article", Integer.valueOf(id)) : null;
            title = t == null ? "文章不存在" : t;
            status = t == null ? 404 : 200;
        }
        String store = sid != null && sid.matches("\\d+") ? api.title("store", Integer.valueOf(sid)) : null;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        if (store != null) h.append("<h2>").append(esc(store)).append("</h2>");
        h.append("<p>页面: <code>/app/").append(esc(page)).append("</code></p><ul id=\"params\">");
        for (Map.Entry<String, String> e : q.entrySet()) {
            h.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
        }
        h.append("</ul></body></html>");
        send(ex, status, "text/html; charset=utf-8", h.toString().getBytes(UTF_8));
    }

    /** The device cloud: HttpInferaceFactory's envelope ({requestNo, liveTime, clientId, param}) in, {code, msg, data} out. */
    private void cloud(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.equals("account/getCaptcha")) {
            send(ex, 200, "image/png", RetailApi.solidPng(random.nextInt()));
            return;
        }
        JsonObject r;
        Matcher sid = Pattern.compile("PHPSESSID=([^;]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        String session = sid.find() ? sid.group(1) : "";
        if (path.equals("user/SetUserImg")) {
            Part f = part(ex, body, "Filedata");
            r = f == null ? o("code", 1, "msg", "未收到图片") : cloud.avatar(session, api.upload(f.file, f.data));
        } else {
            JsonElement param = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().get("param");
            if (path.equals("snDevice/getDeviceInfoByDid")) {
                String id = api.p2pId(param != null && param.isJsonPrimitive() ? param.getAsString() : null);
                r = id == null ? o("code", 1, "msg", "设备未注册") : o("code", 0, "msg", "ok", "data", o("device_id", id));
            } else {
                r = cloud.call(path, session, param);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
    }

    // ---------- plumbing ----------

    private static final class Part {
        String name, file;
        byte[] data;
    }

    /** The first multipart/form-data part with the given field name, or null. */
    private static Part part(HttpExchange ex, byte[] body, String field) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(1)).getBytes(ISO_8859_1), gap = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int i = indexOf(body, delim, 0); i >= 0; ) {
            int start = i + delim.length, next = indexOf(body, delim, start), headEnd = indexOf(body, gap, start);
            if (next < 0 || headEnd < 0 || headEnd > next) return null;
            String head = new String(body, start, headEnd - start, UTF_8);
            Part p = new Part();
            p.name = attr(head, "name");
            p.file = attr(head, "filename");
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (field.equals(p.name)) return p;
            i = next;
        }
        return null;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }
}
