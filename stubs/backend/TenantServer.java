// Stand-in for the landlord's backend: answers POST /tenant/app like the real server, from an
// in-memory state started from the class-path resource /backend/tenant-data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TenantServer {

    private static final int BILLS_PER_PAGE = 10;
    private static final int REPAIRS_PER_PAGE = 3;
    private static final long DAY = 24 * 60 * 60;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    // The state; every record is a JsonObject as in the data file, plus computed fields.
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> houses = new ArrayList<>();
    private final List<JsonObject> bills = new ArrayList<>();
    private final List<JsonObject> repairs = new ArrayList<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    // Codes not yet used, and the last code made for each phone (for tests).
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();

    private TenantServer(HttpServer server) {
        this.server = server;
        load();
        server.createContext("/tenant/app", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static TenantServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            TenantServer server = new TenantServer(http);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code made for that phone, or null; it stands in for the user reading the SMS.
     */
    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TenantServer server = start(port);
        System.out.println("TenantServer on http://127.0.0.1:" + server.port() + "/tenant/app");
    }

    // ======================== HTTP ========================

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = refuse("只接受POST请求");
        } else {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                answer = answer(req, exchange.getRequestHeaders().getFirst("token"));
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | NumberFormatException e) {
                answer = refuse("请求格式错误");
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(JsonObject req, String token) {
        String call = str(req, "model") + "/" + str(req, "action");
        // Calls without a token
        switch (call) {
            case "Reg/sms":
                return sms(req);
            case "Reg/register":
                return register(req);
            case "Reg/login":
                return login(req);
            case "Reg/uppassword":
                if (num(req, "type") == 1) {
                    return resetPassword(req);
                }
                break;
            case "Reg/myindex":
            case "Reg/upusers":
            case "Ten/mytenement":
            case "Ten/myservices":
            case "Ten/myhouse":
            case "Pay/myfeelist":
            case "Pay/fee":
            case "Pay/certificate":
            case "Rep/applyfor":
            case "Rep/repairlist":
                break;
            default:
                return refuse("未知的请求: " + call);
        }
        // Calls with a token
        JsonObject user = token == null ? null : tokens.get(token);
        if (user == null) {
            return result(1025, "token无效,请重新登录", null);
        }
        switch (call) {
            case "Reg/uppassword":
                return changePassword(user, req);
            case "Reg/myindex":
                return result(1, "ok", list(banners, "id", "tid", "name", "pic", "desc", "createat", "link"));
            case "Reg/upusers":
                return updateUser(user, req);
            case "Ten/mytenement":
                return result(1, "ok", list(ownedBy(user, houses), "id", "tid", "tname", "hname", "fromtime", "endtime"));
            case "Ten/myservices":
                return result(1, "ok", list(services, "id", "bid", "name", "phone", "type", "createat"));
            case "Ten/myhouse":
                return myHouse(user, req);
            case "Pay/myfeelist":
                return feeList(user, req);
            case "Pay/fee":
                return fee(user, req);
            case "Pay/certificate":
                return certificate(user, req);
            case "Rep/applyfor":
                return applyFor(user, req);
            default:
                return repairList(user, req);
        }
    }

    // ======================== Reg ========================

    private JsonObject sms(JsonObject req) {
        String phone = str(req, "phone");
        if (phone.isEmpty()) {
            return refuse("手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return result(1, "验证码已发送", null);
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "phone");
        if (!checkCode(phone, str(req, "smscode"))) {
            return refuse("验证码错误");
        }
        if (userByPhone(phone) != null) {
            return refuse("该手机号已注册");
        }
        if (str(req, "password").isEmpty()) {
            return refuse("密码不能为空");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId(users));
        user.addProperty("phone", phone);
        user.addProperty("password", str(req, "password"));
        user.addProperty("username", phone);
        user.addProperty("cosplay", "");
        user.addProperty("sex", 0);
        user.addProperty("address", "");
        user.addProperty("psnote", "");
        users.add(user);
        return result(1, "注册成功", userJson(newToken(user)));
    }

    private JsonObject login(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        JsonObject user = userByPhone(phone);
        if (!password.isEmpty()) {
            if (user == null || !password.equals(str(user, "password"))) {
                return refuse("手机号或密码错误");
            }
        } else {
            if (!checkCode(phone, str(req, "smscode"))) {
                return refuse("验证码错误");
            }
            if (user == null) {
                return refuse("该手机号未注册");
            }
        }
        return result(1, "登录成功", userJson(newToken(user)));
    }

    /** type 1: a forgotten password, reset with an SMS code. */
    private JsonObject resetPassword(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        if (password.isEmpty()) {
            return refuse("新密码不能为空");
        }
        JsonObject user = userByPhone(phone);
        if (user == null) {
            return refuse("该手机号未注册");
        }
        if (!checkCode(phone, str(req, "smscode"))) {
            return refuse("验证码错误");
        }
        user.addProperty("password", password);
        return result(1, "修改成功", null);
    }

    /** type 0: a logged-in user changes the password. */
    private JsonObject changePassword(JsonObject user, JsonObject req) {
        if (num(req, "type") != 0) {
            return refuse("未知的修改类型");
        }
        String password = str(req, "password");
        if (!str(req, "oldpassword").equals(str(user, "password"))) {
            return refuse("旧密码错误");
        }
        if (password.isEmpty()) {
            return refuse("新密码不能为空");
        }
        user.addProperty("password", password);
        return result(1, "修改成功", null);
    }

    private JsonObject updateUser(JsonObject user, JsonObject req) {
        for (String key : new String[]{"cosplay", "sex", "address", "psnote"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) {
                user.add(key, req.get(key).deepCopy());
            }
        }
        if (req.has("name") && !req.get("name").isJsonNull()) {
            user.add("username", req.get("name").deepCopy());
        }
        return result(1, "修改成功", null);
    }

    // ======================== Ten ========================

    private JsonObject myHouse(JsonObject user, JsonObject req) {
        JsonObject house = find(ownedBy(user, houses), num(req, "hid"));
        if (house == null) {
            return refuse("没有这个房产");
        }
        JsonObject info = copy(house, "id", "uid", "tid", "unitname", "etname", "fromtime", "endtime",
                "rent", "area", "totalfee", "adminfee", "repartitionfee", "waterfee", "hotwaterfee",
                "electricityfee", "rentpledge", "watelepledge", "fitmentpledge", "latefee", "status", "feelistcustom");
        info.addProperty("hid", num(house, "id"));
        info.addProperty("name", str(user, "username"));
        return result(1, "ok", info);
    }

    // ======================== Pay ========================

    private JsonObject feeList(JsonObject user, JsonObject req) {
        YearMonth month = monthOf(num(req, "time"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bill : ownedBy(user, bills)) {
            if (str(bill, "month").equals(month.toString())) {
                found.add(bill);
            }
        }
        found.sort(Comparator.comparingLong(bill -> num(bill, "id")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject bill : page(found, num(req, "page"), BILLS_PER_PAGE)) {
            JsonObject item = copy(bill, "id", "tid", "hid", "status");
            JsonObject house = find(houses, num(bill, "hid"));
            item.addProperty("desc", month.getYear() + "年" + month.getMonthValue() + "月" + str(bill, "desc"));
            item.addProperty("hname", str(house, "hname"));
            item.addProperty("tname", str(house, "tname"));
            items.add(item);
        }
        return result(1, "ok", items.isEmpty() ? null : array(items));
    }

    private JsonObject fee(JsonObject user, JsonObject req) {
        JsonObject bill = find(ownedBy(user, bills), num(req, "id"));
        if (bill == null) {
            return refuse("没有这个账单");
        }
        YearMonth month = YearMonth.parse(str(bill, "month"));
        JsonObject info = copy(bill, "id", "hid", "tid", "status", "totalfee", "latefee", "rent", "adminfee",
                "repartitionfee", "waterfee", "hotwaterfee", "electricityfee", "feelistcustom");
        info.addProperty("time", firstSecond(month));
        JsonObject meters = copy(bill.getAsJsonObject("meters"), "wtnums", "wtprvnums", "hotwtnums",
                "hotwtprvnums", "ekmnums", "ekmprvnums");
        meters.addProperty("month", month.getMonthValue());
        info.add("mmonthday", meters);
        return result(1, "ok", info);
    }

    private JsonObject certificate(JsonObject user, JsonObject req) {
        JsonObject bill = find(ownedBy(user, bills), num(req, "id"));
        if (bill == null) {
            return refuse("没有这个账单");
        }
        bill.addProperty("certificate", str(req, "certificate"));
        bill.addProperty("status", 2);
        return result(1, "凭证已提交,等待确认", null);
    }

    // ======================== Rep ========================

    private JsonObject applyFor(JsonObject user, JsonObject req) {
        if (str(req, "goods").isEmpty() || str(req, "content").isEmpty()) {
            return refuse("维修物品和内容不能为空");
        }
        JsonObject repair = new JsonObject();
        repair.addProperty("id", nextId(repairs));
        repair.addProperty("uid", num(user, "id"));
        repair.addProperty("tid", num(req, "tid"));
        repair.addProperty("hid", num(req, "hid"));
        repair.addProperty("goods", str(req, "goods"));
        repair.addProperty("content", str(req, "content"));
        repair.addProperty("pic", str(req, "pic"));
        repair.addProperty("status", 0);
        repair.addProperty("createat", System.currentTimeMillis() / 1000);
        repairs.add(repair);
        return result(1, "提交成功", null);
    }

    private JsonObject repairList(JsonObject user, JsonObject req) {
        List<JsonObject> mine = ownedBy(user, repairs);
        mine.sort(Comparator.comparingLong((JsonObject r) -> num(r, "createat"))
                .thenComparingLong(r -> num(r, "id")).reversed());
        List<JsonObject> shown = page(mine, num(req, "page"), REPAIRS_PER_PAGE);
        JsonArray data = list(shown, "id", "uid", "tid", "hid", "goods", "content", "pic", "status", "createat");
        return result(1, "ok", shown.isEmpty() ? null : data);
    }

    // ======================== state ========================

    private void load() {
        JsonObject data;
        try (InputStream in = TenantServer.class.getResourceAsStream("/backend/tenant-data.json")) {
            if (in == null) {
                throw new IllegalStateException("missing class-path resource /backend/tenant-data.json");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LocalDate today = LocalDate.now();
        YearMonth thisMonth = YearMonth.now();
        long now = System.currentTimeMillis() / 1000;

        users.addAll(objects(data, "users"));
        for (JsonObject house : objects(data, "houses")) {
            house.addProperty("fromtime", startOfDay(today.plusMonths(num(house, "fromMonth"))));
            house.addProperty("endtime", startOfDay(today.plusMonths(num(house, "endMonth"))));
            // The fixed monthly sum: rent, admin and shared fees in cents, custom fees in yuan.
            house.addProperty("totalfee", num(house, "rent") + num(house, "adminfee")
                    + num(house, "repartitionfee") + Math.round(customSum(house) * 100));
            houses.add(house);
        }
        for (JsonObject bill : objects(data, "bills")) {
            JsonObject house = find(houses, num(bill, "hid"));
            JsonObject meters = bill.getAsJsonObject("meters");
            bill.addProperty("month", thisMonth.plusMonths(num(bill, "monthOffset")).toString());
            bill.addProperty("uid", num(house, "uid"));
            bill.addProperty("tid", num(house, "tid"));
            bill.addProperty("waterfee", usage(meters, "wtnums", "wtprvnums", dbl(house, "waterfee")));
            bill.addProperty("hotwaterfee", usage(meters, "hotwtnums", "hotwtprvnums", dbl(house, "hotwaterfee")));
            bill.addProperty("electricityfee", usage(meters, "ekmnums", "ekmprvnums", dbl(house, "electricityfee")));
            bill.addProperty("totalfee", num(bill, "rent") + num(bill, "adminfee") + num(bill, "repartitionfee")
                    + num(bill, "waterfee") + num(bill, "hotwaterfee") + num(bill, "electricityfee")
                    + Math.round((customSum(bill) + dbl(bill, "latefee")) * 100));
            bills.add(bill);
        }
        repairs.addAll(datedObjects(data, "repairs", now));
        services.addAll(datedObjects(data, "services", now));
        banners.addAll(datedObjects(data, "banners", now));
    }

    /** The records with createat set to daysAgo days before now (in seconds). */
    private static List<JsonObject> datedObjects(JsonObject data, String key, long now) {
        List<JsonObject> found = objects(data, key);
        for (JsonObject item : found) {
            item.addProperty("createat", now - num(item, "daysAgo") * DAY);
        }
        return found;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject user : users) {
            if (str(user, "phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a fresh token; tokens given before stay valid too. */
    private JsonObject newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        tokens.put(token, user);
        return user;
    }

    /** True when the code is the phone's pending one; a right code is used up. */
    private boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The records (houses, bills, repairs) whose uid is the user's. */
    private static List<JsonObject> ownedBy(JsonObject user, List<JsonObject> items) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (num(item, "uid") == num(user, "id")) {
                found.add(item);
            }
        }
        return found;
    }

    // ======================== helpers ========================

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returncode", code);
        answer.addProperty("returnmsg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject refuse(String msg) {
        return result(2, msg, null);
    }

    /** The field as text; "" when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The field as a whole number; 0 when missing, null or not a number. */
    private static long num(JsonObject o, String key) {
        try {
            return (long) dbl(o, key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    private static JsonArray list(List<JsonObject> items, String... keys) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(copy(item, keys));
        }
        return array;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static List<JsonObject> objects(JsonObject data, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static JsonObject find(List<JsonObject> items, long id) {
        for (JsonObject item : items) {
            if (num(item, "id") == id) {
                return item;
            }
        }
        return null;
    }

    private static long nextId(List<JsonObject> items) {
        long max = 0;
        for (JsonObject item : items) {
            max = Math.max(max, num(item, "id"));
        }
        return max + 1;
    }

    /** Page 1 is the first; a page below 1 counts as 1. */
    private static List<JsonObject> page(List<JsonObject> items, long page, int size) {
        long from = (Math.max(page, 1) - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return items.subList((int) from, (int) Math.min(from + size, items.size()));
    }

    private static JsonObject userJson(JsonObject user) {
        return copy(user, "id", "phone", "token", "username", "cosplay", "sex", "address", "psnote");
    }

    private static double customSum(JsonObject o) {
        double sum = 0;
        for (JsonElement fee : o.getAsJsonArray("feelistcustom")) {
            sum += dbl(fee.getAsJsonObject(), "fee");
        }
        return sum;
    }

    /** Meter usage times the unit price, in cents. */
    private static long usage(JsonObject meters, String now, String before, double price) {
        return Math.round((dbl(meters, now) - dbl(meters, before)) * price);
    }

    private static long startOfDay(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long firstSecond(YearMonth month) {
        return startOfDay(month.atDay(1));
    }

    private static YearMonth monthOf(long seconds) {
        return YearMonth.from(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }
}
