/*
 * Stand-in backend (stubs/), home area: the Home tab's wallet and member grade, its unread
 * message count and the usage statistics the app uploads.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.PUSH;
import static stubs.backend.BackendServer.XPERT;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes of the home area. The wallet numbers live in the seed section "wallets", keyed by
 * account; other areas read and change them through {@link #wallet}.
 */
public class HomeApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/getWallet.aspx", call -> getWallet(server.state(), call));
        server.hl(HILIFE, "member/V2/get_member_grade.aspx", call -> memberGrade(server.state(), call));
        server.xp(XPERT, "Sync_UnreadMessage", call -> obj("UnRead", unread(server.state(), call.param("Account"))));
        server.xp(PUSH, "Save_Statistics", call -> saveStatistics(server.state(), call));
    }

    /**
     * @param state the server's state
     * @param account a member's account
     * @return the member's live wallet in "wallets" (total_money, total_point, voucher, coupon,
     *         point_summary), created empty when the member has none
     */
    public static JsonObject wallet(State state, String account) {
        JsonObject wallets = state.object("wallets");
        if (!wallets.has(account)) {
            wallets.add(account, obj("total_money", 0, "total_point", 0, "voucher", 0, "coupon", 0));
        }
        return wallets.getAsJsonObject(account);
    }

    /** getWallet.aspx: the logged-in member's wallet (WalletDetail) with the member's grade. */
    private static JsonElement getWallet(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        JsonObject wallet = wallet(state, str(member, "account")).deepCopy();
        wallet.add("grade", member.get("grade"));
        return ok(wallet);
    }

    /** get_member_grade.aspx: grade and points of the account "acct". */
    private static JsonElement memberGrade(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = state.member(call.param("acct"));
        if (member == null) {
            throw new BackendServer.ApiException("-1", "查無此會員帳號");
        }
        return ok(obj("grade", member.get("grade"), "points", wallet(state, str(member, "account")).get("total_point")));
    }

    /**
     * The number of messages of the message centre ("messages", the news area's section) the
     * account has not read: a message is for everyone, or only for its "account" when it has one,
     * and it is read when its "read" object holds true under the account.
     */
    static int unread(State state, String account) {
        if (account == null || state.member(account) == null) return 0;
        int count = 0;
        for (JsonElement item : state.list("messages")) {
            JsonObject message = item.getAsJsonObject();
            String owner = str(message, "account");
            if (owner != null && !owner.equals(account)) continue;
            JsonObject read = message.has("read") && message.get("read").isJsonObject() ? message.getAsJsonObject("read") : null;
            if (read == null || !"true".equals(str(read, account))) count++;
        }
        return count;
    }

    /** Save_Statistics: keeps each usage row, with the time it arrived, in "statistics". */
    private static JsonElement saveStatistics(State state, BackendServer.Call call) {
        JsonElement rows = call.mParams.get("StatisticsList");
        if (rows != null && rows.isJsonArray()) {
            for (JsonElement row : rows.getAsJsonArray()) {
                JsonObject saved = row.getAsJsonObject().deepCopy();
                saved.addProperty("ReceiveTime", now());
                state.list("statistics").add(saved);
            }
        }
        return obj("IsSuccess", "true");
    }
}
