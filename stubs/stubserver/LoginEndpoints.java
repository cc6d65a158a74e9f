package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server stand-in: the login server (biz "login" of the domain config). Accounts live
 * in memory: a tourist account per device, third-party logins by type/subType/openId. Every login
 * gives a new token (the older one stops working); a login that carries a token binds the new login
 * to that user, or answers "exists" when the login belongs to another user. Replies:
 * {"code":"0","msg":..,"data":{..}} or, for user data, "kvmap".
 */
public final class LoginEndpoints {

    public static final String PATH = "/LoginServ/";
    static final String OK = "0";
    static final String OFFLINE = "2001";
    static final String EXISTS = "2002";

    private static final class Account {
        final String userId = "u" + UUID.randomUUID().toString().substring(0, 8);
        String token;
        String deviceId;
        final List<String[]> logins = new ArrayList<>(); // type, subType, openId, name
        final Map<String, String> data = new HashMap<>();
    }

    private static final List<Account> ACCOUNTS = new ArrayList<>();

    private LoginEndpoints() {
    }

    /** (Re)registers the login routes; a test that replaced one calls this to restore them. */
    public static void register() {
        StubServer.route(PATH + "login.do", LoginEndpoints::login);
        StubServer.route(PATH + "tokenLogin.do", e -> withUser(e, a -> reply(OK, "success", loginData(a))));
        StubServer.route(PATH + "logout.do", e -> withUser(e, a -> {
            a.token = null;
            return reply(OK, "success", null);
        }));
        StubServer.route(PATH + "cancelUser.do", e -> withUser(e, a -> {
            ACCOUNTS.remove(a);
            return reply(OK, "success", null);
        }));
        StubServer.route(PATH + "reportUserData.do", e -> withUser(e, a -> {
            a.data.put(e.params().get("key"), e.params().get("value"));
            return kv(e.params().get("key"), e.params().get("value"));
        }));
        StubServer.route(PATH + "getUserData.do", e -> withUser(e, a -> {
            String key = e.params().get("key");
            return kv(key, a.data.getOrDefault(key, ""));
        }));
    }

    private interface UserCall {
        StubServer.Reply handle(Account account);
    }

    private static synchronized StubServer.Reply withUser(StubServer.Exchange e, UserCall call) {
        Account account = byToken(e.params().get("token"));
        return account == null ? reply(OFFLINE, "token invalid", null) : call.handle(account);
    }

    private static synchronized StubServer.Reply login(StubServer.Exchange e) {
        Map<String, String> p = e.params();
        String type = p.getOrDefault("type", "");
        String subType = p.getOrDefault("subType", "0");
        boolean tourist = "5".equals(type);
        String openId = tourist ? p.get("deviceId") : p.getOrDefault("openId", "");
        Account target = null;
        for (Account a : ACCOUNTS) {
            for (String[] l : a.logins) {
                if (l[0].equals(type) && l[1].equals(subType) && l[2].equals(openId)) {
                    target = a;
                }
            }
        }
        Account current = byToken(p.get("token"));
        if (current != null && target != null && target != current) {
            return reply(EXISTS, "account exists", null);
        }
        Account account = current != null ? current : target;
        if (account == null) {
            account = new Account();
            account.deviceId = p.get("deviceId");
            ACCOUNTS.add(account);
        }
        if (target == null) {
            String name = p.containsKey("name") ? p.get("name") : (tourist ? "Guest " : "Player ") + account.userId;
            account.logins.add(new String[]{type, subType, openId, name});
        }
        account.token = "tk" + UUID.randomUUID().toString().replace("-", "");
        return reply(OK, "success", loginData(account));
    }

    private static Account byToken(String token) {
        for (Account a : ACCOUNTS) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject loginData(Account a) {
        JsonObject data = new JsonObject();
        data.addProperty("token", a.token);
        data.addProperty("userId", a.userId);
        data.addProperty("status", "0");
        JsonArray infos = new JsonArray();
        boolean visitor = true;
        for (String[] l : a.logins) {
            JsonObject info = new JsonObject();
            info.addProperty("type", Integer.parseInt(l[0]));
            info.addProperty("subType", Integer.parseInt(l[1]));
            info.addProperty("openId", l[2]);
            info.addProperty("name", l[3]);
            infos.add(info);
            visitor &= "5".equals(l[0]);
        }
        data.add("accountInfo", infos);
        JsonObject user = new JsonObject();
        String[] first = a.logins.get(0);
        user.addProperty("userName", first[3]);
        user.addProperty("openId", first[2]);
        user.addProperty("userType", "2".equals(first[0]) ? first[1] : "0");
        user.addProperty("visitorFlag", visitor);
        user.addProperty("deviceId", a.deviceId);
        data.add("userInfo", user);
        return data;
    }

    private static StubServer.Reply kv(String key, String value) {
        JsonObject root = new JsonObject();
        root.addProperty("code", OK);
        root.addProperty("msg", "success");
        JsonObject kvmap = new JsonObject();
        kvmap.addProperty(key, value);
        root.add("kvmap", kvmap);
        return StubServer.Reply.json(root.toString());
    }

    static StubServer.Reply reply(String code, String msg, JsonObject data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        if (data != null) {
            root.add("data", data);
        }
        return StubServer.Reply.json(root.toString());
    }
}
