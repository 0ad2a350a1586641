// Stand-in for the app's HTTP backend (for tests and local runs only): serves backend/data.json
// through the endpoints of RetrofitAPIService using the JDK's built-in HTTP server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBackend {

    private static final String TOKEN_PATH = "/apiadmin/register/getTokenForApp";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Known paths and the HTTP method each one takes. */
    private static final Map<String, String> METHODS = new HashMap<String, String>();
    static {
        for (String p : new String[]{TOKEN_PATH, "/app/loginForApp", "/api/zyy/appVersion",
                "/api/zyy/getIndexInfo", "/api/zyy/getOrgByParentCode", "/api/zyy/getZyyOrgInfo",
                "/api/zyy/getOrgNews", "/api/zyy/getZyyOrgByPro"}) {
            METHODS.put(p, "POST");
        }
        METHODS.put("/api/zyy/getZyyTopic", "GET");
    }

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService pool;
    /** appKey -> (token -> issue time in ms); guarded by itself. */
    private final Map<String, Map<String, Long>> tokens = new HashMap<String, Map<String, Long>>();

    private StubBackend(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start(int port) {
        try (InputStream in = StubBackend.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("backend/data.json is not on the class path");
            return start(port, new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static StubBackend start(int port, String dataJson) {
        try {
            return new StubBackend(port, JsonParser.parseString(dataJson).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The live data; every request reads it afresh. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl()); // the non-daemon dispatcher thread keeps serving
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String path = ex.getRequestURI().getPath();
            String method = METHODS.get(path);
            if (method == null) {
                status = 404;
                answer = msg("404", "接口不存在: " + path);
            } else if (!method.equals(ex.getRequestMethod())) {
                status = 405;
                answer = msg("405", "请求方法错误");
            } else {
                Map<String, String> p = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                if ("POST".equals(method)) {
                    parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                }
                answer = TOKEN_PATH.equals(path) || tokenValid(p.get("appKey"), p.get("appToken"))
                        ? answer(path, p) : msg("401", "token无效或已过期");
            }
        } catch (RuntimeException e) {
            answer = msg("500", "服务器内部错误: " + e);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- tokens ----

    private long lifetime() {
        JsonElement e = data.get("tokenLifetimeMillis");
        return e == null || e.isJsonNull() ? 7200000L : e.getAsLong();
    }

    private String issueToken(String appKey) {
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis(), life = lifetime();
        synchronized (tokens) {
            Map<String, Long> m = tokens.get(appKey);
            if (m == null) tokens.put(appKey, m = new HashMap<String, Long>());
            for (Iterator<Long> it = m.values().iterator(); it.hasNext(); ) {
                if (now - it.next() >= life) it.remove(); // forget expired tokens
            }
            m.put(token, now);
        }
        return token;
    }

    private boolean tokenValid(String appKey, String token) {
        Long issued;
        synchronized (tokens) {
            Map<String, Long> m = tokens.get(appKey);
            issued = m == null ? null : m.get(token);
        }
        return issued != null && System.currentTimeMillis() - issued < lifetime();
    }

    // ---- endpoints ----

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case TOKEN_PATH: {
                String appKey = p.get("appKey");
                if (appKey == null || appKey.isEmpty()) return msg("400", "appKey不能为空");
                JsonObject r = new JsonObject();
                r.addProperty("token", issueToken(appKey));
                r.addProperty("remainingTime", lifetime());
                return ok(r);
            }
            case "/app/loginForApp": {
                JsonObject acc = obj(data, "account");
                boolean match = acc != null && p.containsKey("accountName")
                        && str(acc, "accountName").equals(p.get("accountName"))
                        && str(acc, "accountPassword").equals(p.get("accountPassword"));
                return match ? msg("200", "登录成功") : msg("500", "账号或密码错误");
            }
            case "/api/zyy/appVersion": {
                JsonObject v = obj(obj(data, "versions"), p.get("system"));
                if (v == null) return msg("404", "未找到该系统的版本信息");
                v = v.deepCopy();
                if (v.has("url")) v.addProperty("url", URI.create(baseUrl()).resolve(str(v, "url")).toString());
                return ok(v);
            }
            case "/api/zyy/getIndexInfo": {
                String name = p.containsKey("orgProvinceName") ? p.get("orgProvinceName") : "";
                JsonObject prov = null;
                for (JsonElement e : arr(data, "provinces")) {
                    JsonObject o = e.getAsJsonObject();
                    if (name.isEmpty() || name.equals(str(o, "showField")) || name.equals(str(o, "name"))) {
                        prov = o;
                        break;
                    }
                }
                if (prov == null) return msg("404", "该省份暂未开通");
                JsonObject r = new JsonObject();
                r.add("xyList", preview(obj(prov, "xy")));
                r.add("zyList", preview(obj(prov, "zy")));
                r.add("listProvince", provinceList());
                return ok(r);
            }
            case "/api/zyy/getOrgByParentCode": {
                JsonObject side = sideOf(p.get("orgParentCode"));
                if (side == null) return msg("404", "未找到该机构");
                JsonArray bases = new JsonArray();
                int nation = 0;
                for (JsonElement b : arr(side, "bases")) {
                    bases.add(withoutNews(b.getAsJsonObject()));
                    if ("国家级".equals(str(b.getAsJsonObject(), "orgLevelName"))) nation++;
                }
                int total = bases.size();
                JsonObject list = page(bases, p);
                list.addProperty("totalNum", String.valueOf(total));
                JsonObject r = new JsonObject();
                r.add("orgList", list);
                r.addProperty("nationBaseNum", String.valueOf(nation));
                r.addProperty("regionBaseNum", String.valueOf(total - nation));
                r.addProperty("resultTxt", "共" + total + "家基地，国家级" + nation + "家，省级" + (total - nation) + "家");
                return ok(r);
            }
            case "/api/zyy/getZyyOrgInfo": {
                String code = p.get("orgCode");
                JsonObject base = baseOf(code), side = base == null ? sideOf(code) : null;
                if (base == null && side == null) return msg("404", "未找到该基地");
                JsonObject r = new JsonObject();
                r.add("orgInfo", base != null ? withoutNews(base) : obj(side, "org"));
                r.add("newList", page(arr(base != null ? base : side, "news"), p));
                return ok(r);
            }
            case "/api/zyy/getOrgNews": {
                String code = p.get("orgCode");
                JsonObject owner = baseOf(code);
                if (owner == null) owner = sideOf(code);
                if (owner == null) owner = find(arr(data, "topics"), "topicCode", code);
                return owner == null ? msg("404", "未找到该机构或专题") : ok(page(arr(owner, "news"), p));
            }
            case "/api/zyy/getZyyTopic": {
                JsonArray r = new JsonArray();
                for (JsonElement t : arr(data, "topics")) r.add(withoutNews(t.getAsJsonObject()));
                return ok(r);
            }
            case "/api/zyy/getZyyOrgByPro": {
                JsonObject prov = find(arr(data, "provinces"), "id", p.get("orgProvince"));
                if (prov == null) return msg("404", "该省份暂未开通");
                int type = toInt(p.get("type"));
                JsonObject orgMap = new JsonObject(); // keeps insertion (data) order
                for (String s : type == 1 ? new String[]{"xy"} : type == 2 ? new String[]{"zy"} : new String[]{"xy", "zy"}) {
                    for (JsonElement e : arr(obj(prov, s), "bases")) {
                        String city = str(e.getAsJsonObject(), "orgCityName");
                        String key = city.isEmpty() ? "其它" : city;
                        if (!orgMap.has(key)) orgMap.add(key, new JsonArray());
                        orgMap.getAsJsonArray(key).add(withoutNews(e.getAsJsonObject()));
                    }
                }
                JsonObject r = new JsonObject();
                r.add("listProvince", provinceList());
                r.add("orgMap", orgMap);
                JsonObject answer = msg("200", "");
                answer.add("result", r);
                return answer;
            }
            default:
                throw new IllegalStateException("no handler for " + path);
        }
    }

    // ---- data helpers ----

    /** The xy or zy part ({org, news, bases}) whose org has this code, or null. */
    private JsonObject sideOf(String orgCode) {
        for (JsonElement e : arr(data, "provinces")) {
            for (String s : new String[]{"xy", "zy"}) {
                JsonObject side = obj(e.getAsJsonObject(), s);
                if (side != null && orgCode != null && orgCode.equals(str(obj(side, "org"), "orgCode"))) return side;
            }
        }
        return null;
    }

    private JsonObject baseOf(String orgCode) {
        for (JsonElement e : arr(data, "provinces")) {
            for (String s : new String[]{"xy", "zy"}) {
                JsonObject b = find(arr(obj(e.getAsJsonObject(), s), "bases"), "orgCode", orgCode);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Home preview of one side: its org and first 3 news items. */
    private static JsonObject preview(JsonObject side) {
        JsonObject r = new JsonObject();
        JsonArray news = new JsonArray();
        for (JsonElement n : arr(side, "news")) if (news.size() < 3) news.add(n);
        r.add("org", obj(side, "org"));
        r.add("news", news);
        return r;
    }

    private JsonArray provinceList() {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(data, "provinces")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "showField"}) o.addProperty(k, str(e.getAsJsonObject(), k));
            r.add(o);
        }
        return r;
    }

    /** One page of items plus totalPageNum; pageSize <= 0 means 10, pageNo < 1 means 1. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int size = toInt(p.get("pageSize")), no = toInt(p.get("pageNo"));
        if (size <= 0) size = 10;
        if (no < 1) no = 1;
        JsonArray list = new JsonArray();
        long from = (long) (no - 1) * size, to = Math.min(all.size(), from + size);
        for (long i = from; i < to; i++) list.add(all.get((int) i));
        JsonObject r = new JsonObject();
        r.add("queryList", list);
        r.addProperty("totalPageNum", String.valueOf((all.size() + (long) size - 1) / size));
        return r;
    }

    private static JsonObject withoutNews(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("news");
        return c;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value != null && e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null || key == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "200");
        r.add("result", result);
        return r;
    }

    private static JsonObject msg(String code, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("info", info);
        return r;
    }
}
