/*
 * Stand-in for the app's servers (hall, avatar and message services), for tests and the start; not the real servers.
 * Used as the JVM's HTTP proxy; routes by host + path; answers from the request and its in-memory state,
 * seeded from the data folder (accounts, games, ads, version, messages JSON; files/ served under /files/).
 */
package com.lannonia.helper.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String SALT = "YOUR_SIGN_SALT";
    private static final String AVATAR_URL = "http://avatar.example/AvatarServer/files/";
    private static final Set<String> HALL = Set.of("helper.example", "api.example", "mobilehelper.example");
    private static final Set<String> AVATAR = Set.of("avatar.example", "hyapp.gfs.example");
    private static final Set<String> MSG = Set.of("msg.service.example", "msg.example");

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path files;
    private final SecureRandom random = new SecureRandom();
    // State, guarded by this.
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, Object> defaults;
    private final List<Object> games;
    private final Object ads;
    private final Map<String, Object> version;
    private final Map<String, List<Object>> messages = new LinkedHashMap<>();
    private final Set<String> markedRead = new HashSet<>(), deleted = new HashSet<>(); // "user\0id"
    private final Map<String, Integer> avatarVersion = new HashMap<>();
    private final Map<String, byte[]> avatarFiles = new HashMap<>(); // "user/file" -> bytes
    private final List<String> actions = new ArrayList<>();

    private record Reply(int code, String type, byte[] body) {
        static Reply json(Object o) { return new Reply(200, JSON, toJson(o).getBytes(UTF_8)); }
        static Reply text(int code, String text) { return new Reply(code, "text/plain; charset=utf-8", text.getBytes(UTF_8)); }
        static Reply notFound() { return text(404, "Not Found"); }
    }

    @SuppressWarnings("unchecked")
    private StubServer(Path dataDir) throws IOException {
        files = dataDir.resolve("files").toAbsolutePath().normalize();
        Map<String, Object> acc = (Map<String, Object>) read(dataDir, "accounts.json");
        defaults = (Map<String, Object>) acc.get("defaults");
        for (Object a : (List<Object>) acc.get("accounts")) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) a);
            accounts.put((String) m.get("userName"), m);
        }
        games = (List<Object>) read(dataDir, "games.json");
        ads = read(dataDir, "ads.json");
        version = (Map<String, Object>) read(dataDir, "version.json");
        ((Map<String, Object>) read(dataDir, "messages.json")).forEach((k, v) -> messages.put(k, (List<Object>) v));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StubServer start(Path dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.server.start();
        return s;
    }

    public static Path defaultData() {
        return Paths.get(System.getProperty("user.dir")).resolve(Paths.get("stubs/server/data"));
    }

    public int port() { return server.getAddress().getPort(); }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The recorded userAction lines, "account:gameId:action". */
    public synchronized List<String> actions() { return new ArrayList<>(actions); }

    /** The service's operator sends a new message of that appName to every user; returns its ID. */
    public synchronized long publish(String appName, String title) {
        long id = 1000 + messages.values().stream().mapToInt(List::size).sum();
        messages.computeIfAbsent(appName, k -> new ArrayList<>())
                .add(obj("ID", id, "Source", appName, "Title", title, "TitleImg", ""));
        return id;
    }

    /** Whether that user deleted the message. */
    public synchronized boolean isDeleted(String user, long id) { return deleted.contains(user + "\0" + id); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex; InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            Map<String, String> q = query(uri.getRawQuery());
            Reply r;
            try {
                synchronized (this) {
                    r = route(host, uri.getPath(), q, body);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = Reply.text(500, String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        }
    }

    private Reply route(String host, String path, Map<String, String> q, byte[] body) {
        if ((HALL.contains(host) || MSG.contains(host)) && path.startsWith("/files/")) return file(path.substring(7));
        if (HALL.contains(host)) {
            return switch (path) {
                case "/hall/accountlogin.do" -> login(q);
                case "/hall/register.do" -> register(q);
                case "/hall/getCoinBean.do" -> coinBean(q);
                case "/hall/updateUserInfo.do" -> updateUserInfo(q);
                case "/hall/userAction.do" -> userAction(q);
                case "/hall/getGameList.do" -> Reply.json(games);
                case "/hall/getLastVersion.do" -> {
                    Map<String, Object> m = obj("result", 1);
                    m.putAll(version);
                    yield Reply.json(m);
                }
                case "/hall/getAdList.do" -> Reply.json(ads);
                default -> Reply.notFound();
            };
        }
        if (AVATAR.contains(host)) {
            if (path.equals("/AvatarServer/services/GetAvatar.ashx")) return avatarInfo(q.getOrDefault("username", ""));
            if (path.equals("/AvatarServer/services/UploadAvatarByStream.ashx")) return upload(body);
            if (path.startsWith("/AvatarServer/files/")) {
                byte[] b = avatarFiles.get(path.substring(20));
                return b == null ? Reply.notFound() : new Reply(200, "image/png", b);
            }
            return Reply.notFound();
        }
        if (MSG.contains(host) && path.matches("/WebAPI/MobileMessage/(Count|List|SetMarkRead|Delete|Index)"))
            return message(path.substring(22), q);
        return Reply.notFound();
    }

    private Reply file(String name) {
        Path p = files.resolve(name).normalize();
        if (!p.startsWith(files) || !Files.isRegularFile(p)) return Reply.notFound();
        try {
            return new Reply(200, name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(p));
        } catch (IOException e) {
            return Reply.notFound();
        }
    }

    // ---- hall ----

    private Reply login(Map<String, String> q) {
        String account = q.getOrDefault("account", ""), password = decodePassword(q.get("password"));
        if (account.equals("guest") && "".equals(password)) {
            Map<String, Object> g = accounts.get("guest");
            if (g == null) g = newAccount("guest", (String) defaults.get("guestRoleName"), "");
            return loggedIn(g);
        }
        Map<String, Object> a = null;
        if ("1".equals(q.get("accountType"))) {
            for (Map<String, Object> m : accounts.values())
                if (account.equals(m.get("email")) || account.equals(m.get("phone"))) a = m;
        } else {
            a = accounts.get(account);
        }
        if (a == null) return answer("result", 2, "message", "账号不存在");
        if (password == null || !password.equals(a.get("password")))
            return answer("result", 2, "message", "账号或密码错误");
        return loggedIn(a);
    }

    private Reply register(Map<String, String> q) {
        String account = q.getOrDefault("account", ""), role = q.getOrDefault("roleName", "");
        String password = decodePassword(q.get("password"));
        if (account.isEmpty() || role.isEmpty() || password == null || password.isEmpty())
            return answer("result", 4, "message", "请填写用户名、角色名和密码");
        if (accounts.containsKey(account)) return answer("result", 3, "message", "用户名已存在");
        return loggedIn(newAccount(account, role, password));
    }

    private Map<String, Object> newAccount(String user, String role, String password) {
        Map<String, Object> m = obj("userName", user, "password", password, "roleName", role, "male", 1L,
                "born", "19700101", "state", "", "city", "", "coin", defaults.get("coin"), "gameBean", defaults.get("gameBean"));
        accounts.put(user, m);
        return m;
    }

    private Reply loggedIn(Map<String, Object> a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        a.put("roleCert", HexFormat.of().formatHex(b));
        Map<String, Object> m = obj("result", 1);
        for (String k : List.of("userName", "roleName", "roleCert", "male", "born", "state", "city", "coin", "gameBean"))
            m.put(k, a.get(k));
        return Reply.json(m);
    }

    private Reply coinBean(Map<String, String> q) {
        Map<String, Object> a = accounts.get(q.getOrDefault("userName", ""));
        if (a == null || !Objects.equals(a.get("roleName"), q.get("roleName"))
                || a.get("roleCert") == null || !a.get("roleCert").equals(q.get("roleCert")))
            return answer("result", 0, "message", "登录已失效，请重新登录");
        return answer("result", 1, "userName", a.get("userName"), "coin", a.get("coin"), "gameBean", a.get("gameBean"));
    }

    private Reply updateUserInfo(Map<String, String> q) {
        Map<String, Object> a = accounts.get(q.getOrDefault("userName", ""));
        if (a == null) return answer("result", 0, "message", "用户不存在");
        String male = q.getOrDefault("male", "");
        if (!male.matches("[01]")) return answer("result", 0, "message", "参数错误");
        a.put("male", Long.valueOf(male));
        for (String k : List.of("born", "state", "city")) a.put(k, q.getOrDefault(k, ""));
        return answer("result", 1);
    }

    private Reply userAction(Map<String, String> q) {
        String gameId = q.getOrDefault("gameId", "");
        boolean known = false;
        for (Object g : games) known |= gameId.equals(((Map<?, ?>) g).get("game_id"));
        if (!known) return answer("result", 0, "message", "游戏不存在");
        actions.add(q.getOrDefault("account", "") + ":" + gameId + ":" + q.getOrDefault("action", ""));
        return answer("result", 1);
    }

    /** Base64 of UTF-8 to the text; null when not valid Base64. */
    private static String decodePassword(String p) {
        try {
            return p == null ? null : new String(Base64.getDecoder().decode(p.trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- avatars ----

    private Reply avatarInfo(String user) {
        Integer v = avatarVersion.get(user);
        if (v == null) return answer("Result", 0, "Message", "未设置头像");
        String base = AVATAR_URL + URLEncoder.encode(user, UTF_8).replace("+", "%20") + "/head_";
        return Reply.json(obj("Result", 1, "Data", obj("UserName", user, "Avatars", List.of(
                obj("Width", 200, "Height", 200, "Url", base + "200_v" + v + ".png"),
                obj("Width", 100, "Height", 100, "Url", base + "100_v" + v + ".png")))));
    }

    private Reply upload(byte[] body) {
        Map<String, byte[]> parts = multipart(body, "AaB03x");
        String user = parts.containsKey("username") ? new String(parts.get("username"), UTF_8) : "";
        byte[] img = parts.get("body");
        if (user.isEmpty() || img == null || img.length == 0)
            return answer("Result", 0, "Message", "上传数据无效");
        int v = avatarVersion.getOrDefault(user, 0) + 1;
        avatarVersion.put(user, v);
        avatarFiles.put(user + "/head_200_v" + v + ".png", img);
        avatarFiles.put(user + "/head_100_v" + v + ".png", img);
        return avatarInfo(user);
    }

    /** Field name to content bytes, split by bytes: each part runs from "--boundary" to the next "\r\n--boundary". */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(UTF_8), blank = "\r\n\r\n".getBytes(UTF_8);
        int at = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0); // the first may lack its CRLF
        while (at >= 0) {
            at += delim.length - 2;
            int headEnd = indexOf(body, blank, at), end = indexOf(body, delim, at);
            if (headEnd < 0 || end < 0 || headEnd > end) break; // the closing "--boundary--", or malformed
            String head = new String(body, at, headEnd - at, UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, end));
            at = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- messages ----

    private Reply message(String op, Map<String, String> q) {
        String user = q.getOrDefault("UserId", "");
        if (!md5Hex(user + SALT).equals(q.get("sign"))) return answer("State", 0, "Message", "签名错误");
        List<Map<?, ?>> open = new ArrayList<>();
        for (Object o : messages.getOrDefault(q.getOrDefault("appName", ""), List.of())) {
            String key = user + "\0" + ((Map<?, ?>) o).get("ID");
            if (!markedRead.contains(key) && !deleted.contains(key)) open.add((Map<?, ?>) o);
        }
        Map<?, ?> msg = byId(q.get("id"));
        if (msg == null && !op.equals("Count") && !op.equals("List")) return answer("State", 0, "Message", "消息不存在");
        switch (op) {
            case "Count":
                return answer("State", 1, "Count", open.size());
            case "List":
                String ps = q.getOrDefault("pageSize", "20");
                List<Object> data = new ArrayList<>();
                for (Map<?, ?> m : open.subList(0, Math.min(ps.matches("\\d{1,6}") ? Integer.parseInt(ps) : 20, open.size()))) {
                    Map<String, Object> item = obj("ID", m.get("ID"), "Source", m.get("Source"), "Title", m.get("Title"), "MarkRead", false);
                    if (m.containsKey("Content")) item.put("Content", m.get("Content"));
                    else item.put("TitleImg", m.get("TitleImg"));
                    data.add(item);
                }
                return answer("State", 1, "Data", data);
            case "SetMarkRead":
            case "Delete":
                (op.equals("Delete") ? deleted : markedRead).add(user + "\0" + msg.get("ID"));
                return answer("State", 1);
            default: // Index
                String text = String.valueOf(msg.containsKey("Content") ? msg.get("Content") : msg.get("Source"));
                return new Reply(200, "text/html; charset=utf-8", page(String.valueOf(msg.get("Title")), text.replace("\\n", "\n")));
        }
    }

    private Map<?, ?> byId(String id) {
        for (List<Object> l : messages.values())
            for (Object o : l) if (String.valueOf(((Map<?, ?>) o).get("ID")).equals(id)) return (Map<?, ?>) o;
        return null;
    }

    private static byte[] page(String title, String text) {
        String t = esc(title);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p>" + esc(text).replace("\n", "<br>") + "</p></body></html>").getBytes(UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small helpers: query, hashes, JSON ----

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    private static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply answer(Object... kv) { return Reply.json(obj(kv)); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object read(Path dir, String name) throws IOException {
        return new JsonReader(Files.readString(dir.resolve(name), UTF_8)).value();
    }

    private static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> || o instanceof Collection<?>) {
            boolean isMap = o instanceof Map<?, ?>;
            b.append(isMap ? '{' : '[');
            String sep = "";
            for (Object x : isMap ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (isMap) {
                    write(b, String.valueOf(((Map.Entry<?, ?>) x).getKey()));
                    b.append(':');
                    x = ((Map.Entry<?, ?>) x).getValue();
                }
                write(b, x);
            }
            b.append(isMap ? '}' : ']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char ch : s.toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        } else {
            b.append(o); // numbers, booleans, null
        }
    }

    /** Minimal JSON reader for the data files: objects, arrays, strings, numbers, true/false/null. */
    private static final class JsonReader {
        private final String s;
        private int i;

        JsonReader(String s) { this.s = s; }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean isObj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == (isObj ? '}' : ']')) { i++; return isObj ? m : l; }
                do {
                    if (isObj) {
                        String k = (String) value();
                        skip();
                        i++; // ':'
                        m.put(k, value());
                    } else {
                        l.add(value());
                    }
                    skip();
                } while (s.charAt(i++) == ',');
                return isObj ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    int k = "nrtbf".indexOf(c);
                    if (k >= 0) c = "\n\r\t\b\f".charAt(k);
                    else if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                }
                return b.toString();
            }
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new IllegalArgumentException("bad JSON at " + i);
            String n = s.substring(st, i);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
