package com.zalveno.ztgarden.server;

import static com.zalveno.ztgarden.server.StandInServer.failure;
import static com.zalveno.ztgarden.server.StandInServer.success;
import static com.zalveno.ztgarden.server.StandInServer.text;

import com.zalveno.ztgarden.net.ApiClient;

import java.util.Map;

/**
 * The intentional-parent detail endpoints of the stand-in server: one sign-up enquiry
 * ("signupInfos") with its return-visit records ("visitRecords"), and its signed-up status.
 */
class IntentionApi {

    static void register(StandInServer server) {
        final Store store = server.store;
        store.load("seed-intention.json");
        server.on(ApiClient.SIGNUP_ID_URL, body -> detail(store, body));
        server.on(ApiClient.SIGNUP_STATUS_URL, body -> status(store, body));
    }

    static Map<String, Object> detail(Store store, Map<String, Object> body) {
        Map<String, Object> info = store.first("signupInfos", "id", text(body, "signupId"));
        if (info == null) {
            return failure("-1", "signup_inexistence");
        }
        Map<String, Object> answer = success(info);
        answer.put("recordList", store.where("visitRecords", "signupInfoId", info.get("id")));
        return answer;
    }

    static Map<String, Object> status(Store store, Map<String, Object> body) {
        Map<String, Object> info = store.first("signupInfos", "id", text(body, "signupId"));
        if (info == null) {
            return failure("-1", "signup_inexistence");
        }
        info.put("isSignup", text(body, "isSignup"));
        return success();
    }
}
