/*
 * Stand-in backend (stubs/), point exchange area: the products members redeem for points (mode 0)
 * or for points and cash (mode 1), by category or keyword, their details, the delivery dates of
 * pre-order products, and the normal and pre-order (reservation) redeem, which spends points.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Routes of the exchange area. Products are the seed's "exchangeProducts" (stock and per-member
 * limits change as members redeem); what each member redeemed is kept in "exchangeRedeemed".
 */
public class ExchangeApi {

    private static final int PAGE_SIZE = 10;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        String event = "point_redeem/V2/event/";
        server.hl(HILIFE, event + "point_free.aspx", call -> list(server.state(), call, 0));
        server.hl(HILIFE, event + "point_money.aspx", call -> list(server.state(), call, 1));
        server.hl(HILIFE, event + "point_free_keyword.aspx", call -> list(server.state(), call, 0));
        server.hl(HILIFE, event + "point_money_keyword.aspx", call -> list(server.state(), call, 1));
        server.hl(HILIFE, event + "point_detail_free.aspx", call -> ok(detail(server.state(), call, 0)));
        server.hl(HILIFE, event + "point_detail_money.aspx", call -> ok(detail(server.state(), call, 1)));
        server.hl(HILIFE, "preorder/V2/point_redeem/redeem/DeliveryDate.aspx", call -> ok(deliveryDates(server.state(), call)));
        server.hl(HILIFE, "point_redeem/V2/redeem.aspx", call -> redeem(server.state(), call, false));
        server.hl(HILIFE, "preorder/v2/point_redeem/redeem/redeem.aspx", call -> redeem(server.state(), call, true));
    }

    /** A product as ExchangeProductListDetail reads it. */
    private static JsonObject item(JsonObject product) {
        int stock = product.get("stock").getAsInt();
        return obj("product_id", str(product, "product_id"), "preorder", product.get("preorder"), "title", str(product, "title"),
                "feature_image", obj("url", str(product, "image")), "channel", str(product, "channel"), "spec", str(product, "spec"),
                "remained_count", stock, "redeem_points", product.get("redeem_points"), "redeem_money", product.get("redeem_money"),
                "redeem_start_date", str(product, "redeem_start_date"), "redeem_end_date", str(product, "redeem_end_date"),
                "in_stock", stock > 0, "redeem_type", product.get("mode").getAsInt() == 0 ? "點數兌換" : "點數加價購");
    }

    /**
     * The lists: the products of a mode in one category ("category_id", empty: all) or whose title
     * holds "keyword", a page at a time, with the mode's categories.
     */
    private static JsonElement list(State state, BackendServer.Call call, int mode) throws BackendServer.ApiException {
        call.requireMember();
        String category = call.param("category_id");
        String keyword = call.param("keyword");
        JsonArray matches = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement element : state.list("exchangeCategories")) {
            String id = str(element.getAsJsonObject(), "id");
            boolean used = false;
            for (JsonElement item : state.list("exchangeProducts")) {
                JsonObject product = item.getAsJsonObject();
                if (product.get("mode").getAsInt() != mode || !id.equals(str(product, "category_id"))) continue;
                used = true;
                if ((category == null || category.isEmpty() || category.equals(id))
                        && (keyword == null || str(product, "title").toLowerCase().contains(keyword.trim().toLowerCase()))) {
                    matches.add(item(product));
                }
            }
            if (used) categories.add(element);
        }
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(matches.size(), (page + 1) * PAGE_SIZE); i++) list.add(matches.get(i));
        JsonObject reply = ok(list);
        reply.add("category", obj("all_category", categories));
        reply.addProperty("next", (page + 1) * PAGE_SIZE < matches.size() ? String.valueOf(page + 1) : null);
        return reply;
    }

    /** The product with the value under the key, or an error. */
    private static JsonObject product(State state, String key, String value) throws BackendServer.ApiException {
        for (JsonElement item : state.list("exchangeProducts")) {
            if (String.valueOf(value).equals(str(item.getAsJsonObject(), key))) return item.getAsJsonObject();
        }
        throw new BackendServer.ApiException("2", "查無此兌換商品");
    }

    /** How many of the product the member may still redeem, or -1 without a limit. */
    private static int remaining(State state, JsonObject member, JsonObject product) {
        int limit = product.get("limit").getAsInt();
        if (limit <= 0) return -1;
        JsonObject redeemed = state.object("exchangeRedeemed").getAsJsonObject(str(member, "account"));
        JsonElement count = redeemed == null ? null : redeemed.get(str(product, "prdid"));
        return limit - (count == null ? 0 : count.getAsInt());
    }

    /** point_detail_free / point_detail_money: ExchangeProductDetail of product "id" for this member. */
    private static JsonObject detail(State state, BackendServer.Call call, int mode) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        JsonObject product = product(state, "product_id", call.param("id"));
        if (product.get("mode").getAsInt() != mode) throw new BackendServer.ApiException("2", "查無此兌換商品");
        JsonObject detail = item(product);
        int remaining = remaining(state, member, product);
        detail.addProperty("prdid", str(product, "prdid"));
        detail.addProperty("summary", str(product, "summary"));
        detail.addProperty("content", str(product, "content"));
        detail.add("max_order", product.get("max_order"));
        detail.add("min_order", product.get("min_order"));
        detail.addProperty("redeem_limit", remaining >= 0);
        detail.addProperty("redeem_remaining_count", Math.max(remaining, 0));
        return detail;
    }

    /** The dates a pre-order can be picked up: the week starting three days from today. */
    private static JsonArray dates() {
        JsonArray dates = new JsonArray();
        for (int i = 3; i < 10; i++) dates.add(LocalDate.now().plusDays(i).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        return dates;
    }

    private static JsonObject store(State state, String id) throws BackendServer.ApiException {
        for (JsonElement store : state.list("stores")) {
            if (String.valueOf(id).equals(str(store.getAsJsonObject(), "id"))) return store.getAsJsonObject();
        }
        throw new BackendServer.ApiException("2", "請選擇取貨門市");
    }

    /** DeliveryDate: the pickup dates of pre-order product "product_id" (its prdid) at store "store_id". */
    private static JsonArray deliveryDates(State state, BackendServer.Call call) throws BackendServer.ApiException {
        call.requireMember();
        if (!product(state, "prdid", call.param("product_id")).get("preorder").getAsBoolean()) {
            throw new BackendServer.ApiException("2", "此商品無須預購");
        }
        store(state, call.param("store_id"));
        return dates();
    }

    /**
     * redeem (normal) and the pre-order redeem: the member's login password, a count within the
     * order range, stock and limit, enough points; then points, stock and the member's count change.
     */
    private static JsonElement redeem(State state, BackendServer.Call call, boolean preorder) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        if (!str(member, "password").equals(MemberApi.storedPassword(call.param("password")))) {
            throw new BackendServer.ApiException("2", "會員密碼錯誤，請重新登入");
        }
        JsonObject product = product(state, "prdid", call.param("product_id"));
        if (product.get("preorder").getAsBoolean() != preorder) throw new BackendServer.ApiException("2", "兌換方式錯誤");
        int count;
        try {
            count = Integer.parseInt(call.param("count"));
        } catch (RuntimeException e) {
            count = 0;
        }
        int max = product.get("max_order").getAsInt();
        if (count < Math.max(1, product.get("min_order").getAsInt()) || (max > 0 && count > max)) {
            throw new BackendServer.ApiException("3", "兌換數量錯誤");
        }
        int stock = product.get("stock").getAsInt();
        if (count > stock) throw new BackendServer.ApiException("3", "商品庫存不足");
        int remaining = remaining(state, member, product);
        if (remaining >= 0 && count > remaining) throw new BackendServer.ApiException("3", "已超過兌換次數上限");
        String storeName = null;
        if (preorder) {
            storeName = str(store(state, call.param("store_id")), "name");
            if (!dates().contains(new JsonPrimitive(String.valueOf(call.param("delivery_date"))))) {
                throw new BackendServer.ApiException("3", "請選擇取貨日期");
            }
        }
        int points = product.get("redeem_points").getAsInt() * count;
        int money = product.get("redeem_money").getAsInt() * count;
        if (points > PointsApi.balance(state, member)) {
            throw new BackendServer.ApiException("4", "您的點數不足，目前擁有 " + PointsApi.balance(state, member) + " 點");
        }
        String serial = PointsApi.serial(state, "EX");
        PointsApi.change(state, member, obj("type", "spent", "product", str(product, "title") + " x" + count, "serial", serial,
                "method", preorder ? "預購兌換" : money > 0 ? "點數加價購" : "點數兌換"), -points);
        product.addProperty("stock", stock - count);
        JsonObject redeemed = state.object("exchangeRedeemed");
        if (!redeemed.has(str(member, "account"))) redeemed.add(str(member, "account"), new JsonObject());
        JsonObject mine = redeemed.getAsJsonObject(str(member, "account"));
        mine.addProperty(str(product, "prdid"), (mine.has(str(product, "prdid")) ? mine.get(str(product, "prdid")).getAsInt() : 0) + count);

        JsonArray data = new JsonArray();
        data.add(obj("key", "兌換商品", "value", str(product, "title")));
        data.add(obj("key", "兌換數量", "value", String.valueOf(count)));
        if (money > 0) data.add(obj("key", "加價金額", "value", money + " 元"));
        if (preorder) {
            data.add(obj("key", "取貨門市", "value", storeName));
            data.add(obj("key", "取貨日期", "value", call.param("delivery_date")));
        }
        data.add(obj("key", "交易序號", "value", serial));
        data.add(obj("key", "剩餘Hi點", "value", String.valueOf(PointsApi.balance(state, member))));
        return obj("RC", "1", "RM", "兌換成功", "results", obj("redeem_points", String.valueOf(points), "data", data));
    }
}
