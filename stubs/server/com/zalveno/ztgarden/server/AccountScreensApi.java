package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account screens' endpoints of the stand-in server: SMS codes, password reset, profile
 * update and the account's login devices (written at login).
 */
class AccountScreensApi {

    /** The SendCodeRequest type of a code for an account's new mobile number. */
    private static final String NEW_MOBILE = "9";
    /** The SendCodeRequest type of a code confirming a new login device. */
    private static final String DEVICE_CODE = "7";
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        final Store store = server.store;
        server.on(ApiClient.SEND_CODE_URL, body -> sendCode(store, body));
        server.on(ApiClient.CHANGE_PASSWORD_URL, body -> changePassword(store, body));
        server.on(ApiClient.PROFILE_UPDATE_URL, body -> updateProfile(store, body));
        server.on(ApiClient.DEVICE_URL, body -> success(store.where("devices", "userid", text(body, "userid"))));
    }

    /**
     * Makes a six-digit code for the mobile and answers it, as the app checks the code itself; the
     * "sms" table holds what an SMS would carry, with its type and the device that asked, and the
     * SMS is printed on standard output. A new number must be free, the other codes go to an account.
     */
    static Map<String, Object> sendCode(Store store, Map<String, Object> body) {
        String mobile = text(body, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return failure("-1", "Mobile_ERROR");
        }
        boolean taken = store.first("users", "username", mobile) != null;
        if (NEW_MOBILE.equals(text(body, "type")) && taken) {
            return failure("-3", "Mobile_EXIST");
        }
        if (!NEW_MOBILE.equals(text(body, "type")) && !taken) {
            return failure("-2", "account_inexistence");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", mobile);
        data.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        Map<String, Object> sms = new LinkedHashMap<>(data);
        sms.put("type", text(body, "type"));
        sms.put("mobileSerialnumber", text(body, "mobileSerialnumber"));
        store.table("sms").add(sms);
        System.out.println("[sms to " + mobile + "] 您的验证码是 " + data.get("code"));
        return success(data);
    }

    /** Sets the new password of the account that the reset screen names by its login name. */
    static Map<String, Object> changePassword(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "username", text(body, "userid"));
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        String password = text(body, "newpassword");
        if (password.length() < 6 || password.length() > 16) {
            return failure("-3", "password_length");
        }
        user.put("password", password);
        return success();
    }

    /**
     * Writes the given fields onto the user; the mobile number is the account's login name and the
     * head icon is the photo.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> updateProfile(Store store, Map<String, Object> body) {
        Map<String, Object> user = store.first("users", "userid", text(body, "userid"));
        if (user == null) {
            return failure("-2", "account_inexistence");
        }
        for (Map.Entry<String, Object> field : ((Map<String, Object>) body.get("update")).entrySet()) {
            if (!"mobile".equals(field.getKey())) {
                user.put("headicon".equals(field.getKey()) ? "photo" : field.getKey(), field.getValue());
            } else if (store.first("users", "username", field.getValue()) != null) {
                return failure("-3", "Mobile_EXIST");
            } else {
                user.put("username", field.getValue());
            }
        }
        return success();
    }

    /**
     * Whether the login comes from a device the account doesn't know while it knows others, and was
     * not confirmed (addDevice "1") after a device code (type "7") went to the account for it.
     */
    static boolean newDevice(Store store, Map<String, Object> user, Map<String, Object> body) {
        List<Map<String, Object>> devices = store.where("devices", "userid", user.get("userid"));
        for (Map<String, Object> row : devices) {
            if (row.get("mobileSerialnumber").equals(text(body, "mobileSerialnumber"))) {
                return false;
            }
        }
        for (Map<String, Object> sms : store.where("sms", "mobile", user.get("username"))) {
            if (DEVICE_CODE.equals(sms.get("type")) && text(body, "mobileSerialnumber").equals(sms.get("mobileSerialnumber"))
                    && "1".equals(text(body, "addDevice"))) {
                return false;
            }
        }
        return !devices.isEmpty();
    }

    /** Notes the device of a login, once per device, with the time of its last login. */
    static void recordDevice(Store store, Map<String, Object> user, Map<String, Object> body) {
        Map<String, Object> device = null;
        for (Map<String, Object> row : store.where("devices", "userid", user.get("userid"))) {
            if (row.get("mobileSerialnumber").equals(text(body, "mobileSerialnumber"))) {
                device = row;
            }
        }
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("userid", user.get("userid"));
            device.put("mobileSerialnumber", text(body, "mobileSerialnumber"));
            device.put("mobileInfo", text(body, "mobileInfo"));
            store.insert("devices", "id", device);
        }
        device.put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }
}
