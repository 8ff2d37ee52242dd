// Stand-in for the app's backend (every WebApi path the app calls): JDK HttpServer + Gson with real logic on in-memory state seeded from /seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer extends StubServer {
    public static final int DEFAULT_PORT = 18080;
    /** Largest average-hash distance still judged the same person. */
    public static final int FACE_MAX_DISTANCE = 10;
    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MM月dd日");

    /** Version getUpdateInfo answers; tests may set it (seeded on reset). */
    public volatile String version;
    /** Added to the wall clock for every time check (SMS age, check-in time, temporary passwords). */
    public volatile long clockOffsetMillis;

    // ---- state, rebuilt by reset() ----
    static class Seed {
        List<Account> accounts;
        List<Person> register;
        List<Eid> eids;
        Map<String, List<Friend>> friends;
        List<House> houses;
        List<Lock> locks;
        List<Order> orders;
        List<DocType> doc_types;
        Update update;
    }

    static class Account { String mobile_id, phone, password, nick_name, head_img; }

    static class Person { String name, card, photo; }

    static class Eid { String phone, name, card, pin, head_img; }

    /** Keys of PersonListBean.DataBean. */
    static class Friend { String residentId, fellow_name, fellow_phone, fellow_num, document_type, openid, careate_date, selected; }

    static class House { String net_house_id, net_house_name, net_house_addr, house_type, lock_serial; List<Wifi> wifi; }

    static class Wifi { int id; String wifi_name, wifi_password; }

    static class Lock { int id; String serial, address, name, active_key, gm_secret_key, hls_secret_key, brand_name, brand_variety, brand_explain, pwd_secret; }

    static class Order {
        String order_id, net_house_id, mobile_id, reserve_name, reserve_phone, reserve_id_num, check_in_time, check_out_time,
                total_prices, order_income, order_brokerage, oauth_code;
        int check_in_offset, nights, order_offset, order_states;
        List<Guest> orderUserList;
        transient LocalDateTime in, out;
        transient LocalDate booked;
        transient Set<String> hiddenFor;
    }

    /** Keys of MyOrderBean.DataBean.OrderUserListBean. */
    static class Guest { int id, is_authentication; String net_house_id, openid, operator_id, order_id, reserve_id_num, reserve_id_type, reserve_name, reserve_phone; }

    static class DocType { int type_id; String name; }

    static class Update { String version, apk, content; }

    static class Sms { String code; long at; boolean used; }

    /** A customer-service message as insertMessege stored it. */
    public static class Message {
        public String openid, text, type, houseId;
        public final List<String> imageNames = new ArrayList<>();
        public final List<byte[]> images = new ArrayList<>();
    }

    private Seed seed;
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> eidCodes = new HashMap<>();
    private final Set<String> faceVerifiedCards = new HashSet<>();
    private final List<Message> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    public BackendServer() {
        super("backend");
    }

    public BackendServer start() throws IOException {
        start(DEFAULT_PORT);
        return this;
    }

    @Override
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("/seed.json not on the classpath");
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        LocalDate today = now().toLocalDate();
        for (Order o : seed.orders) {
            o.in = LocalDateTime.of(today.plusDays(o.check_in_offset), LocalTime.parse(o.check_in_time));
            o.out = LocalDateTime.of(today.plusDays(o.check_in_offset + o.nights), LocalTime.parse(o.check_out_time));
            o.booked = today.plusDays(o.order_offset);
            o.hiddenFor = new HashSet<>();
            if (o.orderUserList == null) o.orderUserList = new ArrayList<>();
        }
        if (seed.friends == null) seed.friends = new HashMap<>();
        version = seed.update.version;
        sms.clear();
        eidCodes.clear();
        faceVerifiedCards.clear();
        messages.clear();
        nextId = 5000;
    }

    // ---- test hooks ----

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Copies of the stored customer-service messages, oldest first. */
    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    /** The mobile_id of the account with this phone, or null. */
    public synchronized String mobileIdOf(String phone) {
        Account a = accountByPhone(phone);
        return a == null ? null : a.mobile_id;
    }

    /** The order's state (0 not checked in, 1 checked in, 2 checked out), or -1. */
    public synchronized int orderState(String orderId) {
        Order o = order(orderId);
        return o == null ? -1 : o.order_states;
    }

    /** The order as selectAppMyOrder lists it (a map of the MyOrderBean.DataBean keys), or null. */
    public synchronized Map<String, Object> orderView(String orderId) {
        Order o = order(orderId);
        return o == null ? null : orderJson(o);
    }

    /** The EID PIN bound to the phone, or null. */
    public synchronized String eidPin(String phone) {
        Eid e = eid(phone);
        return e == null ? null : e.pin;
    }

    /** The temporary password of the lock for the hour holding the given time (HMAC-SHA1 of pwd_secret over the hour number, 6 digits). */
    public synchronized String tempPassword(String serial, long epochMillis) {
        Lock l = lock(serial);
        if (l == null) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(hex(l.pwd_secret), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(epochMillis / 3_600_000L).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public long nowMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    // ---- dispatch ----

    @Override
    protected Reply handle(Req r) throws Exception {
        if (r.method.equals("GET") && r.path.startsWith("/download/")) return download(r.path.substring(10));
        switch (r.path) {
            // accounts
            case "/newAccount/register/smsCode": return smsCode(r.p("phone"));
            case "/newAccount/mobile/mobileSmsLogin": return smsLogin(r.p("phone"), r.p("code"));
            case "/newAccount/mobile/mobilePassLogin": return passLogin(r.p("phone"), r.p("password"));
            case "/newAccount/mobile/mobileUpdatePasswordV1": return passwordV1(r.p("phone"), r.p("password"), r.p("code"));
            case "/newAccount/mobile/mobileUpdatePasswordV2": return passwordV2(r.p("mobile_id"), r.p("password"));
            case "/newAccount/mobile/mobileUpdateNickName": return nickName(r.p("mobile_id"), r.p("nick_name"));
            case "/newAccount/mobile/mobileUpdateHeadImg": return headImg(r.p("mobile_id"), r.p("head_img"));
            case "/newAccount/mobile/mobileInfo": return info(r.p("mobile_id"));
            // orders
            case "/newOrder/newOrder/selectAppOrder": return orders(r.p("openid"), false);
            case "/newOrder/newOrder/selectAppMyOrder": return orders(r.p("openid"), true);
            case "/newOrder/newOrder/appDeleteOrderUser": return deleteOrderUser(r.p("openid"), r.p("order_id"));
            case "/newOrder/newOrder/updateStates": return updateStates(r.p("openid"), r.p("order_id"), r.p("order_states"));
            case "/newOrder/newOrder/insertOrderPeopleStay": return insertStay(new String(r.body, StandardCharsets.UTF_8));
            case "/newOrder/newOrder/selectWxOrderByOauth_Code": return orderByCode(r.p("oauth_code"));
            case "/newOrder/friendsListApi/queryFriendList": return account(r.p("openid")) == null ? fail("请先登录") : ok("查询成功", friendsOf(r.p("openid")));
            case "/newOrder/friendsListApi/addFriend": return addFriend(r);
            case "/newOrder/friendsListApi/deleteFriendByResidentId": return deleteFriend(r.p("openid"), r.p("residentId"));
            case "/rooms/houseWifi/appGetHouseWifi": return wifi(r.p("openid"));
            case "/message/message/selectHouseMessage": return houses(r.p("openid"));
            case "/message/message/insertMessege": return insertMessage(r);
            // check-in authentication
            case "/newAccount/IDCardIdentificationApi/XyOcrTypes": return ok("查询成功", seed.doc_types);
            case "/newAccount/IDCardIdentificationApi/XyOcrBase64": return ocr(r.p("typeId"), r.p("img_base64"));
            case "/newAccount/authentication/rrhy_two": return identityOnOrder(r.p("order_id"), r.p("name"), r.p("card"), true);
            case "/newAccount/authentication/oauth_Coderrhy_two": return identityOnOrder(r.p("order_id"), r.p("name"), r.p("card"), false);
            case "/newAccount/authentication/mobileRrhy_three": return faceOnOrder(r, true);
            case "/newAccount/authentication/mobileOauthCoderRrhyThree": return faceOnOrder(r, false);
            // locks
            case "/newOrder/newOrder/switchLock": return switchLock(r.p("openid"), r.p("order_id"));
            case "/rooms/lock/getGuoMinLockInfoV2": return lockInfoV2(r.p("mac"));
            case "/rooms/lock/getLockType": return lockType(r.p("openid"), r.p("order_id"));
            case "/newOrder/newOrder/editGuoMinLock":
            case "/newOrder/newOrder/editGuoMinLockV2": return tempPwd(r.p("openid"), r.p("order_id"));
            // version
            case "/newAccount/app/getUpdateInfo": return ok("查询成功", Arrays.asList(map("version", version,
                    "url", "http://127.0.0.1:" + port() + "/download/" + seed.update.apk, "content", seed.update.content)));
            // EID
            case "/newAccount/eid/getEIDIsNull": return eid(r.p("phone")) == null ? fail("未绑定EID") : ok("已绑定EID", null);
            case "/newAccount/eid/getFuzzyInformation": return fuzzy(r.p("phone"));
            case "/newAccount/authentication/eidCode": return eidCode(r.p("codeName"));
            case "/newAccount/authentication/eid_identity": return eidIdentity(r);
            case "/newAccount/authentication/eid_faceVerification": return eidFace(r);
            case "/newAccount/eid/insertEID": return insertEid(r);
            case "/newAccount/eid/updatePinTypeOne": return pinOne(r.p("phone"), r.p("pwd"), r.p("oldPwd"));
            case "/newAccount/eid/updatePinTypeTwo": return pinTwo(r.p("phone"), r.p("pwd"), r.p("code"));
            case "/newAccount/eid/checkEID": return checkEid(r.p("phone"), r.p("pwd"));
            default: return json(404, map("code", 404, "msg", "接口不存在: " + r.path));
        }
    }

    private Reply ok(String msg, Object data) {
        return json(200, data == null ? map("code", 0, "msg", msg) : map("code", 0, "msg", msg, "data", data));
    }

    private Reply fail(String msg) {
        return json(200, map("code", 1, "msg", msg));
    }

    /** Failure whose data carries the text (LoginBean and AddPersonBean read data). */
    private Reply failData(String msg, String data) {
        return json(200, map("code", 1, "msg", msg, "data", data));
    }

    // ---- accounts ----

    private Reply smsCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.at = nowMillis();
        sms.put(phone, s);
        log("SMS to " + phone + ": 验证码 " + s.code + " (5分钟内有效)");
        return ok("发送成功", null);
    }

    /** Checks and uses up the phone's SMS code; null when accepted, else the reason. */
    private String useSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (code.isEmpty()) return "验证码不能为空";
        if (s == null) return "请先获取验证码";
        if (!s.code.equals(code)) return "验证码错误";
        if (s.used) return "验证码已使用";
        if (nowMillis() - s.at > SMS_TTL_MS) return "验证码已过期";
        s.used = true;
        return null;
    }

    private Reply smsLogin(String phone, String code) {
        String err = useSms(phone, code);
        if (err != null) return failData(err, "");
        Account a = accountByPhone(phone);
        if (a == null) {
            a = new Account();
            a.mobile_id = "u" + (++nextId);
            a.phone = phone;
            a.nick_name = "";
            a.head_img = "";
            seed.accounts.add(a);
            log("new account " + a.mobile_id + " for " + phone);
        }
        return ok("登录成功", a.mobile_id);
    }

    private Reply passLogin(String phone, String password) {
        Account a = accountByPhone(phone);
        if (a == null) return failData("该手机号未注册", "");
        if (a.password == null || a.password.isEmpty()) return failData("未设置密码，请使用验证码登录", "");
        if (!a.password.equals(password)) return failData("密码错误", "");
        return ok("登录成功", a.mobile_id);
    }

    private Reply passwordV1(String phone, String password, String code) {
        Account a = accountByPhone(phone);
        if (a == null) return fail("该手机号未注册");
        if (password.isEmpty()) return fail("密码不能为空");
        String err = useSms(phone, code);
        if (err != null) return fail(err);
        a.password = password;
        return ok("修改成功", null);
    }

    private Reply passwordV2(String mobileId, String password) {
        Account a = account(mobileId);
        if (a == null) return fail("用户不存在");
        if (password.isEmpty()) return fail("密码不能为空");
        a.password = password;
        return ok("修改成功", null);
    }

    private Reply nickName(String mobileId, String nick) {
        Account a = account(mobileId);
        if (a == null) return fail("用户不存在");
        if (nick.trim().isEmpty()) return fail("昵称不能为空");
        a.nick_name = nick.trim();
        return ok("修改成功", null);
    }

    private Reply headImg(String mobileId, String b64) {
        Account a = account(mobileId);
        if (a == null) return fail("用户不存在");
        if (ImageTools.fromBase64(b64) == null) return fail("头像图片无法识别");
        a.head_img = b64;
        return ok("修改成功", null);
    }

    private Reply info(String mobileId) {
        Account a = account(mobileId);
        if (a == null) return fail("用户不存在");
        return ok("查询成功", map("mobile_id", a.mobile_id, "phone", a.phone, "nick_name", a.nick_name, "head_img", a.head_img));
    }

    // ---- orders ----

    private Reply orders(String openid, boolean all) {
        Account a = account(openid);
        if (a == null) return fail("请先登录");
        List<Object> list = new ArrayList<>();
        for (Order o : seed.orders) {
            // the current list keeps an order checked out before its stay ends, so the check-out screen shows it
            if (visible(o, a) && (all || o.order_states != 2 || now().isBefore(o.out))) list.add(orderJson(o));
        }
        return ok("查询成功", list);
    }

    private boolean visible(Order o, Account a) {
        if (a == null || o.hiddenFor.contains(a.mobile_id)) return false;
        if (a.mobile_id.equals(o.mobile_id) || a.phone.equals(o.reserve_phone)) return true;
        for (Guest g : o.orderUserList) if (a.mobile_id.equals(g.openid) || a.phone.equals(g.reserve_phone)) return true;
        return false;
    }

    private Map<String, Object> orderJson(Order o) {
        House h = house(o.net_house_id);
        boolean anyAuth = false;
        for (Guest g : o.orderUserList) anyAuth |= g.is_authentication == 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.order_id);
        m.put("openid", o.mobile_id);
        m.put("order_date", o.booked.format(DAY));
        m.put("order_states", o.order_states);
        m.put("check_in_date", o.in.format(FULL));
        m.put("check_in_MMdd", o.in.format(MMDD));
        m.put("check_in_week", week(o.in));
        m.put("check_out_date", o.out.format(FULL));
        m.put("check_out_MMdd", o.out.format(MMDD));
        m.put("check_out_week", week(o.out));
        m.put("differentDays", String.valueOf(ChronoUnit.DAYS.between(o.in.toLocalDate(), o.out.toLocalDate())));
        m.put("net_house_name", h.net_house_name);
        m.put("net_house_addr", h.net_house_addr);
        m.put("house_type", h.house_type);
        m.put("total_prices", o.total_prices);
        m.put("order_income", o.order_income);
        m.put("order_brokerage", o.order_brokerage);
        m.put("oauth_code", o.oauth_code);
        m.put("is_authentication", anyAuth ? 1 : 0);
        m.put("is_authentication_one", 0);
        m.put("is_authentication_two", 0);
        m.put("orderUserList", o.orderUserList);
        return m;
    }

    private static String week(LocalDateTime t) {
        return "周" + "一二三四五六日".charAt(t.getDayOfWeek().getValue() - 1);
    }

    private Reply deleteOrderUser(String openid, String orderId) {
        Account a = account(openid);
        Order o = order(orderId);
        if (o == null || !visible(o, a)) return fail("订单不存在");
        if (o.order_states != 2) return fail("订单未退房，不能删除");
        o.orderUserList.removeIf(g -> a.mobile_id.equals(g.openid) || a.phone.equals(g.reserve_phone));
        o.hiddenFor.add(a.mobile_id);
        return ok("删除成功", null);
    }

    private Reply updateStates(String openid, String orderId, String state) {
        Order o = order(orderId);
        if (o == null || !visible(o, account(openid))) return fail("订单不存在");
        if (!state.matches("[012]")) return fail("订单状态不正确");
        if (o.order_states == 2) return fail("订单已退房");
        o.order_states = Integer.parseInt(state);
        return ok("操作成功", null);
    }

    private Reply insertStay(String body) {
        JsonObject b = new JsonParser().parse(body).getAsJsonObject();
        Account a = account(str(b, "openid"));
        Order o = order(str(b, "order_id"));
        if (o == null || !visible(o, a)) return fail("订单不存在");
        if (o.order_states == 2) return fail("订单已退房，不能添加同住人");
        JsonArray people = b.has("orderUserList") ? b.getAsJsonArray("orderUserList") : new JsonArray();
        if (people.size() == 0) return fail("请选择同住人");
        int added = 0;
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            String num = str(p, "reserve_id_num");
            if (num.isEmpty() || o.orderUserList.stream().anyMatch(g -> num.equals(g.reserve_id_num))) continue;
            Guest g = new Guest();
            g.id = ++nextId;
            g.order_id = o.order_id;
            g.net_house_id = o.net_house_id;
            g.operator_id = a.mobile_id;
            g.reserve_name = str(p, "reserve_name");
            g.reserve_phone = str(p, "reserve_phone");
            g.reserve_id_num = num;
            g.reserve_id_type = str(p, "reserve_id_type");
            Account guest = accountByPhone(g.reserve_phone);
            g.openid = guest == null ? "" : guest.mobile_id;
            o.orderUserList.add(g);
            added++;
        }
        return added == 0 ? fail("所选同住人已在订单中") : ok("添加成功", null);
    }

    private Reply orderByCode(String code) {
        for (Order o : seed.orders) if (o.oauth_code.equals(code)) return ok("查询成功", orderJson(o));
        return fail("授权码无效");
    }

    // ---- co-residents ----

    private List<Friend> friendsOf(String openid) {
        return seed.friends.computeIfAbsent(openid, k -> new ArrayList<>());
    }

    private Reply addFriend(Req r) {
        Account a = account(r.p("openid"));
        if (a == null) return failData("请先登录", "请先登录");
        String name = r.p("fellow_name").trim(), phone = r.p("fellow_phone").trim(), num = r.p("fellow_num").trim();
        String err = name.isEmpty() ? "姓名不能为空" : !phone.matches("1\\d{10}") ? "手机号格式不正确"
                : num.isEmpty() ? "证件号码不能为空" : "1".equals(r.p("document_type")) && !num.matches("\\d{17}[\\dXx]|\\d{15}") ? "身份证号码格式不正确"
                : phone.equals(a.phone) ? "不能添加自己为同住人" : null;
        List<Friend> list = friendsOf(a.mobile_id);
        for (Friend f : list) if (f.fellow_phone.equals(phone) || f.fellow_num.equalsIgnoreCase(num)) err = "该同住人已添加";
        if (err != null) return failData(err, err);
        Friend f = new Friend();
        f.residentId = "r" + (++nextId);
        f.openid = a.mobile_id;
        f.fellow_name = name;
        f.fellow_phone = phone;
        f.fellow_num = num;
        f.document_type = r.p("document_type");
        f.careate_date = now().format(FULL);
        f.selected = "0";
        list.add(f);
        return json(200, map("code", 0, "msg", "添加成功", "data", "添加成功"));
    }

    private Reply deleteFriend(String openid, String residentId) {
        if (account(openid) == null) return failData("请先登录", "请先登录");
        boolean removed = friendsOf(openid).removeIf(f -> f.residentId.equals(residentId));
        return removed ? json(200, map("code", 0, "msg", "删除成功", "data", "删除成功")) : failData("同住人不存在", "同住人不存在");
    }

    // ---- Wi-Fi, houses, messages ----

    private Reply wifi(String openid) {
        Account a = account(openid);
        if (a == null) return fail("请先登录");
        List<Object> list = new ArrayList<>();
        for (Order o : seed.orders) {
            if (!visible(o, a) || o.order_states == 2) continue;
            House h = house(o.net_house_id);
            List<Object> items = new ArrayList<>();
            if (o.order_states == 1 && h.wifi != null) {
                for (Wifi w : h.wifi) items.add(map("id", w.id, "net_house_id", h.net_house_id, "wifi_name", w.wifi_name, "wifi_password", w.wifi_password));
            }
            list.add(map("net_house_name", h.net_house_name, "order_states", String.valueOf(o.order_states), "houseWifiList", items));
        }
        return ok("查询成功", list);
    }

    private List<House> housesOf(Account a) {
        List<House> list = new ArrayList<>();
        for (Order o : seed.orders) {
            House h = house(o.net_house_id);
            if (visible(o, a) && !list.contains(h)) list.add(h);
        }
        return list;
    }

    private Reply houses(String openid) {
        Account a = account(openid);
        if (a == null) return fail("请先登录");
        List<Object> list = new ArrayList<>();
        for (House h : housesOf(a)) list.add(map("net_house_id", h.net_house_id, "net_house_name", h.net_house_name));
        if (list.isEmpty()) return fail("暂无可反馈的房间");
        return ok("查询成功", map("houseList", list));
    }

    private Reply insertMessage(Req r) {
        Message m = new Message();
        for (Part p : multipart(r.contentType, r.body)) {
            String v = new String(p.content, StandardCharsets.UTF_8);
            switch (p.name) {
                case "openid": m.openid = v; break;
                case "message_text": m.text = v; break;
                case "message_type": m.type = v; break;
                case "net_house_id": m.houseId = v; break;
                default:
                    if (p.filename != null) {
                        m.imageNames.add(p.filename);
                        m.images.add(p.content);
                    }
            }
        }
        Account a = account(m.openid);
        if (a == null) return fail("请先登录");
        if (m.text == null || m.text.trim().isEmpty()) return fail("问题描述不能为空");
        if (m.type == null || m.type.isEmpty()) return fail("请选择问题类型");
        if (housesOf(a).stream().noneMatch(h -> h.net_house_id.equals(m.houseId))) return fail("请选择房间");
        if (m.images.size() > 9) return fail("最多上传9张图片");
        messages.add(m);
        log("message from " + a.mobile_id + " [" + m.type + "] house " + m.houseId + ": " + m.text + " (" + m.images.size() + " images)");
        return ok("提交成功", null);
    }

    static final class Part { String name = "", filename; byte[] content; }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher m = NAME.matcher(head);
            if (m.find()) p.name = m.group(1);
            m = FILENAME.matcher(head);
            if (m.find()) p.filename = m.group(1);
            p.content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(p);
            pos = next;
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

    // ---- authentication ----

    private Reply ocr(String typeId, String b64) {
        if (seed.doc_types.stream().noneMatch(t -> String.valueOf(t.type_id).equals(typeId))) return fail("不支持的证件类型");
        BufferedImage img = ImageTools.fromBase64(b64);
        if (img == null) return fail("图片无法识别");
        String text = ImageTools.readQr(img);
        String[] f = text == null ? new String[0] : text.split("\\|");
        if (f.length < 2 || f[0].trim().isEmpty() || f[1].trim().isEmpty()) return fail("未识别到证件信息，请重新拍摄");
        return ok("识别成功", map("name", f[0].trim(), "card", f[1].trim()));
    }

    /** Null when the name and number are an entry of the identity register, else the reason. */
    private String identity(String name, String card) {
        if (name.trim().isEmpty() || card.trim().isEmpty()) return "姓名或证件号码不能为空";
        Person p = person(card);
        if (p == null) return "证件号码不存在";
        if (!p.name.equals(name.trim())) return "姓名与证件号码不一致";
        return null;
    }

    /** Null when the card belongs to the order's booker or one of its guests. */
    private String onOrder(Order o, String card) {
        if (card.trim().equalsIgnoreCase(o.reserve_id_num)) return null;
        for (Guest g : o.orderUserList) if (card.trim().equalsIgnoreCase(g.reserve_id_num)) return null;
        return "该证件不是本订单的预订人或同住人";
    }

    /** Null when the uploaded face is the register photo's person, else the reason. */
    private String sameFace(String card, String b64) {
        Person p = person(card);
        BufferedImage ref = p == null || p.photo == null ? null : ImageTools.resource(p.photo);
        if (ref == null) return "未查询到该证件的照片";
        BufferedImage probe = ImageTools.fromBase64(b64);
        if (probe == null) return "人脸照片无法识别";
        int d = ImageTools.faceDistance(ref, probe);
        log("face distance for " + card + ": " + d);
        return d <= FACE_MAX_DISTANCE ? null : "系统判断不是同一人";
    }

    private Reply identityOnOrder(String orderId, String name, String card, boolean owner) {
        Order o = order(orderId);
        if (o == null) return fail("订单不存在");
        if (o.order_states == 2) return fail("订单已退房");
        String err = identity(name, card);
        if (err == null && owner) err = onOrder(o, card);
        return err == null ? ok("一致", null) : fail(err);
    }

    private Reply faceOnOrder(Req r, boolean owner) {
        Account a = account(r.p("mobile_id"));
        Order o = order(r.p("order_id"));
        String name = r.p("name"), card = r.p("card").trim();
        if (a == null) return fail("请先登录");
        if (o == null || (owner && !visible(o, a))) return fail("订单不存在");
        if (o.order_states == 2) return fail("订单已退房");
        String err = identity(name, card);
        if (err == null && owner) err = onOrder(o, card);
        if (err == null) err = sameFace(card, r.p("head_img"));
        if (err != null) return fail(err);
        Guest g = o.orderUserList.stream().filter(x -> card.equalsIgnoreCase(x.reserve_id_num)).findFirst().orElse(null);
        if (g == null) {
            g = new Guest();
            g.id = ++nextId;
            g.order_id = o.order_id;
            g.net_house_id = o.net_house_id;
            g.operator_id = a.mobile_id;
            g.reserve_name = name.trim();
            g.reserve_phone = a.phone;
            g.reserve_id_num = card;
            g.reserve_id_type = "1";
            o.orderUserList.add(g);
        }
        if (g.openid == null || g.openid.isEmpty()) g.openid = a.mobile_id;
        g.is_authentication = 1;
        if (o.order_states == 0) o.order_states = 1;
        return ok("系统判断为同一人", null);
    }

    // ---- locks ----

    /** Null when the user may use the order's lock now, else the reason. */
    private String lockAccess(Account a, Order o) {
        if (a == null) return "请先登录";
        if (o == null || !visible(o, a)) return "订单不存在";
        if (o.order_states == 2) return "订单已退房";
        boolean authed = o.orderUserList.stream().anyMatch(g -> g.is_authentication == 1 && (a.mobile_id.equals(g.openid) || a.phone.equals(g.reserve_phone)));
        if (!authed) return "请先完成身份认证";
        LocalDateTime now = now();
        if (now.isBefore(o.in)) return "您的订单还未到办理入住的时间，请在" + o.in.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm")) + "后办理入住";
        if (now.isAfter(o.out)) return "订单已过退房时间";
        return null;
    }

    private Lock lockOf(Order o) {
        return lock(house(o.net_house_id).lock_serial);
    }

    private Reply switchLock(String openid, String orderId) {
        Order o = order(orderId);
        String err = lockAccess(account(openid), o);
        if (err != null) return fail(err);
        Lock l = lockOf(o);
        return ok("查询成功", map("mac", l.serial, "lock_name", l.name));
    }

    private Reply lockInfoV2(String mac) {
        Lock l = lock(mac);
        if (l == null) return fail("门锁不存在");
        if (l.active_key == null) return ok("查询成功", new ArrayList<>()); // a V1 lock: no V2 lock info
        return ok("查询成功", Arrays.asList(map("activeKey", l.active_key, "lockSn", l.serial)));
    }

    private Reply lockType(String openid, String orderId) {
        Order o = order(orderId);
        String err = lockAccess(account(openid), o);
        if (err != null) return fail(err);
        Lock l = lockOf(o);
        return ok("查询成功", map("id", l.id, "brand_name", l.brand_name, "brand_variety", l.brand_variety, "brand_explain", l.brand_explain,
                "gm_secret_key", l.gm_secret_key, "hls_secret_key", l.hls_secret_key));
    }

    private Reply tempPwd(String openid, String orderId) {
        Order o = order(orderId);
        String err = lockAccess(account(openid), o);
        if (err != null) return fail(err);
        return ok("获取成功", tempPassword(lockOf(o).serial, nowMillis()));
    }

    // ---- EID ----

    private Reply fuzzy(String phone) {
        Eid e = eid(phone);
        if (e == null) return fail("未绑定EID");
        String name = e.name.substring(0, 1) + "*".repeat(Math.max(0, e.name.length() - 1));
        String card = e.card.length() > 9 ? e.card.substring(0, 6) + "*".repeat(e.card.length() - 9) + e.card.substring(e.card.length() - 3) : e.card;
        String ph = e.phone.length() == 11 ? e.phone.substring(0, 3) + "****" + e.phone.substring(7) : e.phone;
        return ok("查询成功", map("name", name, "card", card, "phone", ph));
    }

    private Reply eidCode(String codeName) {
        if (codeName.isEmpty()) return fail("随机数不能为空");
        String code = Long.toHexString(random.nextLong() & 0xffffffffffL);
        eidCodes.put(codeName, code);
        return ok("获取成功", code);
    }

    /** Null when the code is the one issued for codeName (it is used up), else the reason. */
    private String useEidCode(String codeName, String code) {
        String kept = eidCodes.get(codeName);
        if (kept == null || !kept.equals(code)) return "验证码无效，请重试";
        eidCodes.remove(codeName);
        return null;
    }

    private Reply eidIdentity(Req r) {
        String err = useEidCode(r.p("codeName"), r.p("code"));
        if (err == null) err = identity(r.p("name"), r.p("card"));
        return err == null ? ok("一致", null) : fail(err);
    }

    private Reply eidFace(Req r) {
        String card = r.p("card").trim();
        String err = useEidCode(r.p("codeName"), r.p("code"));
        if (err == null) err = identity(r.p("name"), card);
        if (err == null) err = sameFace(card, r.p("head_img"));
        if (err != null) return fail(err);
        faceVerifiedCards.add(card.toUpperCase());
        return ok("系统判断为同一人", null);
    }

    private Reply insertEid(Req r) {
        String phone = r.p("phone"), card = r.p("card").trim(), pin = r.p("pwd");
        String err = accountByPhone(phone) == null ? "用户不存在" : eid(phone) != null ? "该手机号已绑定EID" : identity(r.p("name"), card);
        if (err == null && !faceVerifiedCards.contains(card.toUpperCase())) err = "请先完成人脸验证";
        if (err == null && !pin.matches("\\d{6}")) err = "PIN码须为6位数字";
        if (err != null) return fail(err);
        Eid e = new Eid();
        e.phone = phone;
        e.name = r.p("name").trim();
        e.card = card;
        e.pin = pin;
        e.head_img = r.p("head_img");
        seed.eids.add(e);
        faceVerifiedCards.remove(card.toUpperCase());
        return ok("绑定成功", null);
    }

    private Reply pinOne(String phone, String pin, String oldPin) {
        Eid e = eid(phone);
        if (e == null) return fail("未绑定EID");
        if (!e.pin.equals(oldPin)) return fail("原PIN码错误");
        if (!pin.matches("\\d{6}")) return fail("PIN码须为6位数字");
        e.pin = pin;
        return ok("修改成功", null);
    }

    private Reply pinTwo(String phone, String pin, String code) {
        Eid e = eid(phone);
        if (e == null) return fail("未绑定EID");
        if (!pin.matches("\\d{6}")) return fail("PIN码须为6位数字");
        String err = useSms(phone, code);
        if (err != null) return fail(err);
        e.pin = pin;
        return ok("修改成功", null);
    }

    private Reply checkEid(String phone, String pin) {
        Eid e = eid(phone);
        if (e == null) return fail("未绑定EID");
        return e.pin.equals(pin) ? ok("验证通过", null) : fail("PIN码错误");
    }

    // ---- download ----

    private Reply download(String name) throws IOException {
        if (!name.equals(seed.update.apk)) return json(404, map("code", 404, "msg", "文件不存在"));
        try (InputStream in = BackendServer.class.getResourceAsStream("/" + name)) {
            if (in == null) return json(404, map("code", 404, "msg", "文件不存在"));
            return bytes("application/vnd.android.package-archive", readAll(in));
        }
    }

    // ---- lookups ----

    LocalDateTime now() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(nowMillis()), ZoneId.systemDefault());
    }

    private Account account(String id) {
        for (Account a : seed.accounts) if (a.mobile_id.equals(id)) return a;
        return null;
    }

    private Account accountByPhone(String phone) {
        for (Account a : seed.accounts) if (a.phone.equals(phone)) return a;
        return null;
    }

    private Order order(String id) {
        for (Order o : seed.orders) if (o.order_id.equals(id)) return o;
        return null;
    }

    private House house(String id) {
        for (House h : seed.houses) if (h.net_house_id.equals(id)) return h;
        throw new IllegalStateException("seed: no house " + id);
    }

    private Lock lock(String serial) {
        for (Lock l : seed.locks) if (l.serial.equals(serial)) return l;
        return null;
    }

    private Person person(String card) {
        for (Person p : seed.register) if (p.card.equalsIgnoreCase(card.trim())) return p;
        return null;
    }

    private Eid eid(String phone) {
        for (Eid e : seed.eids) if (e.phone.equals(phone)) return e;
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
