// Stand-in for the app's server (api.checkin.example), which can't be had: in memory,
// computed from the requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The HTTP side of the server stand-in: binds a loopback port, parses form-encoded and multipart
 * requests, keeps the sessions (cookie SESSION), wraps answers in the envelope
 * {result, message, data} and hands pages, uploads and the APK out as they are.
 */
public class StubServer {

    /** Answers of the JSON endpoints; nulls are written so "data" is always there. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    /** A logged-in client: its user, its current company and the last notice change it has fetched. */
    static class Session {
        String id;
        int uid;
        Integer cid;
        long noticeSeq;
    }

    /** One request: its path, its parameters (query and body), its uploaded files and its session. */
    static class Req {
        String path;
        Headers headers;
        String host;
        Session session;
        String setCookie;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String param(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        boolean has(String key) {
            String v = param(key);
            return v != null && !v.isEmpty() && !"null".equals(v);
        }

        /** The parameter, refused with the message when absent or blank. */
        String need(String key, String message) {
            if (!has(key)) {
                throw new State.Refused(message);
            }
            return param(key);
        }

        int intParam(String key) {
            try {
                return Integer.parseInt(param(key));
            } catch (RuntimeException e) {
                throw new State.Refused("参数错误：" + key);
            }
        }

        double doubleParam(String key) {
            try {
                return Double.parseDouble(param(key));
            } catch (RuntimeException e) {
                throw new State.Refused("参数错误：" + key);
            }
        }

        /** An absolute URL on the host the client asked. */
        String abs(String path) {
            return "http://" + host + path;
        }
    }

    final State state = new State();
    final Map<String, Session> sessions = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api = new Api(this);
    private final Pages pages = new Pages(this);
    private byte[] apk;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    StubServer.this.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    /** Ends every session, as a server does when its sessions expire: the next request is answered with result 2. */
    public void forgetSessions() {
        synchronized (state) {
            sessions.clear();
        }
    }

    /**
     * The company as the server keeps it, its settings (shift, leave, admin) included, or null: for
     * tests to read what the app sent.
     */
    public JsonObject company(int cid) {
        synchronized (state) {
            State.Company c = state.companies.get(cid);
            return c == null ? null : new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()
                    .toJsonTree(c).getAsJsonObject();
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in server for api.checkin.example running at " + s.baseUrl());
    }

    Api api() {
        return api;
    }

    /** Opens a new session for the user, sent back as the SESSION cookie. */
    Session newSession(Req r, int uid, Integer cid) {
        Session s = new Session();
        s.id = state.randomToken();
        s.uid = uid;
        s.cid = cid;
        sessions.put(s.id, s);
        r.session = s;
        r.setCookie = "SESSION=" + s.id + "; Path=/";
        return s;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = parse(ex);
        synchronized (state) {
            r.session = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
            if (r.path.startsWith("/upload/")) {
                byte[] image = upload(r.path);
                if (image == null) {
                    send(ex, r, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, r, 200, "image/jpeg", image);
                }
                return;
            }
            if (r.path.equals(State.APK_PATH)) {
                // A plain binary: the app's download handler takes no other type than these and images.
                send(ex, r, 200, "application/octet-stream", apk());
                return;
            }
            String html;
            try {
                html = pages.render(r);
            } catch (State.Refused e) {
                html = Pages.page("出错了", false, "<p>" + Pages.esc(e.getMessage()) + "</p>");
            }
            if (html != null) {
                send(ex, r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            int status = 200;
            if (r.session == null && !isPublic(r.path)) {
                envelope.put("result", 2);
                envelope.put("message", "请重新登录");
                envelope.put("data", null);
            } else {
                try {
                    Object data = api.call(r);
                    if (data == Api.NOT_FOUND) {
                        status = 404;
                        envelope.put("result", 1);
                        envelope.put("message", "没有这个接口：" + r.path);
                        envelope.put("data", null);
                    } else {
                        envelope.put("result", 0);
                        envelope.put("message", "");
                        envelope.put("data", data);
                    }
                } catch (RuntimeException e) {
                    if (!(e instanceof State.Refused)) {
                        e.printStackTrace();
                    }
                    envelope.put("result", 1);
                    envelope.put("message", e instanceof State.Refused ? e.getMessage() : "服务器内部错误：" + e);
                    envelope.put("data", null);
                }
            }
            send(ex, r, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Paths answered without a session: the login folder, the help pages and version check, the APK. */
    private static boolean isPublic(String path) {
        return path.startsWith("/app/login/") || path.startsWith("/app/help/") || path.startsWith("/download/");
    }

    private byte[] upload(String path) {
        Matcher m = Pattern.compile("/upload/(\\d+)\\.jpg").matcher(path);
        if (!m.matches()) {
            return null;
        }
        int n = Integer.parseInt(m.group(1));
        return n >= 1 && n <= state.uploads.size() ? state.uploads.get(n - 1) : null;
    }

    /** The APK of the latest version: an archive holding a note of what it is. */
    private byte[] apk() throws IOException {
        // The archive is built once and then served from the field; it holds only a text manifest
        // and no AndroidManifest.xml or code, so Android would refuse to install it as a package,
        // unlike the real APK of the app.
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nCreated-By: stand-in server\r\nVersion: " + State.VERSION
                    + "\r\nVersion-Code: " + State.VERSION_CODE + "\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            apk = out.toByteArray();
        }
        return apk;
    }

    private static void send(HttpExchange ex, Req r, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("SESSION")) {
                return kv[1];
            }
        }
        return null;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        r.host = r.headers.getFirst("Host");
        if (r.host == null) {
            r.host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = r.headers.getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    /** Splits a multipart body on its boundary: parts with a filename are files, the others parameters. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    r.files.put(name.group(1), content);
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
