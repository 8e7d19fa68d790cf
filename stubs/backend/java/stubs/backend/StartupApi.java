/*
 * Stand-in backend (stubs/), start-up area: what the app asks for when it starts (the merge call
 * Sync_DefaultPage, Registered_AppInfo, the home commodity blocks' product lists), the access
 * token renewal its login and logout chains end with, and the web pages its tools open.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.XPERT;
import static stubs.backend.BackendServer.html;
import static stubs.backend.BackendServer.htmlPage;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Routes of the start-up area.
 */
public class StartupApi {

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.xp(XPERT, "Sync_DefaultPage", call -> defaultPage(server.state()));
        server.xp(XPERT, "Registered_AppInfo", call -> registerApp(server.state(), call));
        server.hl(HILIFE, "commodity/product_list.aspx", call -> productList(server, call));
        server.hl(HILIFE, "member/V2/renew_token.aspx", call -> renewToken(server.state(), call));
        server.page(HILIFE, "web/store_list", call -> storeList(server, call));
        server.page(HILIFE, "web/*", call -> toolPage(server, call));
    }

    /** Sync_DefaultPage: every list the start and the home page show, as they stand now. */
    private static JsonElement defaultPage(State state) {
        String time = now();
        String today = time.substring(0, 10);
        JsonArray news = new JsonArray();
        for (JsonElement item : state.list("news")) {
            JsonObject detail = item.getAsJsonObject();
            String start = str(detail, "StartDate"), end = str(detail, "EndDate");
            if ((start == null || start.compareTo(today) <= 0) && (end == null || end.compareTo(today) >= 0)) {
                news.add(detail);
            }
        }
        JsonArray none = new JsonArray();
        return obj("MasterMessage", obj("MasterMessage", state.get("floatingNotice")),
                "Icon", obj("UpdateTime", time, "IconList", state.list("tools"), "DeleteList", none),
                "SystemConfig", obj("SystemConfigList", state.list("config"), "UpdateTime", time),
                "Banner", obj("BannerList", state.list("banners"), "DeleteList", none, "UpdateTime", time),
                "CarouselMessage", obj("UpdateTime", time, "CarouselMessageList", state.list("barMessages"), "DeleteList", none),
                "HotNewsType", obj("UpdateTime", time, "HotNewsTypeList", state.list("newsTypes"), "DeleteList", none),
                "HotNews", obj("HotNewsList", news, "DeleteList", none, "UpdateTime", time),
                "CommodityBlock", obj("BlockList", state.list("blocks")),
                "SyncMemberCardImage", state.object("memberCardImage"));
    }

    /** Registered_AppInfo: remembers the device's push token and member; answers the current version. */
    private static JsonElement registerApp(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = call.param("Account");
        if (account != null && !account.isEmpty() && state.member(account) == null) {
            throw new BackendServer.ApiException("-1", "查無此會員帳號");
        }
        JsonObject device = call.mParams.deepCopy();
        device.addProperty("UpdateTime", now());
        state.object("devices").add(String.valueOf(call.param("DeviceID")), device);
        String version = null;
        for (JsonElement config : state.list("config")) {
            if ("ApkVersion".equals(str(config.getAsJsonObject(), "ConfigName"))) {
                version = str(config.getAsJsonObject(), "ConfigValue");
            }
        }
        return obj("Version", version, "URL", "market://details?id=com.teldevo.hi_life");
    }

    /** A commodity block's products (ApiExchange.GetProductList), by category_id. */
    private static JsonElement productList(BackendServer server, BackendServer.Call call) {
        String category = call.param("category_id");
        JsonArray products = new JsonArray();
        for (JsonElement item : server.state().list("products")) {
            JsonObject product = item.getAsJsonObject();
            if (!String.valueOf(category).equals(str(product, "category_id"))) continue;
            int sell = Integer.parseInt(str(product, "SellPrice"));
            int original = Integer.parseInt(str(product, "OriPrice"));
            JsonArray images = new JsonArray();
            images.add(obj("ImageUrl", str(product, "ImageUrl")));
            products.add(obj("ProductName", str(product, "ProductName"),
                    "ImageFileNameUrl", images,
                    "SellPrice", String.valueOf(sell), "OriPrice", String.valueOf(original),
                    "PPGPoint", str(product, "PPGPoint"),
                    "DisCount", String.valueOf(Math.round(sell * 100.0 / original)),
                    "DisMoney", String.valueOf(original - sell),
                    "BuyUrl", server.url(HILIFE + "/web/shop?product=" + str(product, "id"))));
        }
        return ok(obj("MoreUrl", server.url(HILIFE + "/web/shop?category_id=" + category), "ProductList", products));
    }

    /** renew_token.aspx: ends the caller's token and gives a new one (login chains; logout). */
    private static JsonElement renewToken(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        state.revokeToken(call.header("Access-Token"));
        return ok(obj("access_token", state.issueToken(str(member, "account")), "account_type", member.get("account_type")));
    }

    /** The store picker's page: each store links to URL_STORE_CONFIRM with its id and name. */
    private static String storeList(BackendServer server, BackendServer.Call call) {
        JsonObject tool = find(server, server.url(HILIFE + "/" + call.mPath + "?type=" + call.param("type")));
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonElement item : server.state().list("stores")) {
            JsonObject store = item.getAsJsonObject();
            String link = server.url(BackendServer.STORE_CONFIRM) + "?storeid=" + enc(str(store, "id"))
                    + "&storename=" + enc(str(store, "name"));
            body.append("<li><a href=\"").append(html(link)).append("\">").append(html(str(store, "name")))
                    .append("</a><br>").append(html(str(store, "address"))).append("</li>");
        }
        return htmlPage(tool != null ? str(tool, "Title") : "選擇門市", body.append("</ul>").toString());
    }

    /** The page of a tool, banner, bar message or news item: its title, text and the member it was opened for. */
    private static String toolPage(BackendServer server, BackendServer.Call call) {
        JsonObject item = find(server, server.url(call.mBackend + "/" + call.mPath));
        if (item == null) {
            return htmlPage("找不到網頁", "<p>" + html(call.mPath) + "</p>");
        }
        State state = server.state();
        JsonObject member = state.member(state.accountOf(call.param("token")));
        if (member == null) member = state.member(call.param("account"));
        String content = str(item, "Content");
        return htmlPage(str(item, "Title"), (content != null ? "<p>" + html(content) + "</p>" : "")
                + "<p>" + (member != null ? "會員：" + html(str(member, "name")) : "未登入") + "</p>");
    }

    /** The seed entry whose URL, without its query, is the given address (or, with a query, is it). */
    private static JsonObject find(BackendServer server, String url) {
        for (String section : new String[]{"tools", "banners", "barMessages", "news"}) {
            for (JsonElement item : server.state().list(section)) {
                String itemUrl = String.valueOf(str(item.getAsJsonObject(), "URL"));
                if (itemUrl.equalsIgnoreCase(url) || itemUrl.replaceAll("\\?.*", "").equalsIgnoreCase(url)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String enc(String text) {
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
    }
}
