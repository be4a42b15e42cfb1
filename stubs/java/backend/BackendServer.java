// Stand-in for the app's backend server, which can't be had here: a small JDK HTTP server on
// 127.0.0.1 that answers every api.API path from stubs/resources/backend/data.json and keeps
// users, addresses, orders, push tokens, reviews and notifications in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String PREFIX = "/apifrontend/v2/";
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> addresses = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> orders = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<Integer, String> pushTokens = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> reviews = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> notifications = new ConcurrentHashMap<>();
    private final Set<Integer> paid = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    private int nextId = 1000;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        data = JsonParser.parseString(readData().replace("{base}", url())).getAsJsonObject();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** Marks an online-paid order as paid, as the payment service would. */
    public void setPaid(int orderId) {
        paid.add(orderId);
    }

    /** The review the app sent for an order, or null. */
    public JsonObject reviewOf(int orderId) {
        return reviews.get(orderId);
    }

    /** The last sign-in code issued for a phone (digits only), as printed to the log. */
    public String lastCode(String phone) {
        return codes.get(digits(phone));
    }

    private static String readData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/resources/backend/data.json")), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(Math.min(PREFIX.length(), ex.getRequestURI().getPath().length()));
        try {
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path.hashCode()));
            } else if (path.startsWith("pay/") || path.startsWith("subscription/pay")) {
                payPage(ex, path);
            } else if (path.equals("zones") || path.equals("pickup-map")) {
                mapPage(ex, path.equals("zones") ? "regions" : "pickup_points");
            } else {
                JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement answer = answer(path, body);
                if (answer == null) send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonElement answer(String path, JsonObject req) {
        switch (path) {
            case "cities": return ok("cities", data.get("cities"));
            case "cities/by-geo": return ok("cities", nearestCity(dbl(req, "latitude"), dbl(req, "longitude")));
            case "color-scheme": return ok("color_scheme", data.get("color_scheme"));
            case "splashes": return merge(ok(), data.getAsJsonObject("splashes"));
            case "app-parameters":
                JsonObject params = merge(ok(), data.getAsJsonObject("app_parameters"));
                params.addProperty("isShowMapOnAppStart", data.get("map_on_start_app_id").getAsString().equals(str(req, "appID")));
                return params;
            case "localizations": return ok("localizations", data.get("localizations"));
            case "catalog": return ok("items", data.get("catalog"));
            case "constructors": return ok("items", data.get("constructors"));
            case "promo-products": return ok("productItems", products(data.getAsJsonArray("promo_product_ids")));
            case "modifiers": return ok("mods", data.get("modifiers"));
            case "modifier-groups": return ok("modGroups", data.get("modifier_groups"));
            case "promotions": return ok("items", data.get("promotions"));
            case "regions": return ok("regionsList", data.get("regions"));
            case "pickup-points": return ok("items", data.get("pickup_points"));
            case "basket": return basket(req);
            case "orders/create": return createOrder(req);
            case "orders": return ok("items", ordersOf(str(req, "phone")));
            case "orders/review": return review(req);
            case "auth/send-code": return sendCode(str(req, "phone"));
            case "auth/check-code": return checkCode(str(req, "phone"), str(req, "smsCode"));
            case "user": return user(str(req, "user_phone"));
            case "user/update": return updateUser(req);
            case "user/addresses": return ok("addressList", addresses.getOrDefault(digits(str(req, "user_phone")), new JsonArray()));
            case "user/addresses/set":
                addresses.put(digits(str(req, "user_phone")), req.getAsJsonArray("addressList"));
                return ok();
            case "user/device-token": return deviceToken(req);
            case "streets": return ok("streets", streets(str(req, "string"), req.has("limit") ? req.get("limit").getAsInt() : 10));
            case "address/check": return ok("addressInZone", new Gson().toJsonTree(inZone(str(req, "street"))));
            case "notifications": return ok("list", notificationsOf(str(req, "phone", "user_phone")));
            case "notifications/one": return notification(str(req, "token"), req.has("id") ? req.get("id").getAsInt() : -1);
            case "subscription/url": return ok("paymentUrl", new Gson().toJsonTree(url() + "subscription/pay?phone=" + digits(str(req, "phone"))));
            default: return null;
        }
    }

    // ---- catalog and basket pricing ----

    private JsonObject product(int id) {
        for (JsonElement c : data.getAsJsonArray("catalog"))
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("productItems"))
                if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        return null;
    }

    private JsonArray products(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(product(id.getAsInt()));
        return out;
    }

    private float modifierPrice(int id) {
        for (JsonElement m : data.getAsJsonArray("modifiers"))
            if (m.getAsJsonObject().get("id").getAsInt() == id) return m.getAsJsonObject().get("price").getAsFloat();
        return 0;
    }

    /** Prices product lines from the catalog; returns the sum and writes each line's price text. */
    private float priceLines(JsonArray lines) {
        float sum = 0;
        if (lines == null) return 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = product(line.get("id").getAsInt());
            if (p == null) continue;
            float unit = p.get("price").getAsFloat();
            if (line.has("modifiers") && line.get("modifiers").isJsonArray())
                for (JsonElement m : line.getAsJsonArray("modifiers"))
                    unit += modifierPrice(m.getAsJsonObject().get("id").getAsInt()) * Math.max(1, num(m.getAsJsonObject(), "count"));
            float lineSum = unit * num(line, "count");
            for (String k : new String[]{"name", "description", "imgUrl"}) line.add(k, p.get(k));
            line.addProperty("priceDescription", money(lineSum));
            sum += lineSum;
        }
        return sum;
    }

    private float priceConstructors(JsonArray items) {
        float sum = 0;
        if (items == null) return 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            float unit = 0;
            for (JsonElement c : data.getAsJsonArray("constructors")) {
                if (c.getAsJsonObject().get("id").getAsInt() != num(item, "constructor_id")) continue;
                item.add("name", c.getAsJsonObject().get("name"));
                for (JsonElement sel : item.getAsJsonArray("productItems"))
                    for (JsonElement s : c.getAsJsonObject().getAsJsonArray("categoryItems"))
                        for (JsonElement cell : s.getAsJsonObject().getAsJsonArray("productItems")) {
                            JsonObject cl = cell.getAsJsonObject();
                            if (cl.get("id").getAsInt() != sel.getAsJsonObject().get("id").getAsInt()) continue;
                            unit += cl.get("price").getAsFloat() * (cl.get("cellType").getAsInt() == 3 ? num(sel.getAsJsonObject(), "count") : 1);
                            sel.getAsJsonObject().add("name", cl.get("name"));
                        }
            }
            item.addProperty("priceDescription", money(unit * num(item, "count")));
            sum += unit * num(item, "count");
        }
        return sum;
    }

    private JsonObject basket(JsonObject req) {
        JsonObject res = ok();
        float sum = priceLines(req.getAsJsonArray("productItems")) + priceConstructors(req.getAsJsonArray("constructorItems"))
                + priceLines(req.get("accessories") instanceof JsonArray ? req.getAsJsonArray("accessories") : null);
        // Offered extras, with the counts the client has chosen.
        Map<Integer, Integer> chosen = new LinkedHashMap<>();
        JsonArray extra = req.getAsJsonArray("additionalProductItems");
        if (extra != null) for (JsonElement e : extra) chosen.put(e.getAsJsonObject().get("id").getAsInt(), num(e.getAsJsonObject(), "count"));
        JsonArray categories = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("additional_categories")) {
            JsonObject cat = c.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement id : cat.remove("product_ids").getAsJsonArray()) {
                JsonObject p = product(id.getAsInt()).deepCopy();
                int count = chosen.getOrDefault(id.getAsInt(), 0);
                p.addProperty("count", count);
                p.addProperty("originalPrice", money(p.get("price").getAsFloat()));
                sum += p.get("price").getAsFloat() * count;
                items.add(p);
            }
            cat.add("productItems", items);
            categories.add(cat);
        }
        float discount = 0;
        String code = str(req, "promoCode");
        if (code != null && !code.isEmpty()) {
            JsonObject promo = data.getAsJsonObject("promo_codes").getAsJsonObject(code.toUpperCase(Locale.ROOT));
            if (promo == null) return fail(11, "Промокод " + code + " не найден");
            if (promo.has("percent")) discount = sum * promo.get("percent").getAsFloat() / 100f;
            if (promo.has("sum")) discount = Math.min(sum, promo.get("sum").getAsFloat());
            JsonArray gifts = promo.getAsJsonArray("gifts");
            if (gifts != null && req.get("accessories") instanceof JsonArray) {
                for (JsonElement l : req.getAsJsonArray("accessories"))
                    if (gifts.contains(l.getAsJsonObject().get("id"))) discount += product(l.getAsJsonObject().get("id").getAsInt()).get("price").getAsFloat();
                if (discount == 0) res.add("selectableGifts", products(gifts));
            } else if (gifts != null) {
                res.add("selectableGifts", products(gifts));
            }
            res.addProperty("promoCode", code);
        }
        float goods = sum - discount;
        float delivery = 0;
        if (num(req, "deliveryWayID") == 0) {
            JsonObject region = region(num(req, "idRegionDelivery"));
            if (region != null && goods < region.get("minPriceForDelivery").getAsFloat()) delivery = region.get("priceDelivery").getAsFloat();
        }
        res.add("productItems", req.has("productItems") ? req.get("productItems") : new JsonArray());
        res.add("constructorItems", req.has("constructorItems") ? req.get("constructorItems") : new JsonArray());
        res.add("accessories", req.has("accessories") && req.get("accessories").isJsonArray() ? req.get("accessories") : new JsonArray());
        res.add("additionalProductItems", categories);
        res.addProperty("idRegionDelivery", num(req, "idRegionDelivery"));
        res.addProperty("totalPrice", goods + delivery);
        res.addProperty("totalPriceDescription", money(goods + delivery));
        res.addProperty("noDeliveryPrice", goods);
        res.addProperty("deliveryPriceDescription", num(req, "deliveryWayID") == 0 ? (delivery > 0 ? money(delivery) : "Бесплатно") : "Самовывоз");
        if (discount > 0) res.addProperty("discountSum", "-" + money(discount));
        res.addProperty("bonussesCountDescription", "+" + Math.round(goods * data.getAsJsonObject("app_parameters").get("bonusPercent").getAsFloat() / 100f) + " бонусов");
        return res;
    }

    private JsonObject region(int id) {
        for (JsonElement r : data.getAsJsonArray("regions")) if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        return null;
    }

    // ---- orders ----

    private JsonObject createOrder(JsonObject req) {
        String phone = digits(str(req, "phone"));
        if (!req.has("productItems") || req.getAsJsonArray("productItems").size() == 0) return fail(20, "Корзина пуста");
        JsonObject priced = basket(req);
        if (!priced.get("success").getAsBoolean()) return priced;
        float total = priced.get("totalPrice").getAsFloat();
        JsonObject params = data.getAsJsonObject("app_parameters");
        JsonObject user = userObject(phone);
        int bonuses = Math.min(num(req, "bonuses"), (int) Math.min(user.get("bonuses").getAsFloat(), total * params.get("maxBonusPercent").getAsFloat() / 100f));
        total -= bonuses;
        user.addProperty("bonuses", user.get("bonuses").getAsFloat() - bonuses + Math.round(total * params.get("bonusPercent").getAsFloat() / 100f));
        int id = ++nextId;
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("name", String.valueOf(id));
        order.addProperty("totalPrice", total);
        order.addProperty("statusDescription", "Принят");
        order.addProperty("dateDescription", "№" + id + new SimpleDateFormat(" 'от' d MMMM 'в' HH:mm", new Locale("ru")).format(new Date()));
        order.add("arrayProducts", simpleItems(priced.getAsJsonArray("productItems")));
        JsonArray additionals = simpleItems(priced.getAsJsonArray("accessories"));
        JsonArray extras = req.get("additionalProductItems") instanceof JsonArray ? req.getAsJsonArray("additionalProductItems") : new JsonArray();
        priceLines(extras);
        additionals.addAll(simpleItems(extras));
        order.add("arrayAdditionals", additionals);
        order.addProperty("isReviewAvailable", true);
        orders.computeIfAbsent(phone, k -> new JsonArray()).add(order);
        addNotification(phone, "Заказ №" + id + " принят", "Сумма " + money(total));
        JsonObject res = ok();
        res.addProperty("id", id);
        res.addProperty("name", String.valueOf(id));
        res.addProperty("totalPrice", total);
        res.addProperty("bonusesToCheckout", bonuses);
        res.add("productItems", order.get("arrayProducts"));
        res.add("accessories", order.get("arrayAdditionals"));
        res.add("deliveryPriceDescription", priced.get("deliveryPriceDescription"));
        int method = num(req, "paymentMethod");
        if (method == 1 || method == 5) {
            res.addProperty("idOrderSB", "sb-" + id);
            res.addProperty("urlOnlinePaymentSB", url() + "pay/" + id);
        }
        return res;
    }

    private static JsonArray simpleItems(JsonArray lines) {
        JsonArray out = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), s = new JsonObject();
            for (String k : new String[]{"id", "count", "name", "priceDescription", "imgUrl"}) if (l.has(k)) s.add(k, l.get(k));
            if (l.has("modifiers")) s.add("selectedModifiers", l.get("modifiers"));
            out.add(s);
        }
        return out;
    }

    private JsonArray ordersOf(String phone) {
        JsonArray list = orders.getOrDefault(digits(phone), new JsonArray()), out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
        return out;
    }

    private JsonObject review(JsonObject req) {
        for (JsonArray list : orders.values())
            for (JsonElement o : list)
                if (o.getAsJsonObject().get("id").getAsInt() == num(req, "orderID")) {
                    if (!o.getAsJsonObject().get("isReviewAvailable").getAsBoolean()) return fail(30, "Отзыв уже оставлен");
                    o.getAsJsonObject().addProperty("isReviewAvailable", false);
                    reviews.put(num(req, "orderID"), req);
                    return ok();
                }
        return fail(31, "Заказ не найден");
    }

    /** The stand-in payment page: redirects to the success URL once a test has set the order paid, else to the fail URL. */
    private void payPage(HttpExchange ex, String path) throws IOException {
        String tail = path.substring(path.indexOf('/') + 1);
        if (tail.matches("\\d+")) {
            ex.getResponseHeaders().add("Location", url() + (paid.contains(Integer.parseInt(tail)) ? "pay/success?order=" : "pay/fail?order=") + tail);
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><body><h1>" + (tail.matches("success.*") ? "Оплачено" : "Не оплачено") + "</h1></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The stand-in map pages: a plain list of the regions or the pickup points. */
    private void mapPage(HttpExchange ex, String key) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (JsonElement e : data.getAsJsonArray(key))
            html.append("<li>").append(e.getAsJsonObject().get("name").getAsString()).append(": ").append(e.getAsJsonObject().get("description").getAsString()).append("</li>");
        send(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- users ----

    private JsonObject sendCode(String phone) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(digits(phone), code);
        System.out.println("[backend] sign-in code for " + digits(phone) + ": " + code);
        return ok();
    }

    private JsonObject checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(digits(phone)))) return fail(3, "Неверный код");
        codes.remove(digits(phone));
        userObject(digits(phone));
        return ok();
    }

    private JsonObject userObject(String phone) {
        return users.computeIfAbsent(digits(phone), p -> {
            JsonObject u = new JsonObject();
            u.addProperty("id", users.size() + 1);
            u.addProperty("user_phone", p);
            u.addProperty("bonuses", data.get("start_bonuses").getAsFloat());
            u.addProperty("name", "");
            u.addProperty("subscription", 0);
            return u;
        });
    }

    private JsonObject user(String phone) {
        return merge(ok(), userObject(phone));
    }

    private JsonObject updateUser(JsonObject req) {
        String phone = str(req, "user_phone");
        JsonObject user = userObject(phone != null ? phone : str(req, "appID"));
        for (String k : new String[]{"name", "sex", "email", "token", "birthday", "email_notification"})
            if (req.has(k) && !req.get(k).isJsonNull()) user.add(k, req.get(k));
        return ok();
    }

    private JsonObject deviceToken(JsonObject req) {
        int id = req.has("client_id") && !req.get("client_id").isJsonNull() ? req.get("client_id").getAsInt() : ++nextId;
        pushTokens.put(id, str(req, "token_firebase"));
        return ok("client_id", new Gson().toJsonTree(id));
    }

    // ---- streets, zones, notifications, cities ----

    private JsonArray streets(String query, int limit) {
        JsonArray out = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("streets"))
            if (out.size() < limit && query != null && s.getAsJsonObject().get("name").getAsString().toLowerCase().contains(query.toLowerCase()))
                out.add(s);
        return out;
    }

    private boolean inZone(String street) {
        for (JsonElement s : data.getAsJsonArray("streets"))
            if (s.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(String.valueOf(street).trim())) return s.getAsJsonObject().get("inZone").getAsBoolean();
        return false;
    }

    private JsonArray notificationsOf(String phone) {
        return notifications.computeIfAbsent(digits(phone), p -> data.getAsJsonArray("notifications").deepCopy());
    }

    private void addNotification(String phone, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("id", ++nextId);
        n.addProperty("imageUrl", "");
        n.addProperty("title", title);
        n.addProperty("message", message);
        n.addProperty("actionType", "order_status");
        n.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        n.addProperty("isRead", false);
        notificationsOf(phone).add(n);
    }

    private JsonObject notification(String token, int id) {
        for (JsonArray list : notifications.values())
            for (JsonElement n : list)
                if (n.getAsJsonObject().get("id").getAsInt() == id) {
                    n.getAsJsonObject().addProperty("isRead", true);
                    return ok("notify", n);
                }
        for (JsonElement n : data.getAsJsonArray("notifications"))
            if (n.getAsJsonObject().get("id").getAsInt() == id) return ok("notify", n);
        return fail(40, "Уведомление не найдено");
    }

    private JsonArray nearestCity(double lat, double lon) {
        JsonElement best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement c : data.getAsJsonArray("cities")) {
            double d = Math.hypot(c.getAsJsonObject().get("latitude").getAsDouble() - lat, c.getAsJsonObject().get("longitude").getAsDouble() - lon);
            if (d < bestDist) { bestDist = d; best = c; }
        }
        JsonArray out = new JsonArray();
        out.add(best);
        return out;
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("err_description", "");
        o.addProperty("err_code", 0);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = ok();
        o.addProperty("success", false);
        o.addProperty("err_description", message);
        o.addProperty("err_code", code);
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static String money(float v) {
        return (v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v)) + " ₽";
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x404040 | (seed & 0xBFBFBF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
