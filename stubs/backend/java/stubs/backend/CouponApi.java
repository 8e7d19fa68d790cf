/*
 * Stand-in backend (stubs/), coupon area: the coupon list (Sync_Discount), using a coupon
 * (Save_DiscountHistory) and cancelling that use (free/v2/free/unpack.aspx), and saving a coupon
 * for later (Save_SpecificCoupon). Coupons are in the seed's "coupons" section, with the copies
 * left in "Stock"; what each member has taken is in "couponTaken", keyed by account.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.XPERT;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Routes of the coupon area. A taken coupon (used or saved) shows as received until a use is
 * cancelled; a coupon with no copies left shows as out of stock.
 */
public class CouponApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.xp(XPERT, "Sync_Discount", call -> list(server.state(), call));
        server.xp(XPERT, "Save_DiscountHistory", call -> take(server.state(), call, "use"));
        server.xp(XPERT, "Save_SpecificCoupon", call -> take(server.state(), call, "save"));
        server.hl(HILIFE, "free/v2/free/unpack.aspx", call -> cancel(server.state(), call));
    }

    /** Sync_Discount: the coupons running today, each marked received or out of stock for the member. */
    private static JsonElement list(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = call.param("Account");
        if (state.member(account) == null) {
            throw new BackendServer.ApiException("-1", "查無此會員帳號");
        }
        String today = now().substring(0, 10);
        JsonArray coupons = new JsonArray();
        for (JsonElement item : state.list("coupons")) {
            JsonObject coupon = item.getAsJsonObject();
            if (str(coupon, "StartDate").compareTo(today) > 0 || str(coupon, "EndDate").compareTo(today) < 0) {
                continue;
            }
            JsonObject detail = coupon.deepCopy();
            detail.remove("Stock");
            detail.remove("Items");
            detail.addProperty("IsReceive", taken(state, account, coupon) != null);
            detail.addProperty("IsOver", coupon.get("Stock").getAsInt() <= 0);
            coupons.add(detail);
        }
        return obj("UpdateTime", now(), "DiscountList", coupons, "DeleteList", new JsonArray());
    }

    /**
     * Save_DiscountHistory ("use": the exchange barcodes are handed out) and Save_SpecificCoupon
     * ("save": kept in the member's items). Either takes one copy; refusals are in Result.RC.
     */
    private static JsonElement take(State state, BackendServer.Call call, String kind) {
        String account = call.param("Account");
        if (account == null || !account.equals(state.accountOf(call.param("AccessToken")))) {
            return result("0", "登入逾時，請重新登入", null);
        }
        JsonObject coupon = find(state, call.param("CaseNo"), call.param("DistributeNo"));
        if (coupon == null) {
            return result("2", "查無此優惠券", null);
        }
        if (taken(state, account, coupon) != null) {
            return result("3", "此優惠券已領取", null);
        }
        if (coupon.get("Stock").getAsInt() <= 0) {
            return result("4", "此優惠券已兌換完畢", null);
        }
        coupon.addProperty("Stock", coupon.get("Stock").getAsInt() - 1);
        JsonObject record = obj("IDX", coupon.get("IDX"), "Kind", kind, "Time", now());
        if (!state.object("couponTaken").has(account)) state.object("couponTaken").add(account, new JsonArray());
        state.object("couponTaken").getAsJsonArray(account).add(record);
        if (kind.equals("save")) {
            return result("1", "已存入我的東西", null);
        }
        Date time = new Date();
        String serial = new SimpleDateFormat("MMddHHmmss").format(time);
        return result("1", "兌換成功", obj(
                "barcode_first", str(coupon, "BatchNo") + String.format("%04d", coupon.get("DistributeNo").getAsInt()),
                "barcode_second", account.substring(account.length() - 4) + serial,
                "current_datetime", now(),
                "creation_datetime", str(record, "Time"),
                "expiry_datetime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time.getTime() + 10 * 60 * 1000)),
                "expired", false,
                "items", coupon.get("Items")));
    }

    /** unpack.aspx: cancels the member's latest coupon use; the coupon is back in stock and can be taken again. */
    private static JsonElement cancel(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonArray records = state.object("couponTaken").getAsJsonArray(account);
        for (int i = records == null ? -1 : records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (!"use".equals(str(record, "Kind"))) continue;
            records.remove(i);
            for (JsonElement coupon : state.list("coupons")) {
                if (coupon.getAsJsonObject().get("IDX").equals(record.get("IDX"))) {
                    coupon.getAsJsonObject().addProperty("Stock", coupon.getAsJsonObject().get("Stock").getAsInt() + 1);
                }
            }
            return ok(null);
        }
        throw new BackendServer.ApiException("2", "沒有可取消的優惠券");
    }

    /** The coupon of a batch and distribution number, or null. */
    private static JsonObject find(State state, String batchNo, String distributeNo) {
        for (JsonElement item : state.list("coupons")) {
            JsonObject coupon = item.getAsJsonObject();
            if (str(coupon, "BatchNo").equals(batchNo) && str(coupon, "DistributeNo").equals(distributeNo)) {
                return coupon;
            }
        }
        return null;
    }

    /** The member's record of having taken the coupon, or null. */
    private static JsonObject taken(State state, String account, JsonObject coupon) {
        JsonArray records = state.object("couponTaken").getAsJsonArray(account);
        if (records == null) return null;
        for (JsonElement record : records) {
            if (record.getAsJsonObject().get("IDX").equals(coupon.get("IDX"))) return record.getAsJsonObject();
        }
        return null;
    }

    /** The reply of both Save_* Methods: {Result: {RC, RM, msg, results}}. */
    private static JsonElement result(String code, String message, JsonObject results) {
        return obj("Result", obj("RC", code, "RM", message, "msg", message, "results", results));
    }
}
