// A small stand-in for the shop server (base path /slim_kshop/) and for the OSS bucket "kshop" the app
// uploads pictures to. State lives in memory, seeded from /shopserver/seed.json on the class path.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class ShopServer {
    private static final String BASE = "/slim_kshop/", BUCKET = "kshop";

    private final HttpServer http;
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // cookie -> 用户id
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // OSS 对象
    /** OSS 拒收的对象名（测试上传失败用），reset 时清空 */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 1000;
    /** 以此开头的接口（如 "activities/closedactivities/"）回复失败，直到 reset（测试用） */
    public volatile String failing;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routes();
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.seed();
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("kshop.baseUrl=" + server.baseUrl());
        System.out.println("kshop.ossEndpoint=" + server.ossEndpoint());
    }

    public String baseUrl() {
        return ossEndpoint() + BASE;
    }

    public String ossEndpoint() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** 回到种子数据（测试之间用） */
    public void reset() throws IOException {
        tables.clear();
        objects.clear();
        failing = null;
        refused.clear();
        seed();
    }

    /** 一张表的实时数据（users, shops, members, banners, catelogs, products, details, cases, activities, awards, records, reserves, views, versions） */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** 上传到 OSS 的对象，键为 object key */
    public Map<String, byte[]> objects() {
        return objects;
    }

    // ---------------------------------------------------------------- 种子数据

    private void seed() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(resolve(row).getAsJsonObject());
                }
            }
        }
    }

    // "@day:N" -> 今天加 N 天的日期，"@time:N" -> 现在加 N 天的时间，"@base:x" -> 本服务器的 baseUrl + x
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolve(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("@")) {
            String v = e.getAsString(), arg = v.substring(v.indexOf(':') + 1);
            if (v.startsWith("@day:")) {
                return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(arg)).toString());
            } else if (v.startsWith("@time:")) {
                return new JsonPrimitive(LocalDateTime.now().plusDays(Long.parseLong(arg)).format(TIME));
            } else if (v.startsWith("@base:")) {
                return new JsonPrimitive(baseUrl() + arg);
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- 接口

    private void routes() {
        on("POST", "index.php/login/kshop_login", this::login);
        on("POST", "users/put/info", r -> {
            JsonObject user = find("users", "id", r.userId);
            if (user == null) throw new Fail(1, "请先登录");
            user.addProperty("password", r.f("password"));
            return null;
        });

        // 店铺
        on("GET", "shops/users/{uid}/allshops", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject shop : shopsOf(r.p("uid"))) {
                List<JsonObject> reserves = where("reserves", "shop_id", s(shop, "id"));
                JsonObject info = new JsonObject();
                info.addProperty("totalcount", String.valueOf(reserves.size()));
                info.addProperty("todaycount", String.valueOf(today(reserves).size()));
                info.add("shopinfo", shopView(shop));
                list.add(info);
            }
            return list;
        });
        on("POST", "shops/put/shops", r -> {
            JsonObject shop = must("shops", r.f("shop_id"), "店铺不存在");
            shop.addProperty("phone", r.f("phone"));
            shop.addProperty("name", r.f("name"));
            shop.addProperty("address", r.f("address"));
            return null;
        });

        // 商品
        on("GET", "kshopproducts/shops/{shopId}/cid/{cid}/products/{orderType}/{pageNo}/{pageSize}", r -> {
            JsonObject shop = must("shops", r.p("shopId"), "店铺不存在");
            String cid = r.p("cid");
            List<JsonObject> products = filter("products", p -> s(p, "sid").equals(s(shop, "id"))
                    && ("0".equals(cid) || s(p, "cid").equals(cid)));
            products.sort(productOrder(r.p("orderType")));
            JsonObject data = new JsonObject();
            data.add("shop", shopView(shop));
            data.add("products", page(products, r, this::productView));
            return data;
        });
        on("POST", "kshopproducts/products", r -> {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"cid", "name", "price", "unit", "unitex", "file_url", "thumb_url", "original_price", "sid"}) {
                p.addProperty(k, r.f(k));
            }
            addProduct(p, r.userId == null ? "" : r.userId);
            return null;
        });
        on("POST", "winshopproducts/products", r -> {
            JsonObject p = r.json.deepCopy();
            return new JsonPrimitive(addProduct(p, s(p, "uid")));
        });
        on("POST", "winshopproducts/put/products/{productId}", r -> {
            JsonObject p = must("products", r.p("productId"), "该产品已被删除");
            for (String k : new String[]{"cid", "name", "price", "unit", "unitex", "original_price", "file_url", "file_urls"}) {
                if (r.json.has(k)) p.add(k, r.json.get(k));
            }
            p.addProperty("thumb_url", s(p, "file_url"));
            return new JsonPrimitive(s(p, "id"));
        });
        on("GET", "winshopproducts/users/{userId}/products/{pId}", r -> {
            JsonObject p = must("products", r.p("pId"), "该产品已被删除");
            JsonObject data = new JsonObject();
            data.add("product", productView(p));
            data.add("detail", array(where("details", "pid", s(p, "id"))));
            data.add("cases", array(where("cases", "pid", s(p, "id"))));
            return data;
        });
        on("POST", "winshopproducts/delete/products/{pId}", r -> {
            deleteProduct(must("products", r.p("pId"), "该产品已被删除"));
            return null;
        });
        // 案例追加；详情按提交的整个列表替换
        on("POST", "winshopproducts/products/{pid}/cases", r -> addEntries("cases", r, false));
        on("POST", "winshopproducts/products/{pid}/details", r -> addEntries("details", r, true));
        on("POST", "winshopproducts/delete/productscases/{casesId}", r -> {
            table("cases").remove(must("cases", r.p("casesId"), "案例不存在"));
            return null;
        });
        on("POST", "winshopproducts/delete/productsdetails/{detailId}", r -> {
            table("details").remove(must("details", r.p("detailId"), "详情不存在"));
            return null;
        });

        // 目录：id 为 -1 的系统目录属于所有店铺
        on("GET", "catelogs/owncatelogs/{uid}/{shopId}", r -> array(catelogs(r.p("shopId"))));
        on("GET", "catelogs/kshopcatelogs/{uid}/{shopId}", r -> array(catelogs(r.p("shopId"))));
        on("POST", "catelogs/catelogs", r -> {
            JsonObject c = r.json.deepCopy();
            c.addProperty("id", newId());
            c.addProperty("public_flag", "1");
            c.addProperty("priority", "1000");
            c.addProperty("sort_type", "0");
            c.addProperty("share_ids", "");
            table("catelogs").add(c);
            return null;
        });
        on("POST", "catelogs/update/catelogs", r -> {
            if ("-1".equals(s(r.json, "id"))) throw new Fail(1, "系统分类无法修改");
            JsonObject c = must("catelogs", s(r.json, "id"), "分类不存在");
            c.addProperty("name", s(r.json, "name"));
            return new JsonPrimitive(s(c, "id"));
        });
        on("POST", "catelogs/delete/catelogs", r -> {
            if ("-1".equals(s(r.json, "id"))) throw new Fail(1, "系统分类无法删除");
            JsonObject c = must("catelogs", s(r.json, "id"), "分类不存在");
            table("catelogs").remove(c);
            for (JsonObject p : filter("products", p -> s(p, "cid").equals(s(c, "id")) && s(p, "sid").equals(s(c, "sid")))) {
                deleteProduct(p);
            }
            return null;
        });

        // 店铺 banner
        on("GET", "banners/shops/{shopId}/banners", r -> array(where("banners", "sid", r.p("shopId"))));
        on("POST", "banners/shops/{shopId}/banners", r -> {
            for (JsonElement e : r.json.getAsJsonArray("data")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("id", newId());
                b.addProperty("sid", r.p("shopId"));
                table("banners").add(b);
            }
            return null;
        });
        on("POST", "banners/put/banners", r -> {
            JsonObject data = r.json.getAsJsonObject("data");
            JsonObject b = must("banners", s(data, "id"), "该banner不存在");
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            return null;
        });
        on("POST", "banners/delete/banners/{bannerId}", r -> {
            table("banners").remove(must("banners", r.p("bannerId"), "该banner不存在"));
            return null;
        });

        // 活动：结束日期早于今天的为已结束
        on("GET", "activities/openactivities/{shopId}/{uid}/{pageNo}/{pageSize}",
                r -> page(activities(r.p("shopId"), true), r, Function.identity()));
        on("GET", "activities/closedactivities/{shopId}/{pageNo}/{pageSize}",
                r -> page(activities(r.p("shopId"), false), r, Function.identity()));
        on("POST", "activities/activities", r -> {
            JsonObject a = r.json.getAsJsonObject("activity").deepCopy();
            String id = newId();
            a.addProperty("id", id);
            a.addProperty("state", "1");
            a.addProperty("create_time", now());
            a.addProperty("activity_url", baseUrl() + "activities/" + id);
            a.add("award_pool", r.json.get("award_pool"));
            table("activities").add(a);
            return null;
        });
        on("POST", "activities/delete/activities/{id}", r -> {
            table("activities").remove(must("activities", r.p("id"), "活动不存在"));
            table("records").removeAll(where("records", "activity_id", r.p("id")));
            return null;
        });

        // 奖品与中奖记录
        on("GET", "award/awards/shop/{shopId}/{pageNo}/{pageSize}",
                r -> page(newest(where("awards", "shop_id", r.p("shopId"))), r, Function.identity()));
        on("GET", "award/awards/private/shop/{shopId}/{pageNo}/{pageSize}",
                r -> page(newest(filter("awards", a -> s(a, "shop_id").equals(r.p("shopId")) && "1".equals(s(a, "is_public")))),
                        r, Function.identity()));
        on("POST", "award/awards", r -> {
            JsonObject a;
            if (r.f("award_id").isEmpty()) {
                a = new JsonObject();
                String id = newId();
                a.addProperty("id", id);
                a.addProperty("award_id", id);
                a.addProperty("shop_id", r.f("shop_id"));
                a.addProperty("create_time", now());
                table("awards").add(a);
            } else {
                a = must("awards", r.f("award_id"), "奖品不存在");
            }
            a.addProperty("name", r.f("award_name"));
            a.addProperty("is_public", r.f("is_public"));
            a.addProperty("count", r.f("count"));
            a.addProperty("file_url", r.f("award_file_url"));
            a.addProperty("thumb_url", r.f("award_file_url"));
            return null;
        });
        on("POST", "award/delete/awards/{awardId}", r -> {
            table("awards").remove(must("awards", r.p("awardId"), "奖品不存在"));
            return null;
        });
        on("GET", "award/awards/activity/{activityId}/records",
                r -> array(where("records", "activity_id", r.p("activityId"))));
        on("GET", "award/awards/activity/{activityId}/records/shop_id/{shopId}/uid/{uid}/agent_id/{agentId}",
                r -> array(filter("records", x -> s(x, "activity_id").equals(r.p("activityId")) && s(x, "agent_id").equals(r.p("agentId")))));
        on("POST", "award/put/awards/{awardId}", r -> {
            JsonObject record = must("records", r.p("awardId"), "中奖记录不存在");
            if ("1".equals(s(record, "state"))) throw new Fail(1, "该奖品已领取");
            record.addProperty("state", "1");
            return null;
        });

        // 客户：预约与浏览
        on("GET", "customers/reserve/{uid}/{userType}/{pageNo}/{pageSize}",
                r -> page(reservesOf(r.p("uid"), r.p("userType")), r, Function.identity()));
        on("GET", "customers/user/{uid}/search/{keyword}/{pageNo}/{pageSize}", r -> {
            JsonObject user = must("users", r.p("uid"), "用户不存在");
            String k = r.p("keyword");
            List<JsonObject> list = reservesOf(s(user, "id"), s(user, "user_type"));
            list.removeIf(x -> !(s(x, "nickname").contains(k) || s(x, "phone").contains(k) || s(x, "name").contains(k)));
            return page(list, r, Function.identity());
        });
        on("POST", "alliance/patch/user/{uid}/reserves/{reserveId}/customs", r -> {
            JsonObject reserve = must("reserves", r.p("reserveId"), "预约不存在");
            JsonObject data = r.json.getAsJsonObject("data");
            reserve.addProperty("nickname", s(data, "name"));
            reserve.addProperty("money", s(data, "money"));
            reserve.addProperty("cost", s(data, "money"));
            reserve.addProperty("deal_time", now());
            return null;
        });
        on("POST", "customers/views/{sid}/{uid}/{pageNo}/{pageSize}",
                r -> page(newestTime(where("views", "shop_id", r.p("sid"))), r, Function.identity()));

        // 分销商
        on("GET", "distributions/agents/{shopId}/{uid}/{pageNo}/{pageSize}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : where("members", "shop_id", r.p("shopId"))) {
                JsonObject u = find("users", "id", s(m, "user_id"));
                if (u == null || s(u, "id").equals(r.p("uid"))) continue;
                List<JsonObject> reserves = filter("reserves", x -> s(x, "shop_id").equals(r.p("shopId")) && s(x, "agent_id").equals(s(u, "id")));
                JsonObject d = new JsonObject();
                d.addProperty("id", s(u, "id"));
                d.addProperty("username", s(u, "username"));
                d.addProperty("telephone", s(u, "telephone"));
                d.addProperty("role", s(m, "role"));
                d.addProperty("role_name", "1".equals(s(u, "user_type")) ? "经理" : "销售员");
                d.addProperty("todayCount", String.valueOf(today(reserves).size()));
                d.addProperty("totalCount", String.valueOf(reserves.size()));
                d.add("todayReserve", array(today(reserves)));
                d.add("totalReserve", array(reserves));
                list.add(d);
            }
            return page(list, r, Function.identity());
        });
        on("GET", "distributions/agents/{phone}",
                r -> array(filter("users", u -> s(u, "telephone").contains(r.p("phone"))), this::userView));
        on("POST", "distributions/agents/src", r -> {
            JsonObject u = must("users", r.f("agent_id"), "用户不存在");
            if (member(r.f("shop_id"), s(u, "id")) != null) throw new Fail(1, "该分销商已在本店");
            JsonObject other = find("members", "user_id", s(u, "id"));
            addMember(r.f("shop_id"), s(u, "id"), other == null ? "" : s(other, "role"));
            return null;
        });
        on("POST", "distributions/agents", r -> {
            if (find("users", "telephone", r.f("phone")) != null) throw new Fail(2, "该手机号已被注册");
            JsonObject u = new JsonObject();
            u.addProperty("id", newId());
            u.addProperty("username", r.f("name"));
            u.addProperty("telephone", r.f("phone"));
            u.addProperty("password", "123456");
            u.addProperty("user_type", "3");
            u.addProperty("is_kshop_active", "1");
            u.addProperty("create_time", now());
            table("users").add(u);
            addMember(r.f("shop_id"), s(u, "id"), r.f("role"));
            return null;
        });
        on("POST", "distributions/agents/delete", r -> {
            JsonObject m = member(r.f("shopId"), r.f("agentId"));
            if (m == null) throw new Fail(1, "分销商不存在");
            table("members").remove(m);
            return new JsonPrimitive("删除成功");
        });

        // 版本
        on("POST", "common/androidversions", r -> {
            List<JsonObject> versions = table("versions");
            if (versions.isEmpty()) throw new Fail(1, "暂无版本信息");
            return versions.get(versions.size() - 1);
        });
    }

    private JsonElement login(Req r) {
        JsonObject user = find("users", "telephone", r.f("phone"));
        if (user == null) throw new Fail(1, "该用户不存在");
        if (!s(user, "password").equals(r.f("password"))) throw new Fail(1, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s(user, "id"));
        r.ex.getResponseHeaders().add("Set-Cookie", "KSESSION=" + token + "; Path=/; Max-Age=2592000");
        return userView(user);
    }

    private String addProduct(JsonObject p, String clientId) {
        String id = newId();
        p.addProperty("id", id);
        p.addProperty("pid", id);
        p.addProperty("client_id", clientId);
        p.addProperty("thumb_url", s(p, "file_url"));
        p.addProperty("is_hot", 0);
        p.addProperty("view_times", "0");
        p.addProperty("reserve_times", "0");
        p.addProperty("create_time", now());
        table("products").add(p);
        return id;
    }

    private void deleteProduct(JsonObject p) {
        table("products").remove(p);
        table("details").removeAll(where("details", "pid", s(p, "id")));
        table("cases").removeAll(where("cases", "pid", s(p, "id")));
    }

    private JsonElement addEntries(String table, Req r, boolean replace) {
        String pid = s(must("products", r.p("pid"), "该产品已被删除"), "id");
        if (replace) table(table).removeAll(where(table, "pid", pid));
        int priority = where(table, "pid", pid).size();
        for (JsonElement e : r.json.getAsJsonArray("data")) {
            JsonObject param = e.getAsJsonObject(), row = new JsonObject();
            row.addProperty("id", newId());
            row.addProperty("pid", pid);
            row.addProperty("file_url", s(param, "file"));
            row.addProperty("thumb_url", s(param, "file"));
            row.addProperty("content", s(param, "content"));
            row.addProperty("priority", String.valueOf(priority++));
            table(table).add(row);
        }
        return null;
    }

    private void addMember(String shopId, String userId, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("shop_id", shopId);
        m.addProperty("user_id", userId);
        m.addProperty("role", role);
        table("members").add(m);
    }

    private JsonObject member(String shopId, String userId) {
        List<JsonObject> list = filter("members", m -> s(m, "shop_id").equals(shopId) && s(m, "user_id").equals(userId));
        return list.isEmpty() ? null : list.get(0);
    }

    // 店主的店铺和作为经理/销售员加入的店铺
    private List<JsonObject> shopsOf(String uid) {
        return filter("shops", shop -> s(shop, "uid").equals(uid) || member(s(shop, "id"), uid) != null);
    }

    // 销售员只看自己带来的预约，店主和经理看所在店铺的全部预约
    private List<JsonObject> reservesOf(String uid, String userType) {
        List<JsonObject> shops = shopsOf(uid);
        return newestTime(filter("reserves", x -> "3".equals(userType) ? s(x, "agent_id").equals(uid)
                : shops.stream().anyMatch(shop -> s(shop, "id").equals(s(x, "shop_id")))));
    }

    private List<JsonObject> activities(String shopId, boolean open) {
        String today = LocalDate.now().toString();
        return newest(filter("activities", a -> s(a, "shop_id").equals(shopId)
                && (s(a, "end_time").substring(0, Math.min(10, s(a, "end_time").length())).compareTo(today) >= 0) == open));
    }

    private List<JsonObject> catelogs(String shopId) {
        return filter("catelogs", c -> "-1".equals(s(c, "id")) || s(c, "sid").equals(shopId));
    }

    private JsonObject shopView(JsonObject shop) {
        JsonObject v = shop.deepCopy();
        v.add("banners", array(where("banners", "sid", s(shop, "id"))));
        v.addProperty("reserve_times", String.valueOf(where("reserves", "shop_id", s(shop, "id")).size()));
        v.addProperty("view_times", String.valueOf(where("views", "shop_id", s(shop, "id")).size()));
        return v;
    }

    private JsonObject productView(JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonObject catelog = find("catelogs", "id", s(p, "cid"));
        if (catelog != null) v.add("catelog", catelog.deepCopy());
        return v;
    }

    private JsonObject userView(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }

    // 排序：default 新品在前；pasc/pdesc 价格；basc/bdesc 预约数；vasc/vdesc 浏览量
    private Comparator<JsonObject> productOrder(String orderType) {
        String key = orderType.startsWith("p") ? "price" : orderType.startsWith("b") ? "reserve_times" : "view_times";
        Comparator<JsonObject> byKey = Comparator.comparingDouble(p -> number(s(p, key)));
        switch (orderType) {
            case "pasc": case "basc": case "vasc": return byKey;
            case "pdesc": case "bdesc": case "vdesc": return byKey.reversed();
            default: return Comparator.comparingLong((JsonObject p) -> (long) number(s(p, "id"))).reversed();
        }
    }

    private List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject o) -> (long) number(s(o, "id"))).reversed());
        return list;
    }

    private List<JsonObject> newestTime(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "create_time")).reversed());
        return list;
    }

    private List<JsonObject> today(List<JsonObject> list) {
        List<JsonObject> result = new ArrayList<>(list);
        result.removeIf(x -> !s(x, "create_time").startsWith(LocalDate.now().toString()));
        return result;
    }

    // ---------------------------------------------------------------- 表操作

    private List<JsonObject> filter(String table, Predicate<JsonObject> p) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (p.test(o)) result.add(o);
        }
        return result;
    }

    private List<JsonObject> where(String table, String key, String value) {
        return filter(table, o -> s(o, key).equals(value));
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject must(String table, String id, String msg) {
        JsonObject o = find(table, "id", id);
        if (o == null) throw new Fail(1, msg);
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        return array(list, Function.identity());
    }

    private static JsonArray array(List<JsonObject> list, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(view.apply(o));
        return a;
    }

    // 页码从 1 开始
    private static JsonArray page(List<JsonObject> list, Req r, Function<JsonObject, JsonObject> view) {
        int size = Integer.parseInt(r.p("pageSize")), from = Math.max(0, (Integer.parseInt(r.p("pageNo")) - 1) * size);
        return array(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())), view);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---------------------------------------------------------------- HTTP

    interface Handler {
        JsonElement handle(Req r);
    }

    static class Route {
        String method;
        String[] segments;
        Handler handler;
    }

    static class Req {
        HttpExchange ex;
        String userId;
        JsonObject json;
        final Map<String, String> path = new HashMap<>(), form = new HashMap<>();

        String p(String key) {
            return path.get(key);
        }

        String f(String key) {
            return form.getOrDefault(key, "");
        }
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private void on(String method, String pattern, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.segments = ("1.0.0/" + pattern).split("/");
        route.handler = handler;
        routes.add(route);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            if (rawPath.equals(BASE + "download/kshop.apk")) {
                byte[] apk = new byte[32 * 1024];
                System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apk, 0, 4);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                send(ex, 200, apk);
            } else if (rawPath.startsWith(BASE)) {
                api(ex, rawPath.substring(BASE.length()));
            } else {
                oss(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String[] segments = path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(ex.getRequestMethod()) || route.segments.length != segments.length) continue;
            Req r = new Req();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String want = route.segments[i], got = URLDecoder.decode(segments[i].replace("+", "%2B"), "UTF-8");
                if (want.startsWith("{")) r.path.put(want.substring(1, want.length() - 1), got);
                else match = want.equals(got);
            }
            if (!match) continue;
            r.ex = ex;
            r.userId = session(ex);
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("form-urlencoded")) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) r.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } else if (type.contains("json") && !body.trim().isEmpty()) {
                r.json = new JsonParser().parse(body).getAsJsonObject();
            }
            JsonObject result = new JsonObject();
            try {
                if (failing != null && path.startsWith("1.0.0/" + failing)) throw new Fail(1, "服务器繁忙");
                JsonElement data = route.handler.handle(r);
                result.addProperty("status", 0);
                result.addProperty("msg", "成功");
                result.add("data", data);
            } catch (Fail f) {
                result.addProperty("status", f.status);
                result.addProperty("msg", f.getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, result.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 404, "{\"status\":404,\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
    }

    private String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? new ArrayList<String>() : cookies) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("KSESSION=")) return sessions.get(c.substring(9));
            }
        }
        return null;
    }

    // OSS：PUT /kshop/<key>（路径风格）或 Host 为 kshop.<endpoint> 的 PUT /<key>
    private void oss(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        String key = ex.getRequestURI().getPath().substring(1);
        if (!host.startsWith(BUCKET + ".")) {
            if (!key.startsWith(BUCKET + "/")) {
                send(ex, 404, new byte[0]);
                return;
            }
            key = key.substring(BUCKET.length() + 1);
        }
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        String method = ex.getRequestMethod();
        // Real OSS answers a refused or missing object with an XML error body naming the error
        // code; this stub sends this 403 and the 404s with an empty body.
        if ("PUT".equals(method) && refused.contains(key)) {
            send(ex, 403, new byte[0]);
        } else if ("PUT".equals(method)) {
            byte[] bytes = read(ex.getRequestBody());
            objects.put(key, bytes);
            ex.getResponseHeaders().set("ETag", etag(bytes));
            send(ex, 200, new byte[0]);
        } else if (objects.containsKey(key) && ("GET".equals(method) || "HEAD".equals(method))) {
            byte[] bytes = objects.get(key);
            ex.getResponseHeaders().set("ETag", etag(bytes));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if ("HEAD".equals(method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                send(ex, 200, bytes);
            }
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private static String etag(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
