// Stand-in: the retail REST API of shop-api.example/api/v1/, worked on state loaded from seed.json.
package stubserver;

import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers retail API calls from in-memory lists deep-copied from a seed, which load must fill
 * first. load also turns the seed's day offsets into dates around today and registers a generated
 * PNG under MEDIA for each seed image name. call chooses the endpoint by method and path, finds
 * the caller by access token, and throws a Refusal with an HTTP status, a ret code and a message
 * when it rejects a request. A user with a store_id counts as a store manager, and visibleStores
 * and camera narrow that user to that store. Scores, ranks and close rates are computed from the
 * stores' figures whenever they are asked for.
 */
class RetailApi {
    static final String MEDIA = "http://shop-api.example/media/";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> RANK_KEYS = Arrays.asList("health", "close_rate", "month_completion");
    static final String[] RANGES = {"90-100", "80-89", "70-79", "60-69", "60以下"};

    private final Map<String, byte[]> media = new HashMap<>();
    private final List<String[]> sessions = new ArrayList<>(); // {access token, refresh token, user id}
    private JsonObject seed;
    private List<JsonObject> users, stores, cams, cats, articles, insps, backlogs, msgs, promos;
    private LocalDate today;
    private int seq;

    @SuppressWarnings("serial")
    static class Refusal extends RuntimeException {
        final int status, ret;

        Refusal(int status, int ret, String msg) {
            super(msg);
            this.status = status;
            this.ret = ret;
        }
    }

    static Refusal no(String msg) {
        return new Refusal(400, 20000, msg);
    }

    /** Fresh state from the seed; "days" in it count back from today, "due"/"from"/"to" forward. */
    synchronized void load(JsonObject s) {
        seed = s;
        today = LocalDate.now();
        seq = 1000;
        sessions.clear();
        media.clear();
        users = list("users");
        stores = list("stores");
        cams = list("cameras");
        cats = list("categories");
        articles = list("articles");
        insps = list("inspections");
        backlogs = list("backlogs");
        msgs = list("messages");
        promos = list("promotions");
        for (JsonObject u : users) {
            u.addProperty("avatar", str(u, "avatar").isEmpty() ? "" : image(str(u, "avatar")));
            u.add("update_time", u.get("create_time"));
        }
        for (JsonObject c : cams) c.addProperty("image", image("snap-" + num(c, "cid") + ".png"));
        for (JsonObject c : cats) c.addProperty("pic", image(str(c, "pic")));
        JsonArray items = s.getAsJsonArray("items");
        for (JsonObject i : insps) {
            JsonArray content = new JsonArray(), scores = i.getAsJsonArray("scores");
            for (int k = 0; k < items.size(); k++) {
                JsonArray it = items.get(k).getAsJsonArray();
                content.add(o("title", it.get(0), "detail", it.get(1), "inspect_score", scores.get(k)));
            }
            i.add("evaluation", o("image", images(i.getAsJsonArray("images")), "content", content));
            i.addProperty("datetime", stamp(num(i, "days"), str(i, "time")));
        }
        for (JsonObject b : backlogs) {
            b.add("description", o("text", b.get("text"), "image", images(b.getAsJsonArray("images"))));
            b.addProperty("create_time", stamp(num(b, "days"), "09:00:00"));
            b.addProperty("update_time", b.has("reply_days") ? stamp(num(b, "reply_days"), "17:30:00") : str(b, "create_time"));
            b.addProperty("deadline", num(b, "due") == null ? "" : day(-num(b, "due")));
        }
        for (JsonObject m : msgs) m.addProperty("create_time", stamp(num(m, "days"), str(m, "time")));
        for (JsonObject p : promos) {
            p.addProperty("start_date", day(-num(p, "from")));
            p.addProperty("end_date", day(-num(p, "to")));
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key).deepCopy()) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonArray images(JsonArray names) {
        JsonArray a = new JsonArray();
        for (JsonElement e : names) a.add(image(e.getAsString()));
        return a;
    }

    /** A placeholder picture for a seed image name; returns its URL. */
    private String image(String name) {
        media.put(name, solidPng(name.hashCode()));
        return MEDIA + name;
    }

