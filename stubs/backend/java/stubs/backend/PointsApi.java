/*
 * Stand-in backend (stubs/), points area: the member's point balance (the "wallets" section the
 * home area's getWallet answers from), the points history and giving points to another member.
 * The exchange area spends points through this class too.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the points area. A history record is {type: "income"|"spent", time, card, reason or
 * product/serial/method, changes (signed)}; the balance is the wallet's total_point.
 */
public class PointsApi {

    private static final int PAGE_SIZE = 10;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/point_obtain_history.aspx", call -> history(server.state(), call, "income"));
        server.hl(HILIFE, "member/V2/point_redeem_history.aspx", call -> history(server.state(), call, "spent"));
        server.hl(HILIFE, "member/V3/give_member_points", call -> give(server.state(), call));
    }

    /**
     * @param state the state
     * @param member the member
     * @return the member's live wallet (the home area's "wallets")
     */
    static JsonObject wallet(State state, JsonObject member) {
        return HomeApi.wallet(state, str(member, "account"));
    }

    /**
     * @param state the state
     * @param member the member
     * @return the member's point balance
     */
    static int balance(State state, JsonObject member) {
        return wallet(state, member).get("total_point").getAsInt();
    }

    /**
     * Changes the member's balance and writes the history record of the change.
     *
     * @param state the state
     * @param member the member
     * @param record the record without its time, card and changes: type and its own fields
     * @param changes points added (negative: spent)
     */
    static void change(State state, JsonObject member, JsonObject record, int changes) {
        JsonObject wallet = wallet(state, member);
        wallet.addProperty("total_point", wallet.get("total_point").getAsInt() + changes);
        record.addProperty("time", now());
        record.addProperty("card", str(member, "account"));
        record.addProperty("changes", changes);
        records(state, str(member, "account")).add(record);
    }

    /**
     * @param state the state
     * @param prefix the serial's letters
     * @return a new transaction serial
     */
    static String serial(State state, String prefix) {
        JsonObject serials = state.object("pointSerials");
        int next = serials.has(prefix) ? serials.get(prefix).getAsInt() + 1 : 1;
        serials.addProperty(prefix, next);
        return String.format("%s%08d", prefix, next);
    }

    private static JsonArray records(State state, String account) {
        JsonObject history = state.object("pointHistory");
        if (!history.has(account)) history.add(account, new JsonArray());
        return history.getAsJsonArray(account);
    }

    /** point_obtain_history / point_redeem_history: the member's records of one type, newest first, by page. */
    private static JsonElement history(State state, BackendServer.Call call, String type) throws BackendServer.ApiException {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement item : records(state, str(call.requireMember(), "account"))) {
            if (type.equals(str(item.getAsJsonObject(), "type"))) records.add(item.getAsJsonObject());
        }
        records.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(records.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject record = records.get(i);
            JsonArray data = new JsonArray();
            data.add(obj("key", "時間", "value", str(record, "time")));
            data.add(obj("key", "會員卡號", "value", str(record, "card")));
            if (type.equals("income")) {
                data.add(obj("key", "原因", "value", str(record, "reason")));
            } else {
                data.add(obj("key", "兌換商品", "value", str(record, "product")));
                data.add(obj("key", "交易序號", "value", str(record, "serial")));
                data.add(obj("key", "兌換方式", "value", str(record, "method")));
            }
            int changes = record.get("changes").getAsInt();
            list.add(obj("data", data, "changes", (changes > 0 ? "+" : "") + changes));
        }
        JsonObject reply = ok(list);
        reply.addProperty("next", (page + 1) * PAGE_SIZE < records.size() ? String.valueOf(page + 1) : null);
        return reply;
    }

    /** give_member_points: the member's password, a registered other member and points within the balance. */
    private static JsonElement give(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        if (!str(member, "password").equals(MemberApi.decrypt(call.param("password")))) {
            throw new BackendServer.ApiException("2", "會員密碼錯誤");
        }
        String mobile = MemberApi.decrypt(call.param("to_member_mobile"));
        JsonObject target = state.member(mobile);
        if (target == null) {
            throw new BackendServer.ApiException("3", "查無此會員，請確認受贈人手機號碼");
        }
        if (target == member) {
            throw new BackendServer.ApiException("3", "無法贈送點數給自己");
        }
        int points;
        try {
            points = Integer.parseInt(call.param("to_point").trim());
        } catch (RuntimeException e) {
            points = 0;
        }
        if (points <= 0) {
            throw new BackendServer.ApiException("4", "請輸入正確的贈送點數");
        }
        if (points > balance(state, member)) {
            throw new BackendServer.ApiException("4", "您的點數不足，目前擁有 " + balance(state, member) + " 點");
        }
        change(state, member, obj("type", "spent", "product", "點數贈送", "serial", serial(state, "GV"),
                "method", "贈送給 " + mobile), -points);
        change(state, target, obj("type", "income", "reason", "會員 " + str(member, "account") + " 贈送"), points);
        return obj("RC", "1", "RM", "已成功贈送 " + points + " 點給 " + mobile, "results", null);
    }
}
