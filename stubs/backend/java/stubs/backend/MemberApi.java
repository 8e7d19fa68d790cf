/*
 * Stand-in backend (stubs/), member area: login with its SMS code, register with its SMS code,
 * password reset by SMS, password change, the member's profile and level, and account removal.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.util.AesGcm2Utils;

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
        server.hl(HILIFE, "member/V2/get_member_profile.aspx", call -> ok(profile(server.state(), call.requireMember())));
        server.hl(HILIFE, "member/V2/edit_member_profile.aspx", call -> editProfile(call));
        server.hl(HILIFE, "member/V2/password.aspx", call -> changePassword(call));
        server.hl(HILIFE, "member/V2/remove_member.aspx", call -> removeMember(server.state(), call));
        server.hl(HILIFE, "member/V2/register/submit.aspx", call -> registerSubmit(server.state(), call));
        server.hl(HILIFE, "member/V2/register/verify_code.aspx", call -> registerVerify(server.state(), call));
        server.hl(HILIFE, "member/V2/register/resend_verify_code.aspx", call -> registerResend(server.state(), call));
        server.hl(HILIFE, "member/V3/reset_password/apply_submit", call -> resetSend(server.state(), call));
        server.hl(HILIFE, "member/V3/reset_password/resend_submit", call -> resetSend(server.state(), call));
        server.hl(HILIFE, "member/V3/reset_password/verify_and_reset_password", call -> resetVerify(server.state(), call));
    }

    /**
     * @param value a field the app encrypts with AesGcm2Utils
     * @return its plain text, or null when it is missing or doesn't decrypt
     */
    static String decrypt(String value) {
        try {
            return value == null ? null : AesGcm2Utils.decrypt(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param password a password the app re-sends from its stored login: the AesGcm2Utils form the
     *                 login stored, or the plain text a password change, reset or registration stored
     * @return its plain text
     */
    static String storedPassword(String password) {
        String plain = decrypt(password);
        return plain != null ? plain : password;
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
    static JsonObject profile(State state, JsonObject member) {
        return obj("mobile", member.get("account"), "gender", member.get("gender"), "email", member.get("email"),
                "birthday", member.get("birthday"), "shopid", member.get("shopid"), "account_type", member.get("account_type"),
                "total_point", HomeApi.wallet(state, str(member, "account")).get("total_point"));
    }

    /** edit_member_profile.aspx: email and gender as sent; birthday and store when given. */
    private static JsonElement editProfile(BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        member.addProperty("email", call.param("email"));
        member.addProperty("gender", call.param("gender"));
        for (String key : new String[]{"birthday", "shopid"}) {
            String value = call.param(key);
            if (value != null && !value.isEmpty()) member.addProperty(key, value);
        }
        return done(obj("access_token", call.header("Access-Token")), "會員資料已更新");
    }

    /** password.aspx: the old password must be the member's; the new one replaces it. */
    private static JsonElement changePassword(BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        if (!str(member, "password").equals(call.param("old_password"))) {
            throw new BackendServer.ApiException("2", "舊密碼錯誤");
        }
        member.addProperty("password", checkPassword(call.param("new_password")));
        return ok(null);
    }

    /** remove_member.aspx: the member, all it has in the state and all its tokens are gone. */
    private static JsonElement removeMember(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        state.removeAccount(str(member, "account"));
        return ok(obj("access_token", "", "account_type", member.get("account_type")));
    }

    /**
     * register/submit.aspx: keeps the form under a registration token (its header for the next two
     * calls) and sends the SMS code. The member exists once the code is verified.
     */
    private static JsonElement registerSubmit(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String mobile = checkMobile(call.param("mobile"));
        if (state.member(mobile) != null) {
            throw new BackendServer.ApiException("2", "此手機號碼已註冊");
        }
        JsonObject form = obj("account", mobile, "password", checkPassword(call.param("password")),
                "name", "", "gender", call.param("gender"), "email", call.param("email"),
                "birthday", call.param("birthday"), "account_type", 1, "grade", "1");
        String token = state.issueToken(mobile);
        state.object("registering").add(token, form);
        state.sendSms(mobile, "register");
        return ok(obj("access_token", token));
    }

    /** register/verify_code.aspx: a right code makes the form a member; its token stays valid. */
    private static JsonElement registerVerify(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject form = registering(state, call);
        String mobile = str(form, "account");
        if (!state.checkSms(mobile, "register", call.param("code"))) {
            throw new BackendServer.ApiException("3", "驗證碼錯誤");
        }
        state.object("registering").remove(call.header("Access-Token"));
        state.list("members").add(form);
        return done(obj("has_registration_gift", "false", "registration_gift_message", "",
                "registration_gift_ignore_message", ""), "註冊成功");
    }

    /** register/resend_verify_code.aspx: a new SMS code for the registration. */
    private static JsonElement registerResend(State state, BackendServer.Call call) throws BackendServer.ApiException {
        state.sendSms(str(registering(state, call), "account"), "register");
        return done(null, "驗證碼已重新發送");
    }

    private static JsonObject registering(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonElement form = state.object("registering").get(String.valueOf(call.header("Access-Token")));
        if (form == null) {
            throw new BackendServer.ApiException("2", "註冊資料已失效，請重新註冊");
        }
        return form.getAsJsonObject();
    }

    /** reset_password apply_submit / resend_submit: an SMS code to a member's mobile. */
    private static JsonElement resetSend(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String mobile = decrypt(call.param("mobile"));
        if (state.member(mobile) == null) {
            throw new BackendServer.ApiException("2", "查無此會員帳號");
        }
        state.sendSms(mobile, "reset");
        return done(null, "驗證碼已發送");
    }

    /** reset_password verify_and_reset_password: a right code sets the new password. */
    private static JsonElement resetVerify(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String mobile = decrypt(call.param("mobile"));
        JsonObject member = state.member(mobile);
        if (member == null) {
            throw new BackendServer.ApiException("2", "查無此會員帳號");
        }
        String password = checkPassword(decrypt(call.param("new_password")));
        if (!state.checkSms(mobile, "reset", call.param("code"))) {
            throw new BackendServer.ApiException("3", "驗證碼錯誤");
        }
        member.addProperty("password", password);
        return done(null, "密碼已重設，請以新密碼登入");
    }

    /** A success reply with its own message. */
    private static JsonObject done(Object results, String message) {
        JsonObject reply = BackendServer.ok(results);
        reply.addProperty("RM", message);
        return reply;
    }

    private static String checkMobile(String mobile) throws BackendServer.ApiException {
        if (mobile == null || !mobile.matches("09\\d{8}")) {
            throw new BackendServer.ApiException("2", "手機號碼格式錯誤");
        }
        return mobile;
    }

    private static String checkPassword(String password) throws BackendServer.ApiException {
        if (password == null || password.length() < 6 || password.length() > 12) {
            throw new BackendServer.ApiException("2", "密碼需為6至12碼");
        }
        return password;
    }
}
