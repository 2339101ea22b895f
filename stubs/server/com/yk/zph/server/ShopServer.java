// Stand-in for the shop's server: serves the app's endpoints and web pages from stubs/server/shop.json.
package com.yk.zph.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer implements HttpHandler {

    /** A shop user; the seeded ones come from shop.json. */
    public static class User {
        public String user_id, username, password, site_id, province, city, area, open_id, nickname, head_img, distribution_no;
        public int jifen;
        public Set<String> favs = new LinkedHashSet<>();
        /** cart: product_id, product_item_id, num, price; feedback: content, qq; orders: batch_no, state (pay/ship/rec), product_name, money */
        public List<Map<String, String>> cart = new ArrayList<>(), feedback = new ArrayList<>(), orders = new ArrayList<>();
    }

    private static final Pattern DETAIL = Pattern.compile("/app/get_product_detail/([^/]+)/"),
            CATEGORY = Pattern.compile("/app/client_category_products/([^/]+)/"), SHOP = Pattern.compile("/m/shop/([^/]+)/");
    private static ShopServer instance;
    /** The catalogue as read from shop.json; share/download counts are kept in its products. */
    public final JsonObject data;
    private final HttpServer http;
    /**
     * Accounts, codes, sessions, carts, favourites and orders live only in these in-memory maps
     * and User objects. Counters are changed only in the loaded data object, and nothing is
     * written back to shop.json, so each new process starts again from the seeded state.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int batch = 2001;
    // the request being handled (handle is synchronized)
    private HttpExchange ex;
    private String head, sid;
    private Map<String, String> p;
    private Map<String, byte[]> up;
    private User me;

    private ShopServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/shop.json")), UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            User user = new Gson().fromJson(u, User.class);
            users.put(user.username, user);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("[shop server] serving on port " + http.getAddress().getPort());
    }

    public static void main(String[] args) throws IOException {
        new ShopServer(Integer.parseInt(args[0]));
    }

    /** Starts the server once per JVM on a free port and points the app's server settings at it. */
    public static synchronized ShopServer startOnce() {
        if (instance == null) {
            try {
                instance = new ShopServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            int port = instance.http.getAddress().getPort();
            System.setProperty("zph.url_head", "http://localhost:" + port);
            System.setProperty("zph.url_login_head", "http://127.0.0.1:" + port);
        }
        return instance;
    }

    /** The last code issued to this mobile, null if none is pending. */
    public synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    @Override
    public synchronized void handle(HttpExchange x) throws IOException {
        ex = x;
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            head = "http://" + (host == null ? "localhost" : host);
            p = new HashMap<>();
            up = new HashMap<>();
            form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else {
                form(new String(body, UTF_8));
            }
            sid = cookie("sessionid");
            me = sid == null ? null : sessions.get(sid);
            route(x.getRequestURI().getPath());
        } catch (Exception e) {
            e.printStackTrace();
            send(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private void route(String path) throws IOException {
        if (path.startsWith("/static/")) {
            String name = path.substring(8);
            send(200, name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", file(name));
            return;
        }
        if (!path.endsWith("/")) path += "/";
        boolean html = String.valueOf(ex.getRequestHeaders().getFirst("Accept")).contains("text/html");
        Matcher m;
        if ((m = DETAIL.matcher(path)).matches()) {
            JsonObject pr = find("products", m.group(1));
            if (pr == null) fail("0", "商品不存在");
            else if (html) page(s(pr, "name"), "<p>" + s(pr, "content") + " ￥" + s(pr, "price_range") + "</p>" + a("/m/shop/" + s(pr, "shop_id") + "/", "进入店铺"));
            else ok(detail(pr));
            return;
        }
        if ((m = CATEGORY.matcher(path)).matches()) {
            List<JsonObject> l = filter("products", "category_id", m.group(1));
            if (html) page("分类商品", links(l));
            else ok(slice(items(l), num("start_num", 0) * num("numbers", 10)));
            return;
        }
        if ((m = SHOP.matcher(path)).matches()) {
            JsonObject shop = find("shops", m.group(1));
            if (shop == null) send(404, "text/plain", new byte[0]);
            else page(s(shop, "name"), links(filter("products", "shop_id", m.group(1))));
            return;
        }
        if (path.startsWith("/api/order_payment/")) {
            if (me == null) { page("请先登录", a("/m/login/", "登录")); return; }
            if (!me.cart.isEmpty()) {
                Set<String> names = new LinkedHashSet<>();
                double money = 0;
                for (Map<String, String> c : me.cart) {
                    names.add(s(find("products", c.get("product_id")), "name"));
                    money += Double.parseDouble(c.get("price")) * Integer.parseInt(c.get("num"));
                }
                me.orders.add(new HashMap<>(Map.of("batch_no", "B" + batch++, "state", "pay",
                        "product_name", String.join("、", names), "money", String.format(Locale.ROOT, "%.2f", money))));
                me.cart.clear();
            }
            StringBuilder b = new StringBuilder();
            for (Map<String, String> o : me.orders) {
                if ("pay".equals(o.get("state"))) {
                    String n = o.get("batch_no");
                    b.append("<p>").append(n).append(" ").append(o.get("product_name")).append(" ￥").append(o.get("money")).append("</p>")
                            .append(a("/m/wechatpay/" + n + "/", "微信支付")).append(a("/m/alipay/" + n + "/", "支付宝支付"));
                }
            }
            page("订单支付", b.toString());
            return;
        }
        switch (path) {
            case "/app/login/", "/app/login2/" -> {
                User u = users.get(p("username"));
                if (u == null || !u.password.equals(p("password"))) fail("0", "用户名或密码错误");
                else login(u);
            }
            case "/app/wx_login/" -> {
                User u = null;
                for (User v : users.values()) if (!p("open_id").isEmpty() && p("open_id").equals(v.open_id)) u = v;
                if (u == null) fail("0", "该微信尚未绑定账号");
                else login(u);
            }
            case "/app/logout/", "/app/logout2/" -> {
                sessions.remove(sid);
                ok(null);
            }
            case "/app/code_no_num/", "/app/code_has_num/" -> {
                String mobile = p("mobile");
                boolean has = path.contains("has");
                if (!mobile.matches("1\\d{10}")) fail("0", "请输入正确的手机号");
                else if (users.containsKey(mobile) != has) fail(has ? "0" : "-1", has ? "该手机号未注册" : "该手机号已注册");
                else {
                    String c = String.format("%06d", random.nextInt(1000000));
                    codes.put(mobile, c);
                    // No text message is sent: the code is only printed and kept in codes, and
                    // tests read it through code(mobile).
                    System.out.println("[shop server] SMS to " + mobile + ": 验证码 " + c);
                    ok(null);
                }
            }
            case "/app/register/", "/app/wx_register/" -> {
                String mobile = p("mobile");
                if (users.containsKey(mobile)) fail("-1", "该手机号已注册");
                else if (codeOk(mobile)) {
                    User u = new User();
                    u.user_id = String.valueOf(users.size() + 1);
                    u.username = mobile;
                    u.password = p("password");
                    u.site_id = p("v_site_id").isEmpty() ? s(data, "site_id") : p("v_site_id");
                    u.province = p("province");
                    u.city = p("city");
                    u.area = p("district");
                    u.distribution_no = p("distribution_no");
                    wx(u);
                    users.put(mobile, u);
                    login(u);
                }
            }
            case "/app/find_pswd/" -> {
                User u = users.get(p("mobile"));
                if (u == null) fail("0", "该手机号未注册");
                else if (codeOk(p("mobile"))) {
                    u.password = p("password");
                    ok(json(u));
                }
            }
            case "/app/wx_bind/" -> {
                User u = users.get(p("username"));
                if (u == null || !u.password.equals(p("password"))) fail("0", "用户名或密码错误");
                else if (p("open_id").isEmpty()) fail("0", "缺少微信信息");
                else {
                    wx(u);
                    login(u);
                }
            }
            case "/app/home_ad/" -> reply("1", "", data.get("homepages"), data.get("home_flags"));
            case "/app/home_data/" -> {
                JsonObject home = data.getAsJsonObject("home_data").deepCopy();
                for (JsonElement e : home.getAsJsonArray("shuffling")) {
                    JsonObject sec = e.getAsJsonObject();
                    if (sec.has("product_ids")) {
                        List<JsonObject> l = new ArrayList<>();
                        for (JsonElement id : sec.remove("product_ids").getAsJsonArray()) l.add(find("products", id.getAsString()));
                        sec.add("products", new Gson().toJsonTree(items(l)));
                    }
                }
                ok(home);
            }
            case "/app/version/" -> {
                JsonObject v = data.getAsJsonObject("version").deepCopy();
                v.addProperty("has_update", older(p("version_no"), s(v, "version_no")));
                ok(v);
            }
            case "/app/about_us/" -> ok(data.get("about_us"));
            case "/app/user_protocol/" -> ok(data.get("agreement"));
            case "/app/area/" -> ok(data.get("areas"));
            case "/app/labels/" -> ok(data.get("labels"));
            case "/app/user_center_list/" -> {
                JsonObject o = new JsonObject();
                o.add("url_list", data.get("user_center"));
                ok(o);
            }
            case "/app/user_info/" -> {
                if (needUser()) return;
                JsonObject o = new JsonObject();
                o.addProperty("fav_product_qty", String.valueOf(me.favs.size()));
                o.addProperty("jifen", String.valueOf(me.jifen));
                for (String st : new String[]{"pay", "ship", "rec"}) {
                    o.addProperty("wait_" + st + "_order_qty", String.valueOf(orders(st).size()));
                    o.addProperty("wait_" + st + "_order_url", "/app/orders/?state=" + st);
                }
                o.addProperty("all_orders_url", "/app/orders/");
                o.addProperty("fav_product_url", "/app/fav_products/");
                o.addProperty("user_rec_addr_url", "/app/address/");
                ok(o);
            }
            case "/app/group/" -> {
                String type = p("type").isEmpty() ? "2" : p("type");
                if ("1".equals(type) && needUser()) return;
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("posts")) {
                    JsonObject post = e.getAsJsonObject();
                    if ("2".equals(type) || ("1".equals(type) ? me.favs.contains(s(post, "product_id")) : type.equals(s(post, "label_id")))) {
                        JsonObject o = post.deepCopy(), shop = find("shops", s(post, "shop_id"));
                        o.addProperty("name", s(shop, "name"));
                        o.addProperty("cover_img", s(shop, "logo"));
                        o.addProperty("shop_url", s(shop, "url"));
                        if (!o.has("url")) o.addProperty("url", "/app/get_product_detail/" + s(post, "product_id") + "/");
                        l.add(o);
                    }
                }
                ok(slice(l, num("start_num", 0)));
            }
            case "/app/search_product/" -> {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject pr : filter("products", null, null)) if (s(pr, "name").contains(p("product_name"))) l.add(pr);
                ok(slice(items(l), num("start_num", 0) * num("numbers", 10)));
            }
            case "/app/search_shop/" -> {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject shop : filter("shops", null, null)) if (s(shop, "name").contains(p("shop_name"))) l.add(shop);
                ok(slice(l, num("start_num", 0) * num("numbers", 10)));
            }
            case "/app/image_search/" -> {
                byte[] img = up.get("product_image");
                if (img == null) { fail("0", "请上传图片"); return; }
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject pr : filter("products", null, null)) {
                    JsonArray pics = pr.getAsJsonArray("cover_img_list").deepCopy();
                    pics.addAll(arr(pr, "ninePhotos"));
                    for (JsonElement pic : pics) {
                        // Matching is plain byte equality with the pictures this server generates,
                        // and substring(8) drops the /static/ prefix of the stored paths. Only an
                        // upload identical to a served picture finds its product; any re-encoded
                        // or different image finds nothing.
                        if (Arrays.equals(img, file(pic.getAsString().substring(8)))) {
                            l.add(pr);
                            break;
                        }
                    }
                }
                ok(slice(items(l), num("start_num", 0) * num("numbers", 10)));
            }
            case "/app/add_cart/", "/app/add_cart2/" -> {
                if (needUser()) return;
                boolean two = path.contains("cart2");
                JsonObject pr = find("products", p("product_id")), item = pr;
                if (pr == null) { fail("0", "商品不存在"); return; }
                String vid = p(two ? "combi_id" : "product_item_id");
                if (arr(pr, "childProducts").size() > 0) {
                    item = null;
                    for (JsonElement e : arr(pr, "childProducts")) if (vid.equals(s(e.getAsJsonObject(), two ? "com_id" : "id"))) item = e.getAsJsonObject();
                    if (item == null) { fail("0", "请选择规格"); return; }
                }
                String itemId = item == pr ? "" : s(item, "id");
                int n = num(two ? "product_num" : "num", 0), have = 0;
                Map<String, String> line = null;
                for (Map<String, String> c : me.cart) {
                    if (c.get("product_id").equals(s(pr, "id")) && c.get("product_item_id").equals(itemId)) {
                        line = c;
                        have = Integer.parseInt(c.get("num"));
                    }
                }
                if (n < 1) fail("0", "请选择购买数量");
                else if (have + n > Double.parseDouble(s(item, "inventory").isEmpty() ? "0" : s(item, "inventory"))) fail("0", "库存不足");
                else {
                    if (line == null) {
                        line = new HashMap<>(Map.of("product_id", s(pr, "id"), "product_item_id", itemId,
                                "price", item == pr ? s(pr, "price_range") : s(item, "price")));
                        me.cart.add(line);
                    }
                    line.put("num", String.valueOf(have + n));
                    ok(json(me));
                }
            }
            case "/app/fav_on/", "/app/fav_off/" -> {
                if (needUser()) return;
                boolean on = path.endsWith("on/");
                if (find("products", p("product_id")) == null) fail("0", "商品不存在");
                else if (on ? !me.favs.add(p("product_id")) : !me.favs.remove(p("product_id"))) fail("0", on ? "已收藏" : "未收藏");
                else ok(null);
            }
            case "/app/feedback/" -> {
                if (needUser()) return;
                if (p("content").isEmpty()) fail("0", "请输入您的反馈");
                else {
                    me.feedback.add(Map.of("content", p("content"), "qq", p("qq")));
                    ok(null);
                }
            }
            case "/app/product_state/" -> {
                JsonObject pr = find("products", p("product_id"));
                String key = "1".equals(p("stat_type")) ? "share_time" : "2".equals(p("stat_type")) ? "download_time" : null;
                if (pr == null || key == null) fail("0", "参数错误");
                else {
                    pr.addProperty(key, String.valueOf(num(pr, key) + 1));
                    ok(null);
                }
            }
            case "/app/pay/" -> {
                if (needUser()) return;
                Map<String, String> o = null;
                for (Map<String, String> v : me.orders) if (v.get("batch_no").equals(p("serial_no"))) o = v;
                if (o == null) { fail("0", "订单不存在"); return; }
                if (!"pay".equals(o.get("state"))) { fail("0", "订单已支付"); return; }
                JsonObject pay = data.getAsJsonObject("pay"), r = new JsonObject();
                r.addProperty("product_name", o.get("product_name"));
                r.addProperty("payment_money", o.get("money"));
                r.addProperty("batch_no", o.get("batch_no"));
                r.addProperty("appid", s(pay, "appid"));
                r.addProperty("partnerid", s(pay, "partnerid"));
                // The prepay id is made locally from an MD5 of batch number and user id. In WeChat
                // Pay a prepay id is issued by WeChat's order API, so no WeChat order stands
                // behind this one.
                r.addProperty("prepayid", "wx" + md5(o.get("batch_no") + me.user_id).substring(0, 28));
                r.addProperty("noncestr", md5(sid + System.nanoTime()).substring(0, 16));
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.addProperty("sign", md5("appid=" + s(r, "appid") + "&noncestr=" + s(r, "noncestr") + "&package=Sign=WXPay&partnerid="
                        + s(r, "partnerid") + "&prepayid=" + s(r, "prepayid") + "&timestamp=" + s(r, "timestamp") + "&key=" + s(pay, "key")).toUpperCase());
                ok(r);
            }
            // web pages
            case "/app/cart/" -> {
                if (me == null) { page("请先登录", a("/m/login/", "登录")); return; }
                StringBuilder b = new StringBuilder();
                for (Map<String, String> c : me.cart) {
                    b.append(a("/app/get_product_detail/" + c.get("product_id") + "/",
                            s(find("products", c.get("product_id")), "name") + " ×" + c.get("num") + " ￥" + c.get("price")));
                }
                page("购物车", me.cart.isEmpty() ? "<p>购物车是空的</p>" : b + a("/m/payment/cart/", "去结算"));
            }
            case "/app/categorys/" -> {
                StringBuilder b = new StringBuilder();
                for (JsonObject c : filter("categories", null, null)) b.append(a("/app/search/?category_id=" + s(c, "id"), s(c, "name")));
                page("分类", b.toString());
            }
            case "/app/search/", "/api/search_product/" -> {
                String cat = p("category_id").isEmpty() ? p("global_category_id") : p("category_id");
                page("商品列表", links(cat.isEmpty() ? filter("products", null, null) : filter("products", "category_id", cat)));
            }
            case "/app/product_news/" -> {
                StringBuilder b = new StringBuilder();
                for (JsonObject post : filter("posts", null, null)) b.append(a("/app/get_product_detail/" + s(post, "product_id") + "/", s(post, "summary")));
                page("商圈", b.toString());
            }
            case "/app/wechat_homepage/", "/app/online_homepage/" -> {
                boolean wechat = path.contains("wechat");
                page(wechat ? "微信首页" : "网店首页", links(filter("products", null, null)) + a("/app/categorys/", "全部分类")
                        + a("/app/user_center/", "个人中心") + a(wechat ? "/app/online_homepage/" : "/app/wechat_homepage/", wechat ? "切换到网店首页" : "切换到微信首页"));
            }
            case "/app/user_center/" -> page("个人中心", me == null ? a("/m/login/", "登录")
                    : "<p>" + me.username + "</p>" + a("/app/orders/", "我的订单") + a("/app/fav_products/", "收藏商品") + a("/app/address/", "收货地址"));
            case "/m/login/" -> page("登录", me == null ? "<p>请先登录</p>" : "<p>已登录：" + me.username + "</p>");
            case "/app/about/" -> page("关于我们", "<p>服务热线：" + s(data.getAsJsonObject("about_us"), "hotline") + "</p>");
            case "/app/agreement/" -> page("用户注册协议", "<p>注册即表示您同意遵守本商城的各项规则，妥善保管账号与密码。</p>");
            case "/app/help/" -> page("客服帮助", "<p>客服热线：" + s(data.getAsJsonObject("about_us"), "hotline") + "</p>");
            case "/app/address/", "/app/orders/", "/app/fav_products/" -> {
                if (me == null) { page("请先登录", a("/m/login/", "登录")); return; }
                StringBuilder b = new StringBuilder();
                if (path.contains("address")) b.append("<p>").append(me.province).append(" ").append(me.city).append(" ").append(me.area).append("</p>");
                else if (path.contains("orders")) {
                    for (Map<String, String> o : p("state").isEmpty() ? me.orders : orders(p("state"))) {
                        b.append("<p>").append(o.get("batch_no")).append(" ").append(o.get("product_name")).append(" ￥").append(o.get("money")).append("</p>");
                    }
                } else for (String id : me.favs) b.append(a("/app/get_product_detail/" + id + "/", s(find("products", id), "name")));
                page(path.contains("address") ? "收货地址" : path.contains("orders") ? "我的订单" : "收藏商品", b.toString());
            }
            default -> send(404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    // ---- replies

    private void reply(String succ, String msg, JsonElement datas, JsonElement other) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("is_succ", succ);
        o.addProperty("error_msg", msg);
        if (datas != null) o.add("datas", abs(datas));
        if (other != null) o.add("other_datas", other);
        send(200, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
    }

    private void ok(JsonElement datas) throws IOException {
        reply("1", "", datas, null);
    }

    private void fail(String succ, String msg) throws IOException {
        reply(succ, msg, null, null);
    }

    private boolean needUser() throws IOException {
        if (me == null) fail("-2", "请先登录");
        return me == null;
    }

    private void page(String title, String body) throws IOException {
        send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(UTF_8));
    }

    private String a(String path, String text) {
        return "<p><a href=\"" + head + path + "\">" + text + "</a></p>";
    }

    private String links(List<JsonObject> products) {
        StringBuilder b = new StringBuilder();
        for (JsonObject pr : products) b.append(a("/app/get_product_detail/" + s(pr, "id") + "/", s(pr, "name") + " ￥" + s(pr, "price_range")));
        return b.toString();
    }

    private void send(int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    /** Paths under this server become absolute URLs on the host the app asked. */
    private JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), abs(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(abs(x));
            return a;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/") ? new JsonPrimitive(head + e.getAsString()) : e;
    }

    // ---- accounts

    private void login(User u) throws IOException {
        sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u);
        ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + sid + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + md5(sid).substring(0, 16) + "; Path=/");
        ok(json(u));
    }

    private JsonObject json(User u) {
        JsonObject o = new Gson().toJsonTree(u).getAsJsonObject();
        for (String k : new String[]{"password", "favs", "cart", "feedback", "orders", "jifen", "distribution_no"}) o.remove(k);
        return o;
    }

    /** Checks the code sent for this mobile and the new password; a used code is gone. */
    private boolean codeOk(String mobile) throws IOException {
        if (!p("mobile_code").equals(codes.get(mobile))) fail("0", "验证码错误");
        else if (p("password").isEmpty()) fail("0", "请输入密码");
        else {
            codes.remove(mobile);
            return true;
        }
        return false;
    }

    private void wx(User u) {
        if (!p("open_id").isEmpty()) {
            u.open_id = p("open_id");
            u.nickname = p("nickname");
            u.head_img = p("head_img");
        }
    }

    private List<Map<String, String>> orders(String state) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> o : me.orders) if (state.equals(o.get("state"))) l.add(o);
        return l;
    }

    // ---- catalogue

    private JsonObject detail(JsonObject pr) {
        JsonObject o = pr.deepCopy(), shop = find("shops", s(pr, "shop_id"));
        String id = s(pr, "id");
        int favs = 0;
        for (User u : users.values()) if (u.favs.contains(id)) favs++;
        o.addProperty("product_id", id);
        o.addProperty("shop_name", s(shop, "name"));
        o.addProperty("shop_logo", s(shop, "logo"));
        o.addProperty("shop_url", s(shop, "url"));
        o.addProperty("url", "/app/get_product_detail/" + id + "/");
        o.addProperty("product_url", "/app/get_product_detail/" + id + "/");
        o.addProperty("customer_service_url", "/app/help/");
        o.addProperty("daka_current_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("is_fav", me != null && me.favs.contains(id));
        o.addProperty("fav_time", String.valueOf(favs));
        o.addProperty("share_time", String.valueOf(num(pr, "share_time")));
        o.addProperty("download_time", String.valueOf(num(pr, "download_time")));
        return o;
    }

    private List<JsonObject> items(List<JsonObject> products) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pr : products) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(pr, "id"));
            o.addProperty("product_id", s(pr, "id"));
            o.addProperty("product_name", s(pr, "name"));
            o.addProperty("product_price", s(pr, "price_range"));
            o.addProperty("product_hot_time", s(pr, "hot_time"));
            o.addProperty("product_image", pr.getAsJsonArray("cover_img_list").get(0).getAsString());
            l.add(o);
        }
        return l;
    }

    private JsonArray slice(List<JsonObject> l, int from) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(l.size(), from + num("numbers", 10)); i++) a.add(l.get(i));
        return a;
    }

    /** Entries of a data list, those whose key equals value when key is given. */
    private List<JsonObject> filter(String list, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) if (key == null || value.equals(s(e.getAsJsonObject(), key))) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String list, String id) {
        List<JsonObject> l = filter(list, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Generated content for /static/NAME: a small PNG of a colour of its own for .png names. */
    private byte[] file(String name) {
        // Picture files are drawn here rather than read from storage. Each .png is a 16×16 square
        // in one colour taken from the name's hash, and other names give a short text body. The
        // bytes are cached in files, so a name gives the same bytes on every request.
        return files.computeIfAbsent(name, n -> {
            if (!n.endsWith(".png")) return ("stand-in file " + n).getBytes(UTF_8);
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, n.hashCode() & 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- small helpers

    private static boolean older(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(i < a.length ? parse(a[i]) : 0, i < b.length ? parse(b[i]) : 0);
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int parse(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private String p(String key) {
        return p.getOrDefault(key, "");
    }

    private int num(String key, int def) {
        return p(key).isEmpty() ? def : parse(p(key));
    }

    private static int num(JsonObject o, String key) {
        return parse(s(o, key));
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) up.put(m.group(1), value);
            else p.put(m.group(1), new String(value, UTF_8));
        }
    }

    private String cookie(String key) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                if (c.trim().startsWith(key + "=")) return c.trim().substring(key.length() + 1);
            }
        }
        return null;
    }
}