    /** Seed times of today stay in the past (and today), so that new entries sort after them. */
    private String stamp(int daysAgo, String time) {
        LocalDateTime t = today.minusDays(daysAgo).atTime(LocalTime.parse(time)), now = LocalDateTime.now().minusSeconds(1);
        if (t.isAfter(now)) t = now.isBefore(today.atStartOfDay()) ? today.atStartOfDay() : now;
        return t.format(TS);
    }

    private String day(int daysAgo) {
        return today.minusDays(daysAgo).toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TS);
    }

    // ---------- helpers ----------

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(f.apply(x));
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static Integer intArg(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null || v.trim().isEmpty()) return null;
        if (!v.trim().matches("-?\\d{1,9}")) throw no(k + "格式错误");
        return Integer.valueOf(v.trim());
    }

    static String opt(Map<String, String> a, String k) {
        return a.get(k) == null ? "" : a.get(k).trim();
    }

    static String text(Map<String, String> a, String k, String what) {
        if (opt(a, k).isEmpty()) throw no(what + "不能为空");
        return opt(a, k);
    }

    static LocalDate date(String v) {
        try {
            return LocalDate.parse(v.trim().substring(0, Math.min(10, v.trim().length())));
        } catch (RuntimeException e) {
            throw no("日期格式错误");
        }
    }

    static <T> List<T> page(List<T> l, Map<String, String> a) {
        Integer p = intArg(a, "page"), lim = intArg(a, "limit");
        long size = lim == null || lim <= 0 ? 20 : lim, from = Math.min(l.size(), ((p == null || p < 1 ? 1 : p) - 1) * size);
        return l.subList((int) from, (int) Math.min(l.size(), from + size));
    }

    static <T> List<T> where(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject byId(List<JsonObject> l, String key, Integer id) {
        for (JsonObject o : l) if (id != null && id.equals(num(o, key))) return o;
        return null;
    }

    private JsonObject user(Integer id) {
        return byId(users, "id", id);
    }

    private JsonObject store(Integer id) {
        return byId(stores, "id", id);
    }

    private static boolean isManager(JsonObject u) {
        return num(u, "store_id") != null;
    }

    private static boolean same(JsonObject x, String k, JsonObject y, String k2) {
        return Objects.equals(num(x, k), num(y, k2));
    }

    private static String name(JsonObject u) {
        String n = str(u, "nickname");
        return n == null || n.isEmpty() ? str(u, "username") : n;
    }

    private JsonObject manager(JsonObject s) {
        for (JsonObject u : users) if (same(u, "store_id", s, "id")) return u;
        return null;
    }

    private List<JsonObject> visibleStores(JsonObject me) {
        return isManager(me) ? where(stores, s -> same(s, "id", me, "store_id")) : stores;
    }

    /** The store named by store_id; a store manager's own store when it is left out or 0. */
    private JsonObject storeArg(JsonObject me, Map<String, String> a, boolean own) {
        Integer id = intArg(a, "store_id");
        if ((id == null || id == 0) && isManager(me)) id = num(me, "store_id");
        JsonObject s = store(id);
        if (s == null) throw no(id == null || id == 0 ? "请选择门店" : "门店不存在");
        if (own && isManager(me) && !same(s, "id", me, "store_id")) throw no("无权操作该门店");
        return s;
    }

    private JsonObject camera(JsonObject me, String cid) {
        JsonObject c = byId(cams, "cid", intArg(Collections.singletonMap("cid", cid), "cid"));
        if (c == null) throw no("镜头不存在");
        if (isManager(me) && !same(c, "store", me, "store_id")) throw no("无权操作该镜头");
        return c;
    }

    private JsonObject me(Map<String, String> a) {
        for (String[] s : sessions) if (s[0].equals(a.get("access_token"))) return user(Integer.valueOf(s[2]));
        throw new Refusal(401, 20100, "认证失败");
    }

    private JsonObject issue(JsonObject u) {
        String[] s = {"at" + UUID.randomUUID().toString().replace("-", ""), "rt" + UUID.randomUUID().toString().replace("-", ""), "" + num(u, "id")};
        sessions.add(s);
        return o("access_token", s[0], "refresh_token", s[1], "is_store_manager", isManager(u));
    }

    private void message(Integer user, String title, String content, JsonObject info) {
        msgs.add(o("id", ++seq, "user", user, "type", 100, "title", title, "content", content, "create_time", now(), "read", false, "info", info));
    }

    private static JsonObject parse(String text, String what) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw no(what + "格式错误");
        }
    }

    // ---------- figures computed from the state ----------

    static int score(JsonObject s) {
        double d = 0;
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("deduct").entrySet()) d += e.getValue().getAsJsonArray().get(3).getAsDouble();
        return (int) Math.round(100 - d);
    }

    /** Yesterday's close rate in percent, null when there is none. */
    static Float closeRate(JsonObject s) {
        JsonElement r = s.getAsJsonArray("kpi").get(0).getAsJsonArray().get(2);
        return r.isJsonNull() ? null : r.getAsFloat() * 100;
    }

    static float completion(JsonObject s) {
        return num(s, "goal") == 0 ? 0 : num(s, "month_sales") * 100f / num(s, "goal");
    }

    static int metric(JsonObject s, String key) {
        if (key.equals("health")) return score(s);
        Float v = key.equals("close_rate") ? closeRate(s) : (Float) completion(s);
        return v == null ? 0 : Math.round(v);
    }

    private int rank(JsonObject s, String key) {
        int v = metric(s, key);
        return 1 + (int) stores.stream().filter(x -> metric(x, key) > v).count();
    }

    /** 1 when the rank rose since the seed's previous ranks, -1 when it fell. */
    private int cmp(JsonObject s, String key) {
        return Integer.signum(s.getAsJsonArray("prev").get(RANK_KEYS.indexOf(key)).getAsInt() - rank(s, key));
    }

    private boolean inspectedToday(JsonObject s) {
        return insps.stream().anyMatch(i -> same(i, "store", s, "id") && str(i, "datetime").startsWith(today.toString()));
    }

    // ---------- JSON views ----------

    private JsonObject userJson(JsonObject u) {
        return o("id", u.get("id"), "username", u.get("username"), "company_id", 1, "priv_id", isManager(u) ? 2 : 1, "nickname", u.get("nickname"),
                "email", u.get("email"), "mobile", u.get("mobile"), "addition_info", u.get("addition_info"), "template_id", 1,
                "avatar", u.get("avatar"), "status", 1, "create_time", u.get("create_time"), "update_time", u.get("update_time"));
    }

    private JsonObject backlogJson(JsonObject b, boolean detail) {
        JsonObject to = user(num(b, "to")), by = user(num(b, "by"));
        return o("id", b.get("id"), "title", b.get("title"), "description", b.get("description"), "deadline", b.get("deadline"),
                "create_time", b.get("create_time"), "update_time", b.get("update_time"), "is_closed", bool(b, "closed"),
                "latest_reply", b.get("reply"), "creator", o("user_id", by.get("id"), "username", by.get("username"), "nickname", by.get("nickname")),
                "assigned_to", detail ? o("user_id", to.get("id"), "username", to.get("username"), "store_id", to.get("store_id"),
                        "store_name", store(num(to, "store_id")).get("name"))
                        : o("user_id", to.get("id"), "username", to.get("username"), "nickname", to.get("nickname")));
    }

    private JsonObject inspectionJson(JsonObject i, boolean full) {
        int total = 0;
        for (JsonElement c : i.getAsJsonObject("evaluation").getAsJsonArray("content")) total += c.getAsJsonObject().get("inspect_score").getAsInt();
        JsonObject o = o("store_id", i.get("store"), "store_name", store(num(i, "store")).get("name"), "inspect_score", total, "datetime", i.get("datetime"));
        if (full) {
            o.add("evaluation", i.get("evaluation"));
            o.add("remark", i.get("remark"));
        }
        return o;
    }

    private JsonObject articles(Predicate<JsonObject> p, Map<String, String> a) {
        List<JsonObject> l = where(articles, p);
        l.sort(Comparator.comparing((JsonObject x) -> num(x, "days")).thenComparing(x -> -num(x, "id")));
        return o("records_total", l.size(), "datalist", map(page(l, a), x -> o("id", x.get("id"), "cat_name", byId(cats, "id", num(x, "cat")).get("name"),
                "title", x.get("title"), "created_at", today.minusDays(num(x, "days")).atTime(9, 30).atZone(ZoneId.systemDefault()).toEpochSecond())));
    }

    private JsonObject detection(JsonObject s) {
        JsonObject detail = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("deduct").entrySet()) {
            JsonArray v = e.getValue().getAsJsonArray();
            detail.add(e.getKey(), o("growth_range", v.get(0), "this_sum_price", v.get(1), "avg_sum_price", v.get(2), "score_deducted", v.get(3)));
        }
        return o("store_id", s.get("id"), "store_name", s.get("name"), "score", score(s), "datetime", day(1), "detail", detail);
    }

    private static String addr(JsonObject c, String op) {
        return str(c, "status").matches("offline|none") ? "" : "http://shop-api.example/" + op + "/" + num(c, "cid") + ".m3u8";
    }

    private JsonObject backlogOf(JsonObject me, Map<String, String> a, boolean edit) {
        JsonObject b = byId(backlogs, "id", intArg(a, "backlog_id"));
        if (b == null || !same(b, "by", me, "id") && !same(b, "to", me, "id")) throw no("待办不存在");
        if (edit && !same(b, "by", me, "id")) throw no("只有发起人可以修改该待办");
        return b;
    }

    /** Fills a backlog from an add or edit body (description comes as JSON text). */
    private JsonObject fill(JsonObject b, Map<String, String> a) {
        String title = text(a, "title", "标题"), due = opt(a, "deadline").isEmpty() ? "" : date(a.get("deadline")).toString();
        JsonObject to = user(intArg(a, "assigned_to")), d = a.get("description") == null ? new JsonObject() : parse(a.get("description"), "description");
        if (to == null || !isManager(to)) throw no("请选择指派店长");
        if (!d.has("text")) d.addProperty("text", "");
        if (!d.has("image") || !d.get("image").isJsonArray()) d.add("image", new JsonArray());
        b.addProperty("title", title);
        b.add("description", d);
        b.add("to", to.get("id"));
        b.addProperty("deadline", due);
        b.addProperty("update_time", now());
        return to;
    }

    // ---------- the endpoints ----------

    /** Answers one call; path is relative to api/v1/, a holds the query and the JSON body's members. */
    synchronized JsonElement call(String method, String path, Map<String, String> a) {
        String p = path.replaceAll("/+$", "");
        String[] seg = p.split("/");
        if (p.matches("setting/device/capture/[^/]+")) return capture(camera(me(a), seg[3]));
        if (p.matches("setting/device/duration/id/[^/]+")) {
            JsonObject c = camera(me(a), seg[4]);
            Integer t = intArg(a, "play_time");
            c.addProperty("used", (c.has("used") ? num(c, "used") : 0) + (t == null || t < 0 ? 0 : t));
            return o("remain", Math.max(0, 3600 - num(c, "used")));
        }
        if (method.equals("POST") && p.matches("setting/device/[^/]+") && !p.endsWith("/list")) {
            JsonObject c = camera(me(a), seg[2]);
            c.addProperty("name", text(a, "device_name", "设备名称"));
            return o();
        }
        switch (method + " " + p) {
            case "POST user/signin": {
                for (JsonObject u : users) {
                    if (str(u, "username").equals(a.get("username")) && str(u, "password").equals(a.get("password"))) return issue(u);
                }
                throw no("用户名或密码错误");
            }
            case "POST user/refresh_token": {
                for (String[] s : sessions) {
                    if (s[1].equals(a.get("refresh_token"))) {
                        sessions.remove(s);
                        return issue(user(Integer.valueOf(s[2])));
                    }
                }
                throw no("登录已过期，请重新登录");
            }
            case "POST user/signout": {
                me(a);
                sessions.removeIf(s -> s[0].equals(a.get("access_token")));
                return o();
            }
            case "GET user/info": return userJson(me(a));
            case "POST user/info": {
                JsonObject u = me(a);
                u.addProperty("nickname", text(a, "nickname", "姓名"));
                if (a.get("addition_info") != null) u.add("addition_info", parse(a.get("addition_info"), "addition_info"));
                u.addProperty("update_time", now());
                return o();
            }
            case "POST user/reset_password": {
                JsonObject u = me(a);
                if (!str(u, "password").equals(a.get("old_password"))) throw no("原密码错误");
                if (text(a, "new_password", "新密码").length() < 6) throw no("密码至少6位");
                u.addProperty("password", opt(a, "new_password"));
                sessions.removeIf(s -> s[2].equals(str(u, "id")));
                return o();
            }
            case "GET store/list": {
                List<JsonObject> l = visibleStores(me(a));
                return o("records_total", l.size(), "datalist", map(page(l, a), s -> {
                    JsonObject m = manager(s);
                    return o("region_id", s.get("region"), "store_id", s.get("id"), "name", s.get("name"), "store_seller", s.get("seller"),
                            "address", s.get("address"), "business_area", str(s, "area"), "user_id", m.get("id"), "username", m.get("username"),
                            "nickname", m.get("nickname"), "store_director", name(m));
                }));
            }
            case "GET store/info": {
                JsonObject s = storeArg(me(a), a, false);
                return o("store_name", s.get("name"), "business_area", s.get("area"), "address", s.get("address"),
                        "store_seller", s.get("seller"), "store_director", name(manager(s)));
            }
            case "POST store/info": {
                JsonObject s = storeArg(me(a), a, true);
                String n = text(a, "store_name", "门店名称"), area = opt(a, "business_area");
                if (!area.matches("\\d{0,6}")) throw no("营业面积必须是整数");
                s.addProperty("name", n);
                if (!area.isEmpty()) s.addProperty("area", Integer.valueOf(area));
                if (a.get("address") != null) s.addProperty("address", opt(a, "address"));
                return o();
            }
            case "GET backlog/list":
            case "GET backlog/overview": {
                JsonObject me = me(a);
                Integer closed = intArg(a, "is_closed");
                List<JsonObject> l = where(backlogs, b -> same(b, isManager(me) ? "to" : "by", me, "id") && (closed == null || bool(b, "closed") == (closed == 1)));
                if (p.endsWith("overview")) {
                    long n = l.stream().filter(b -> bool(b, "closed")).count();
                    return o("closed_count", n, "open_count", l.size() - n);
                }
                l.sort(Comparator.comparing((JsonObject b) -> str(b, "update_time")).reversed());
                return map(page(l, a), b -> backlogJson(b, false));
            }
            case "GET backlog/detail": return backlogJson(backlogOf(me(a), a, false), true);
            case "POST backlog/add": {
                JsonObject me = me(a), b = o("by", me.get("id"), "create_time", now(), "closed", false);
                if (isManager(me)) throw no("店长不能下达待办");
                JsonObject to = fill(b, a);
                b.addProperty("id", ++seq);
                backlogs.add(b);
                message(num(to, "id"), "新待办", name(me) + "给您指派了待办：" + str(b, "title"), o("is_created", false, "backlog_id", b.get("id")));
                message(num(me, "id"), "待办已指派", "您给" + name(to) + "指派了待办：" + str(b, "title"), o("is_created", true, "backlog_id", b.get("id")));
                return o("backlog_id", b.get("id"));
            }
            case "POST backlog/edit": {
                JsonObject me = me(a), b = backlogOf(me, a, true), to = fill(b, a);
                message(num(to, "id"), "待办已修改", name(me) + "修改了待办：" + str(b, "title"), o("is_created", false, "backlog_id", b.get("id")));
                return o();
            }
            case "POST backlog/del": {
                backlogs.remove(backlogOf(me(a), a, true));
                return o();
            }
            case "POST store/inspect/record": {
                JsonObject me = me(a), s = storeArg(me, a, false), ev = parse(String.valueOf(a.get("evaluation")), "evaluation");
                if (!ev.has("content") || !ev.get("content").isJsonArray() || ev.getAsJsonArray("content").size() == 0) throw no("请填写考评项目");
                for (JsonElement e : ev.getAsJsonArray("content")) {
                    JsonObject c = e.getAsJsonObject();
                    Integer v = intArg(Collections.singletonMap("inspect_score", str(c, "inspect_score")), "inspect_score");
                    if (v == null) throw no("考评分数不能为空");
                    c.addProperty("inspect_score", v);
                }
                if (!ev.has("image") || !ev.get("image").isJsonArray()) ev.add("image", new JsonArray());
                JsonObject i = o("id", ++seq, "store", s.get("id"), "by", me.get("id"), "datetime", now(), "evaluation", ev,
                        "remark", opt(a, "remark"));
                insps.add(i);
                message(num(manager(s), "id"), "巡店考评", name(me) + "对" + str(s, "name") + "进行了巡店考评，得分"
                        + inspectionJson(i, false).get("inspect_score") + "/20", o("is_created", false, "store_id", s.get("id")));
                return o();
            }
            case "GET store/inspect/record": {
                JsonObject s = storeArg(me(a), a, false);
                String date = a.get("date") == null ? null : opt(a, "date");
                JsonObject last = insps.stream().filter(i -> same(i, "store", s, "id") && (date == null || str(i, "datetime").startsWith(date)))
                        .max(Comparator.comparing(i -> str(i, "datetime"))).orElse(null);
                if (last == null) {
                    return o("is_inspect", false, "last_inspect", o("store_id", s.get("id"), "store_name", s.get("name"), "evaluation", o("image", new JsonArray()), "remark", ""));
                }
                return o("is_inspect", date != null || inspectedToday(s), "last_inspect", inspectionJson(last, true));
            }
            case "GET groupdata/inspect/record": {
                JsonObject me = me(a);
                Integer sid = intArg(a, "store_id");
                String from = opt(a, "startDate").isEmpty() ? "" : date(a.get("startDate")).toString();
                String to = opt(a, "endDate").isEmpty() ? "9" : date(a.get("endDate")).toString();
                List<JsonObject> l = where(insps, i -> visibleStores(me).stream().anyMatch(s -> same(s, "id", i, "store")) && (sid == null || sid.equals(num(i, "store")))
                        && str(i, "datetime").substring(0, 10).compareTo(from) >= 0 && str(i, "datetime").substring(0, 10).compareTo(to) <= 0);
                l.sort(Comparator.comparing((JsonObject i) -> str(i, "datetime")).reversed());
                return map(l, i -> inspectionJson(i, false));
            }
            case "GET groupdata/inspect/overview": {
                List<JsonObject> l = visibleStores(me(a));
                return o("total", l.size(), "uninspected", l.stream().filter(s -> !inspectedToday(s)).count());
            }
            case "GET report/daily": {
                JsonObject s = storeArg(me(a), a, false);
                JsonArray kpi = s.getAsJsonArray("kpi");
                int ago = (int) (today.toEpochDay() - date(text(a, "date", "日期")).toEpochDay());
                if (ago < 1 || ago > kpi.size()) throw no("该日期暂无数据");
                JsonArray k = kpi.get(ago - 1).getAsJsonArray();
                return o("sales", json(List.of(o("month_goal", s.get("goal"), "sum_price", s.get("month_sales")))),
                        "core_kpi", o("this_period", json(Arrays.asList(k.get(0).getAsString(), k.get(1).getAsString(), k.get(2).isJsonNull() ? "--" : k.get(2).getAsString()))));
            }
            case "GET groupdata/rank/profile": {
                List<JsonObject> l = visibleStores(me(a));
                JsonArray d = new JsonArray();
                for (int i = 0; i < 5; i++) {
                    int r = i;
                    long n = l.stream().filter(s -> Math.min(4, Math.max(0, (99 - score(s)) / 10)) == r).count();
                    d.add(o("range_name", RANGES[i], "amount", n, "ratio", l.isEmpty() ? 0f : n * 100f / l.size()));
                }
                return d;
            }
            case "GET groupdata/rank/list": {
                String q = opt(a, "query"), order = String.valueOf(a.get("order_by"));
                List<JsonObject> l = where(visibleStores(me(a)), s -> str(s, "name").contains(q));
                if (order.matches("-?score")) l.sort(Comparator.comparing(s -> order.startsWith("-") ? -score(s) : score(s)));
                if (order.equals("store_name")) l.sort(Comparator.comparing(s -> str(s, "name")));
                return map(l, s -> o("store_id", s.get("id"), "store_name", s.get("name"), "score", score(s), "is_inspect", inspectedToday(s)));
            }
            case "GET store/rank/profile": return map(visibleStores(me(a)), s -> o("store_id", s.get("id"), "store_name", s.get("name"),
                    "score", (float) score(s), "score_rank", "" + rank(s, "health"), "score_rank_cmp", cmp(s, "health"), "datetime", day(1),
                    "month_goal", s.get("goal"), "close_rate", closeRate(s) == null ? 0f : closeRate(s), "close_rate_rank", "" + rank(s, "close_rate"),
                    "close_rate_cmp", cmp(s, "close_rate"), "month_completion", completion(s), "month_completion_rank", "" + rank(s, "month_completion"),
                    "month_completion_cmp", cmp(s, "month_completion")));
            case "GET store/rank/top_n": {
                me(a);
                String key = a.get("order_by");
                Integer n = intArg(a, "top_n");
                if (!RANK_KEYS.contains(key)) throw no("order_by无效");
                List<JsonObject> l = new ArrayList<>(stores);
                l.sort(Comparator.comparing((JsonObject s) -> rank(s, key)).thenComparing(s -> num(s, "id")));
                return map(l.subList(0, Math.min(l.size(), n == null ? 10 : Math.max(0, n))), s -> o("store_id", s.get("id"), "store_name", s.get("name"),
                        "rank", rank(s, key), "value", metric(s, key), "rank_cmp", cmp(s, key)));
            }
            case "GET store/rank/detail": {
                JsonObject me = me(a);
                return map(a.get("store_id") == null && !isManager(me) ? stores : List.of(storeArg(me, a, false)), this::detection);
            }
            case "POST store/promotion/add": {
                JsonObject s = storeArg(me(a), a, true);
                String text = text(a, "promotion", "活动详情");
                LocalDate from = date(text(a, "startDate", "开始时间")), to = date(text(a, "endDate", "结束时间"));
                if (to.isBefore(from)) throw no("结束时间不能小于开始时间");
                promos.add(o("store", s.get("id"), "text", text, "start_date", from.toString(), "end_date", to.toString()));
                return o();
            }
            case "GET store/promotion/list": {
                JsonObject s = storeArg(me(a), a, false);
                List<JsonObject> l = where(promos, x -> same(x, "store", s, "id"));
                l.sort(Comparator.comparing((JsonObject x) -> str(x, "start_date")).reversed());
                return map(page(l, a), x -> o("promotions", x.get("text"), "start_date", x.get("start_date"), "end_date", x.get("end_date")));
            }
            case "GET inbox": {
                JsonObject me = me(a);
                boolean unread = "1".equals(a.get("unread_only"));
                List<JsonObject> l = where(msgs, m -> same(m, "user", me, "id") && !(unread && bool(m, "read")));
                l.sort(Comparator.comparing((JsonObject m) -> str(m, "create_time")).thenComparing(m -> num(m, "id")).reversed());
                return o("records_total", l.size(), "datalist", map(page(l, a), m -> {
                    JsonObject info = m.getAsJsonObject("info").deepCopy();
                    info.addProperty("is_created", bool(info, "is_created"));
                    return o("msg_id", m.get("id"), "msg_type", m.get("type"), "title", m.get("title"), "content", m.get("content"),
                            "is_read", bool(m, "read"), "create_time", m.get("create_time"), "addition_info", info);
                }));
            }
            case "GET inbox/unread/profile": {
                JsonObject me = me(a);
                JsonArray d = new JsonArray();
                for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("msg_types").entrySet()) {
                    long n = msgs.stream().filter(m -> same(m, "user", me, "id") && !bool(m, "read") && t.getKey().equals(str(m, "type"))).count();
                    d.add(o("type_name", t.getValue(), "count", n, "msg_type", Integer.valueOf(t.getKey())));
                }
                return o("datalist", d);
            }
            case "GET article/list":
            case "GET article/search": {
                me(a);
                Integer cat = intArg(a, "category_id");
                String q = opt(a, "query");
                if (cat != null && byId(cats, "id", cat) == null) throw no("分类不存在");
                return articles(x -> (cat == null || cat.equals(num(x, "cat"))) && str(x, "title").contains(q), a);
            }
            case "GET article/category/list": {
                me(a);
                return o("records_total", cats.size(), "datalist", map(page(cats, a), c -> o("id", c.get("id"), "name", c.get("name"),
                        "pic", c.get("pic"), "created_at", c.get("created_at"))));
            }
            case "GET video/treelist": {
                boolean status = "1".equals(a.get("with_status"));
                return o("datalist", map(visibleStores(me(a)), s -> o("text", s.get("name"), "store_id", s.get("id"), "nodes",
                        map(where(cams, c -> same(c, "store", s, "id")), c -> o("text", c.get("name"), "value", c.get("cid"), "gid", c.get("gid"),
                                "camera_type", c.get("type"), "status", status ? c.get("status") : null, "serial", c.get("serial"), "image", c.get("image"))))));
            }
            case "GET video/videourl": {
                JsonObject c = camera(me(a), a.get("cid"));
                if (!String.valueOf(a.get("op")).matches("live|record")) throw no("op无效");
                return o("addr_url", addr(c, a.get("op")));
            }
            case "GET setting/device/list": {
                JsonObject s = storeArg(me(a), a, false);
                return o("datalist", map(page(where(cams, c -> same(c, "store", s, "id")), a), c -> o("id", c.get("cid"), "device_id", c.get("cid"),
                        "store_id", s.get("id"), "device_name", c.get("name"), "store_name", s.get("name"), "live_addr", addr(c, "live"),
                        "image", c.get("image"), "record_addr", addr(c, "record"))));
            }
            default:
                throw new Refusal(404, 20000, "接口不存在: " + method + " " + p);
        }
    }

    /** A new snapshot of a streaming camera; refusals carry the codes DeviceListAdapter maps. */
    private JsonObject capture(JsonObject c) {
        switch (str(c, "status")) {
            case "offline": throw no("trans_off");
            case "bound": throw no("no_trans");
            case "none": throw no("设备不存在");
        }
        if (bool(c, "snap_fail")) throw no("trans_on");
        c.addProperty("image", image("snap-" + num(c, "cid") + "-" + (++seq) + ".png"));
        return o("image", c.get("image"));
    }

    /** Keeps an uploaded file; returns the URL it is served at. */
    synchronized String upload(String fileName, byte[] data) {
        String name = "up" + (++seq) + "-" + String.valueOf(fileName).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        media.put(name, data);
        return MEDIA + name;
    }

    synchronized byte[] mediaFile(String name) {
        return media.get(name);
    }

    synchronized String title(String kind, Integer id) {
        JsonObject o = kind.equals("article") ? byId(articles, "id", id) : store(id);
        return o == null ? null : str(o, kind.equals("article") ? "title" : "name");
    }

    /** The P2P device id the device cloud knows for a camera serial, or null. */
    synchronized String p2pId(String serial) {
        for (JsonObject c : cams) if (serial != null && serial.equals(str(c, "serial"))) return str(c, "p2p");
        return null;
    }

    static byte[] solidPng(int seed) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int c = 0x404040 | (seed & 0xBFBFBF);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, x > 20 && x < 44 && y > 14 && y < 34 ? 0xFFFFFF - c : c);
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
