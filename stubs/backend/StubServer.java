package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the SDK's backend server (the game's sign-in and pay server, with its relay and
 * H5 paths). Serves the paths the SDK posts to on 127.0.0.1 at the port of `server` in
 * src/main/assets/sdk.properties, and answers from the request and what it has seen so far.
 */
public class StubServer {

    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubServer instance;

    private final String base = readServerUrl();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> users = new HashMap<>();                        // username -> {uid, register_time}
    private final Set<String> orders = ConcurrentHashMap.newKeySet();                   // issued order ids
    private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();   // game_id|role_id -> last report
    private final Map<String, Integer> settings = new ConcurrentHashMap<>(Map.of("relay", 0, "latest", 1, "rate", 10));
    private final AtomicLong seq = new AtomicLong();
    private HttpServer server;

    /** Starts the server once and returns the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            instance.listen();
        }
        return instance;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdown();
            instance = null;
        }
    }

    public void setRelay(boolean on) {
        settings.put("relay", on ? 1 : 0);
    }

    public void setLatestVersion(int version) {
        settings.put("latest", version);
    }

    public void setRate(int rate) {
        settings.put("rate", rate);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static String readServerUrl() {
        Properties cfg = new Properties();
        try (InputStream in = Files.newInputStream(Path.of("src/main/assets/sdk.properties"))) {
            cfg.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cfg.getProperty("server").trim().replaceAll("/+$", "");
    }

    private void listen() {
        int port = URI.create(base).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        requests.add(path + "?" + raw);
        Map<String, String> p = parse(raw);
        if (path.equals("/api/qq_member")) {
            String openid = get(p, "openid");
            if (openid.isEmpty()) {
                send(ex, 400, TEXT, "openid missing");
            } else {
                send(ex, 200, TEXT, base + "/h5/qq_member.html?gid=" + enc(get(p, "gid")) + "&sid=" + enc(get(p, "sid"))
                        + "&role=" + enc(get(p, "role")) + "&openid=" + enc(openid));
            }
            return;
        }
        boolean paid = orders.contains(get(p, "extra_info"));
        String json = switch (path) {
            case "/api/activate" -> get(p, "game_id").isEmpty()
                    ? obj("code", 0, "msg", "game_id missing") : obj("code", 1, "msg", "success");
            case "/h5/api/tj.php" -> tj(p);
            case "/api/switch_login" -> obj("code", relay() ? 1 : 2);
            case "/api/switch_pay" -> relay()
                    ? obj("code", 1, "url", base + "/h5/pay.html?game_id=" + enc(get(p, "game_id")) + "&username="
                            + enc(get(p, "username")) + "&amount=" + enc(get(p, "amount")) + "&extra_info=" + enc(get(p, "extra_info")))
                    : obj("code", 2, "rate", settings.get("rate"));
            case "/api/user" -> user(p);
            case "/api/order" -> get(p, "username").isEmpty() ? obj("code", 0, "msg", "username missing")
                    : !positive(get(p, "amount")) ? obj("code", 0, "msg", "amount must be a positive number")
                    : obj("code", 1, "msg", "success", "data", new Object[] {"order_id", newOrder()});
            case "/api/pay_check" -> paid ? obj("status", "0", "msg", "success") : obj("status", "1", "msg", "order not found");
            case "/h5/api/combine_sdk/pay.php" -> obj("code", 1, "data", obj("status", paid ? "0" : "1"));
            case "/api/role" -> keepRole(p) ? obj("code", 1, "msg", "success") : obj("code", 0, "msg", "role_id missing");
            case "/api/update" -> update(p);
            case "/api/real_name" -> get(p, "name").trim().isEmpty() ? obj("result", 400, "msg", "姓名不能为空")
                    : !get(p, "id_card").matches("\\d{17}[\\dX]") ? obj("result", 400, "msg", "身份证号码格式不正确")
                    : obj("result", 200, "msg", "实名认证成功");
            case "/api/ml_order" -> positive(get(p, "price"))
                    ? obj("code", 1, "data", new Object[] {"order_id", newOrder()})
                    : obj("code", 0, "msg", "price must be a positive number");
            default -> null;
        };
        if (json == null) {
            send(ex, 404, TEXT, "not found");
        } else {
            send(ex, 200, JSON, json);
        }
    }

    private boolean relay() {
        return settings.get("relay") == 1;
    }

    private String tj(Map<String, String> p) {
        if (get(p, "game_id").isEmpty()) {
            return obj("code", 0, "data", obj("msg", "fail"));
        }
        keepRole(p); // role data when it has a role_id, else an activation
        return obj("code", 1, "data", obj("msg", "success"));
    }

    private boolean keepRole(Map<String, String> p) {
        if (get(p, "role_id").isEmpty()) {
            return false;
        }
        roles.put(get(p, "game_id") + "|" + get(p, "role_id"), p);
        return true;
    }

    private String user(Map<String, String> p) {
        String openId = get(p, "openID");
        if (openId.isEmpty()) {
            return obj("code", 0, "msg", "openID missing");
        }
        String name = get(p, "cp") + "_" + openId;
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String[] u;
        boolean first;
        synchronized (users) {
            u = users.get(name);
            first = u == null;
            if (first) {
                u = new String[] {String.valueOf(10001 + users.size()), now};
                users.put(name, u);
            }
        }
        return obj("code", 1, "msg", "success", "data", new Object[] {"uid", u[0], "username", name, "token", hex(),
                "timestamp", now, "session_id", hex(), "money", "0", "register_time", u[1], "is_register", first ? 1 : 0});
    }

    private String update(Map<String, String> p) {
        int latest = settings.get("latest");
        int version;
        try {
            version = Integer.parseInt(get(p, "version_code").trim());
        } catch (NumberFormatException e) {
            return obj("code", 0, "msg", "version_code missing");
        }
        return version < latest
                ? obj("code", 1, "data", new Object[] {"url", base + "/download/" + enc(get(p, "game_id")) + "_" + latest + ".apk"})
                : obj("code", 0, "msg", "latest");
    }

    private String newOrder() {
        String id = String.format("%d%05d", System.currentTimeMillis() / 1000, seq.incrementAndGet() % 100000);
        orders.add(id);
        return id;
    }

    private static boolean positive(String s) {
        try {
            return Double.parseDouble(s.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String hex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Splits the form body k=v&k=v at the first '=' and URL-decodes each value. */
    static Map<String, String> parse(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            p.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    /** A JSON object from key, value pairs: Number as is, Object[] as a nested object, anything else as a string. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i > 0 ? "," : "").append(quote(kv[i].toString())).append(':')
                    .append(v instanceof Object[] a ? obj(a) : v instanceof Number ? v.toString() : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
