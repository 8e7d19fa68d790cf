/*
 * Stand-in backend (stubs/), member area: login with its SMS code and the member's profile.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.util.AexGcm2Utils;

/**
 * Routes of the member area.
 */
public class MemberApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V3/loginOTP", call -> loginOtp(server.state(), call));
        server.hl(HILIFE, "member/V2/get_member_profile.aspx", call -> ok(profile(call.requireMember())));
    }

    /**
     * @param value a field the app encrypts with AexGcm2Utils
     * @return its plain text, or null when it is missing or doesn't decrypt
     */
    static String decrypt(String value) {
        try {
            return value == null ? null : AexGcm2Utils.decrypt(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * loginOTP: without "otp" it checks mobile and password and sends the SMS code; with it, it
     * checks the code too and logs the member in.
     */
    private static JsonElement loginOtp(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String mobile = decrypt(call.param("mobile"));
        JsonObject member = state.member(mobile);
        if (member == null || !str(member, "password").equals(decrypt(call.param("password")))) {
            throw new BackendServer.ApiException("2", "帳號或密碼錯誤");
        }
        String otp = call.param("otp");
        if (otp == null) {
            state.sendSms(mobile, "login");
            return ok(null);
        }
        if (!state.checkSms(mobile, "login", otp)) {
            throw new BackendServer.ApiException("3", "簡訊驗證碼錯誤");
        }
        return ok(obj("access_token", state.issueToken(mobile), "account_type", member.get("account_type")));
    }

    /** The member's profile as MemberProfileDetail reads it. */
    static JsonObject profile(JsonObject member) {
        return obj("mobile", member.get("account"), "gender", member.get("gender"), "email", member.get("email"),
                "birthday", member.get("birthday"), "shopid", member.get("shopid"), "account_type", member.get("account_type"));
    }
}
