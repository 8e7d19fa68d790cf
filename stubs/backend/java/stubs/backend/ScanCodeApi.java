/*
 * Stand-in backend (stubs/), scan-code area: a serial number scanned or typed in the Scan tab is
 * exchanged once for the prize its campaign gives (exchange_serial_number on
 * URL_SHOP_PRD_STOCK_QUERY).
 */
package stubs.backend;

import static stubs.backend.BackendServer.STOCK;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes of the scan-code area. Seed: "scanCampaigns" (a serial's prefix picks its campaign; the
 * digit sum of the serial picks one of the campaign's prizes) and "usedSerials" (serial → the member and the prize).
 * This route's reply carries RC/RM under "rcrm".
 */
public class ScanCodeApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(STOCK, "free/v2/free/exchange_serial_number.aspx", call -> exchange(server.state(), call));
    }

    private static JsonObject reply(String code, String message, Object results) {
        return obj("rcrm", obj("RC", code, "RM", message), "results", results);
    }

    /** exchange_serial_number: the member of credential.access_token exchanges a serial once. */
    private static JsonElement exchange(State state, BackendServer.Call call) {
        JsonElement credential = call.mParams.get("credential");
        String account = credential != null && credential.isJsonObject()
                ? state.accountOf(str(credential.getAsJsonObject(), "access_token")) : null;
        if (state.member(account) == null) {
            return reply("0", "登入逾時，請重新登入", null);
        }
        String serial = String.valueOf(call.param("serial_number")).trim().toUpperCase();
        JsonObject campaign = null;
        for (JsonElement item : state.list("scanCampaigns")) {
            String prefix = str(item.getAsJsonObject(), "prefix");
            if (serial.startsWith(prefix) && serial.length() > prefix.length()) campaign = item.getAsJsonObject();
        }
        if (campaign == null) {
            return reply("2", "序號錯誤，請確認後重新輸入", null);
        }
        JsonObject used = state.object("usedSerials");
        if (used.has(serial)) {
            return reply("3", "此序號已登錄過", null);
        }
        int sum = 0;
        for (char c : serial.toCharArray()) {
            if (Character.isDigit(c)) sum += c - '0';
        }
        JsonArray prizes = campaign.getAsJsonArray("prizes");
        String prize = prizes.get(sum % prizes.size()).getAsString();
        used.add(serial, obj("account", account, "prize", prize, "time", BackendServer.now()));
        return reply("1", "登錄成功", obj("prize", prize,
                "prize_type", str(campaign, "prize_type"), "title", str(campaign, "title"), "ticket_uri", ""));
    }
}
