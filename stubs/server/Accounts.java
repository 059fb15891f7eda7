// Part of the backend stand-in (see BackendServer): signing in and out, registration, password
// reset, SMS codes and the signed-in user's record.
package server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Accounts {

    /** Actions answered without a signed-in user. */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "loginForMobile", "registForMobile", "submitIdentifyingCodeForMobile"));

    /** The SMS codes issued, by phone number and purpose (iType). */
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("loginForMobile", r -> {
            JsonObject user = findByAccount(store, r.str("userName"));
            if (user == null || !Store.s(user, "password").equals(r.str("password"))) {
                throw new BackendServer.Failure("用户名或密码错误");
            }
            user.addProperty("userToken", UUID.randomUUID().toString());
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"userName", "userId", "userType", "userToken"}) {
                answer.add(key, user.get(key));
            }
            return answer;
        });
        server.on("getLoginUserForMobile", r -> publicUser(r.user));
        server.on("logoutForMobile", r -> {
            r.user.remove("userToken");
            return new JsonObject();
        });
        server.on("submitIdentifyingCodeForMobile", r -> {
            String phone = r.str("phoneNumber");
            String iType = r.str("iType");
            boolean registered = store.byId("users", "phoneNumber", phone) != null;
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new BackendServer.Failure("手机号格式不正确");
            }
            if ("1".equals(iType) && registered || "4".equals(iType) && registered) {
                throw new BackendServer.Failure("该手机号已注册");
            }
            if ("2".equals(iType) && !registered) {
                throw new BackendServer.Failure("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone + "/" + iType, code);
            System.out.println("identifying code for " + phone + " (iType " + iType + "): " + code);
            return new JsonObject();
        });
        server.on("registForMobile", r -> {
            String phone = r.str("phoneNumber");
            String type = r.str("registType");
            checkCode(phone, type, r.str("iCode"));
            JsonObject user = store.byId("users", "phoneNumber", phone);
            if ("1".equals(type)) {
                if (user != null) {
                    throw new BackendServer.Failure("该手机号已注册");
                }
                user = new JsonObject();
                user.addProperty("userId", store.nextId("users"));
                user.addProperty("userName", phone);
                user.addProperty("phoneNumber", phone);
                user.addProperty("nickname", r.str("nickname"));
                user.addProperty("realName", r.str("nickname"));
                user.addProperty("userType", 1);
                user.addProperty("teachingRole", 2);
                store.add("users", user);
            } else if (user == null) {
                throw new BackendServer.Failure("该手机号未注册");
            }
            user.addProperty("password", r.str("password"));
            user.remove("userToken");
            return new JsonObject();
        });
    }

    /** Checks and uses up the code issued to the phone for that purpose. */
    static void checkCode(String phone, String iType, String code) {
        if (code == null || !code.equals(CODES.get(phone + "/" + iType))) {
            throw new BackendServer.Failure("验证码错误");
        }
        CODES.remove(phone + "/" + iType);
    }

    /** The last code issued to a phone for a purpose, as the log says it. */
    static String lastCode(String phone, String iType) {
        return CODES.get(phone + "/" + iType);
    }

    static JsonObject findByAccount(Store store, String account) {
        JsonObject user = store.byId("users", "userName", account);
        return user != null ? user : store.byId("users", "phoneNumber", account);
    }

    /** The user's record without the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
