/*
 * Stand-in backend (stubs/), web area: what the web tools and the settings page ask for (the
 * device token the ATM tool hands over, the member's redeem-comment flag) and the page that asks
 * the app for a QR scan.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.htmlPage;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Routes of the web area. Seed section "redeemComment": {account: "Y" | "N"} (absent: "N");
 * "hiAtmDevices": {account: {device_token, device_token_time}} is filled by the ATM tool.
 */
public class WebApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/get_member_deviceinfo.aspx", call -> hiAtmDevice(server.state(), call));
        server.hl(HILIFE, "member/V2/user_set/redeem_comment_get_info", call -> redeemComment(server.state(), call, null));
        server.hl(HILIFE, "member/V2/user_set/redeem_comment_edit_info",
                call -> redeemComment(server.state(), call, call.param("redeem_flag")));
        server.page(HILIFE, "web/scan", call -> scanPage());
    }

    /** get_member_deviceinfo: keeps the device the member uses the ATM with; answers the member's grade. */
    private static JsonElement hiAtmDevice(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        if (call.param("device_token") == null) throw new BackendServer.ApiException("-1", "缺少裝置資料");
        state.object("hiAtmDevices").add(str(member, "account"),
                obj("device_token", call.param("device_token"), "device_token_time", call.param("device_token_time")));
        return ok(obj("grade", member.get("grade")));
    }

    /** redeem_comment_get_info / _edit_info: reads, or sets to "Y" or "N", the member's flag. */
    private static JsonElement redeemComment(State state, BackendServer.Call call, String flag) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonObject flags = state.object("redeemComment");
        if (call.mPath.endsWith("edit_info")) {
            if (!"Y".equals(flag) && !"N".equals(flag)) throw new BackendServer.ApiException("-1", "設定值錯誤");
            flags.addProperty(account, flag);
        }
        return ok(obj("redeem_flag", flags.has(account) ? str(flags, account) : "N"));
    }

    /** A page that asks the app to scan a QR code and shows what comes back through receiveData. */
    private static String scanPage() {
        return htmlPage("掃碼兌換", "<p><button onclick=\"AnalyticsWebInterface.postMessage("
                + "JSON.stringify({event: 'startQRcode'}))\">掃描 QR Code</button></p>"
                + "<p id=\"code\"></p>"
                + "<p><a href=\"tel:0800000000\">客服專線</a> · <a href=\"mailto:service@example.com\">客服信箱</a></p>"
                + "<script>function receiveData(code) { document.getElementById('code').textContent = '掃描結果：' + code; }</script>");
    }
}
