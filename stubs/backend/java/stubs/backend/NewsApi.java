/*
 * Stand-in backend (stubs/), news area: the news list by type, the message centre with its read
 * flags per member, and the deep-link list that "redirect" links resolve through.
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
import com.teldevo.hi_life.util.AesGcmUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Routes of the news area. A message of the seed section "messages" is
 * {IDX, Type (IDX of a "messageTypes" entry), Title, Content, ContentType, URL, StartAndEndTime,
 * account (only when it is for that member alone), read: {account: true for each member who read it}}.
 */
public class NewsApi {

    /** Prefix of a deep-link authcode before its epoch seconds. */
    private static final String AUTH_PREFIX = "HiLife";
    /** How far, in seconds, an authcode's time may be from the server's. */
    private static final long AUTH_WINDOW = 300;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.xp(XPERT, "Sync_HotNewsType", call -> obj("UpdateTime", now(),
                "HotNewsTypeList", server.state().list("newsTypes"), "DeleteList", new JsonArray()));
        server.xp(XPERT, "Sync_HotNews", call -> obj("HotNewsList", currentNews(server.state()),
                "DeleteList", new JsonArray(), "UpdateTime", now()));
        server.xp(XPERT, "Sync_MessageCenter", call -> messageCenter(server.state(), call));
        server.xp(XPERT, "Save_ReadLog", call -> markRead(server.state(), call, single(call)));
        server.xp(XPERT, "Save_AllReadLog", call -> markRead(server.state(), call, call.mParams.getAsJsonArray("IDXlst")));
        server.hl(HILIFE, "member/V2/deeplink/deeplinklist", call -> deepLink(server.state(), call));
    }

    /** The news whose StartDate..EndDate holds today. */
    private static JsonArray currentNews(State state) {
        String today = now().substring(0, 10);
        JsonArray news = new JsonArray();
        for (JsonElement item : state.list("news")) {
            String start = str(item.getAsJsonObject(), "StartDate"), end = str(item.getAsJsonObject(), "EndDate");
            if ((start == null || start.compareTo(today) <= 0) && (end == null || end.compareTo(today) >= 0)) {
                news.add(item);
            }
        }
        return news;
    }

    /** Sync_MessageCenter: one group per message type, each message with the caller's read flag. */
    private static JsonElement messageCenter(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = requireAccount(state, call);
        JsonArray groups = new JsonArray();
        for (JsonElement typeItem : state.list("messageTypes")) {
            JsonObject type = typeItem.getAsJsonObject();
            JsonArray messages = new JsonArray();
            int unread = 0;
            for (JsonElement item : state.list("messages")) {
                JsonObject message = item.getAsJsonObject();
                String owner = str(message, "account");
                if (!str(type, "IDX").equals(str(message, "Type")) || owner != null && !owner.equals(account)) continue;
                boolean read = "true".equals(str(readers(message), account));
                unread += read ? 0 : 1;
                JsonObject detail = obj("IDX", message.get("IDX"), "Title", message.get("Title"),
                        "Content", message.get("Content"), "ContentType", message.get("ContentType"),
                        "URL", message.get("URL"), "StartAndEndTime", message.get("StartAndEndTime"),
                        "TypeName", type.get("TypeName"), "IsRead", read);
                messages.add(detail);
            }
            groups.add(obj("IDX", type.get("IDX"), "TypeName", type.get("TypeName"),
                    "MessageCenterList", messages, "UnRead", unread));
        }
        return obj("MessageCenterTypeList", groups, "DeleteList", new JsonArray(), "UpdateTime", now());
    }

    private static JsonArray single(BackendServer.Call call) {
        JsonArray idx = new JsonArray();
        idx.add(call.mParams.get("IDX"));
        return idx;
    }

    /** Save_ReadLog / Save_AllReadLog: the caller has read these messages. */
    private static JsonElement markRead(State state, BackendServer.Call call, JsonArray idxList) throws BackendServer.ApiException {
        String account = requireAccount(state, call);
        if (idxList == null || idxList.isEmpty()) throw new BackendServer.ApiException("-1", "未指定訊息");
        for (JsonElement idx : idxList) {
            JsonObject message = null;
            for (JsonElement item : state.list("messages")) {
                String owner = str(item.getAsJsonObject(), "account");
                if (str(item.getAsJsonObject(), "IDX").equals(idx.getAsString()) && (owner == null || owner.equals(account))) {
                    message = item.getAsJsonObject();
                }
            }
            if (message == null) throw new BackendServer.ApiException("-1", "查無此訊息: " + idx.getAsString());
            readers(message).addProperty(account, true);
        }
        return obj("IsSuccess", true);
    }

    /** The message's live "read" object, created when missing. */
    private static JsonObject readers(JsonObject message) {
        if (!message.has("read") || !message.get("read").isJsonObject()) message.add("read", new JsonObject());
        return message.getAsJsonObject("read");
    }

    private static String requireAccount(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = call.param("Account");
        if (state.member(account) == null) throw new BackendServer.ApiException("-1", "查無此會員帳號");
        return account;
    }

    /**
     * deeplinklist: checks the authcode (the prefix and a time near now, AES-GCM), then gives the
     * title and page of the link's "arg", with the link's other parameters added to the page's query.
     */
    private static JsonElement deepLink(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String plain;
        try {
            plain = AesGcmUtils.decrypt(call.param("authcode"));
        } catch (Exception e) {
            plain = null;
        }
        if (plain == null || !plain.matches(AUTH_PREFIX + "\\d+")
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(plain.substring(AUTH_PREFIX.length()))) > AUTH_WINDOW) {
            throw new BackendServer.ApiException("-1", "驗證碼錯誤");
        }
        for (JsonElement item : state.list("deepLinks")) {
            JsonObject link = item.getAsJsonObject();
            if (!str(link, "arg").equals(call.param("arg"))) continue;
            StringBuilder url = new StringBuilder(str(link, "webviewUrl"));
            JsonObject others = call.mParams.has("argOther") && call.mParams.get("argOther").isJsonObject()
                    ? call.mParams.getAsJsonObject("argOther") : new JsonObject();
            for (String key : others.keySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(enc(key)).append('=').append(enc(str(others, key)));
            }
            return ok(obj("title", link.get("title"), "webviewUrl", url.toString()));
        }
        throw new BackendServer.ApiException("-1", "查無此連結");
    }

    private static String enc(String text) {
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
    }
}
