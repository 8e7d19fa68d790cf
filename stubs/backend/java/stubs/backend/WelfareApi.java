/*
 * Stand-in backend (stubs/), welfare area: binding an employee-welfare account to a member (its
 * login and SMS code), the member's password check, the timed pay code, the transaction history
 * and the account's dependents.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Routes of the welfare area. The welfare accounts (with their history and dependents) are in
 * "welfareAccounts"; by member account, "welfareLogins" holds the account awaiting its SMS code,
 * "welfareBindings" the bound account, "welfareVerified" the token that passed the password check
 * and "welfarePayCodes" the last pay code.
 */
public class WelfareApi {

    /** History rows per page. */
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        String base = "welfare/v2/";
        server.hl(HILIFE, base + "login.aspx", call -> login(server.state(), call));
        server.hl(HILIFE, base + "resend_verify_code.aspx", call -> {
            State state = server.state();
            state.sendSms(str(pending(state, call), "mobile"), "welfare");
            return ok(null);
        });
        server.hl(HILIFE, base + "verify_code.aspx", call -> verifyCode(server.state(), call));
        server.hl(HILIFE, base + "query_bind_status.aspx", call -> ok(amount(bound(server.state(), call))));
        server.hl(HILIFE, base + "verify_member_password.aspx", call -> verifyPassword(server.state(), call));
        server.hl(HILIFE, base + "get_pay_info.aspx", call -> payInfo(server.state(), call));
        server.hl(HILIFE, base + "get_history.aspx", call -> history(server.state(), call));
        server.hl(HILIFE, base + "relativeList.aspx", call -> ok(bound(server.state(), call).get("relatives")));
        server.hl(HILIFE, base + "relativeBinding.aspx", call -> addRelative(server.state(), call));
        server.hl(HILIFE, base + "relativeDeBinding.aspx", call -> removeRelative(server.state(), call));
    }

    /** login: checks the welfare account, sends its SMS code and gives the member a new token. */
    private static JsonElement login(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String member = str(call.requireMember(), "account");
        JsonObject account = account(state, call.param("account"));
        if (account == null || !str(account, "password").equals(call.param("password"))) {
            fail("福利帳號或密碼錯誤");
        }
        for (String other : state.object("welfareBindings").keySet()) {
            if (!other.equals(member) && str(account, "account").equals(str(state.object("welfareBindings"), other))) {
                fail("此福利帳號已綁定其他會員");
            }
        }
        state.object("welfareLogins").addProperty(member, str(account, "account"));
        String mobile = str(account, "mobile");
        state.sendSms(mobile, "welfare");
        return ok(obj("access_token", state.issueToken(member),
                "mobile", mobile.substring(0, 4) + "***" + mobile.substring(7)));
    }

    /** verify_code: the SMS code binds the account that logged in. */
    private static JsonElement verifyCode(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject account = pending(state, call);
        if (!state.checkSms(str(account, "mobile"), "welfare", call.param("code"))) fail("驗證碼錯誤");
        String member = str(call.member(), "account");
        state.object("welfareLogins").remove(member);
        state.object("welfareBindings").addProperty(member, str(account, "account"));
        return ok(amount(account));
    }

    /** verify_member_password: the member's login password, as the app sends it (encrypted or typed). */
    private static JsonElement verifyPassword(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject account = bound(state, call);
        JsonObject member = call.member();
        if (!str(member, "password").equals(MemberApi.storedPassword(call.param("password")))) fail("密碼錯誤");
        state.object("welfareVerified").addProperty(str(member, "account"), call.header("Access-Token"));
        JsonObject reply = ok(amount(account));
        reply.add("welfare_amount", amount(account).get("welfare_amount"));
        return reply;
    }

    /** get_pay_info: a new pay code, valid for TradeCodeValidTime minutes, once the password was checked. */
    private static JsonElement payInfo(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject account = bound(state, call);
        String member = str(call.member(), "account");
        if (!String.valueOf(call.header("Access-Token")).equals(str(state.object("welfareVerified"), member))) {
            fail("請先完成安全驗證");
        }
        int minutes = 3;
        for (JsonElement config : state.list("config")) {
            if ("TradeCodeValidTime".equals(str(config.getAsJsonObject(), "ConfigName"))) {
                minutes = Integer.parseInt(str(config.getAsJsonObject(), "ConfigValue"));
            }
        }
        String code = String.format("WF%08d%08d", RANDOM.nextInt(100000000), RANDOM.nextInt(100000000));
        String time = now();
        String transaction = "T" + time.replaceAll("\\D", "") + String.format("%04d", RANDOM.nextInt(10000));
        state.object("welfarePayCodes").add(member, obj("code", code, "transaction_number", transaction,
                "expires", System.currentTimeMillis() + minutes * 60000L));
        return ok(obj("code", code, "card_title", str(account, "card_title"), "account", str(account, "account"),
                "request_datetime", time, "transaction_number", transaction));
    }

    /** get_history: one page of the account's transactions, newest first; "next" is -1 on the last page. */
    private static JsonElement history(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray all = bound(state, call).getAsJsonArray("history");
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + PAGE; i++) page.add(all.get(i));
        JsonObject reply = ok(obj("welfare_history_data", page));
        reply.addProperty("next", offset + PAGE < all.size() ? offset + PAGE : -1);
        return reply;
    }

    /** relativeBinding: binds a dependent to the account. */
    private static JsonElement addRelative(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray relatives = bound(state, call).getAsJsonArray("relatives");
        String name = call.param("relativeName"), phone = call.param("relativeCellNo"), birthday = call.param("relativeDOB");
        if (name == null || name.isBlank()) fail("請輸入眷屬姓名");
        if (phone == null || !phone.matches("09\\d{8}")) fail("眷屬手機號碼格式錯誤");
        if (birthday == null || !birthday.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) fail("請選擇眷屬生日");
        if (relative(relatives, phone) != null) fail("此眷屬已綁定");
        relatives.add(obj("relativeName", name, "relativeCellNo", phone, "relativeDOB", birthday,
                "relativeBindTime", now(), "relativeBindCode", 1, "relativeBindStatus", "已綁定"));
        return obj("RC", "1", "RM", "眷屬綁定成功", "results", null);
    }

    /** relativeDeBinding: unbinds the dependent with that mobile number. */
    private static JsonElement removeRelative(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray relatives = bound(state, call).getAsJsonArray("relatives");
        JsonElement relative = relative(relatives, call.param("relativeCellNo"));
        if (relative == null) fail("查無此眷屬");
        relatives.remove(relative);
        return obj("RC", "1", "RM", "已解除眷屬綁定", "results", null);
    }

    private static JsonElement relative(JsonArray relatives, String phone) {
        for (JsonElement relative : relatives) {
            if (String.valueOf(phone).equals(str(relative.getAsJsonObject(), "relativeCellNo"))) return relative;
        }
        return null;
    }

    /** The welfare account bound to the caller. */
    private static JsonObject bound(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject account = account(state, str(state.object("welfareBindings"), str(call.requireMember(), "account")));
        if (account == null) fail("尚未綁定福利帳號");
        return account;
    }

    /** The welfare account the caller logged in with and has not yet confirmed. */
    private static JsonObject pending(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject account = account(state, str(state.object("welfareLogins"), str(call.requireMember(), "account")));
        if (account == null) fail("請先登入福利帳號");
        return account;
    }

    private static JsonObject account(State state, String id) {
        for (JsonElement account : state.list("welfareAccounts")) {
            if (id != null && id.equalsIgnoreCase(str(account.getAsJsonObject(), "account"))) return account.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject amount(JsonObject account) {
        return obj("welfare_amount", str(account, "amount"));
    }

    private static void fail(String message) throws BackendServer.ApiException {
        throw new BackendServer.ApiException("2", message);
    }
}
