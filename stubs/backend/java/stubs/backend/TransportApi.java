/*
 * Stand-in backend (stubs/), transport area: store-to-store delivery forms, online-shop orders
 * sent together under one pay code, the unpaid and paid lists and the tracking of a parcel.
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
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Routes of the transport area. A member's delivery forms are in "transportForms" and their
 * online-shop pay groups in "transportGroups" (both keyed by account); the shop orders a group can
 * take are in "transportShopOrders". Each form and group keeps its status history, newest first.
 */
public class TransportApi {

    /** Days a new form or group can be paid in. */
    private static final int PAY_DAYS = 3;
    /** Most orders one group takes. */
    private static final int MAX_ORDERS = 10;

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        String base = "member/V2/delivery_form/";
        server.hl(HILIFE, base + "add_delivery_form.aspx", call -> addForm(server.state(), call));
        server.hl(HILIFE, base + "multiple_order_number.aspx", call -> addGroup(server.state(), call));
        server.hl(HILIFE, base + "unpaid.aspx", call -> obj("RC", "1", "RM", "成功",
                "results", forms(server.state(), call, false), "current_datetime", now()));
        server.hl(HILIFE, base + "paid.aspx", call -> ok(forms(server.state(), call, true)));
        server.hl(HILIFE, base + "unpaid_paygroup.aspx", call -> ok(groups(server.state(), call)));
        server.hl(HILIFE, base + "delivery_status_all.aspx", call -> status(server.state(), call));
    }

    /** add_delivery_form: one unpaid form per receiver, each with its own pay code. */
    private static JsonElement addForm(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        String sender = call.param("sender_name"), senderMobile = call.param("sender_mobile");
        if (sender == null || sender.isBlank()) fail("請輸入寄件人姓名");
        if (senderMobile == null || !senderMobile.matches("09\\d{8}")) fail("寄件人手機號碼格式錯誤");
        JsonArray receivers = call.mParams.has("delivery_form") ? call.mParams.getAsJsonArray("delivery_form") : new JsonArray();
        if (receivers.size() == 0) fail("請輸入收件人");
        JsonArray forms = list(state, "transportForms", str(member, "account"));
        JsonArray created = new JsonArray();
        // Every receiver is checked first, so a refused form adds nothing.
        for (int i = 0; i < receivers.size(); i++) {
            JsonObject receiver = receivers.get(i).getAsJsonObject();
            String name = str(receiver, "name"), phone = str(receiver, "phone"), value = str(receiver, "declared_value");
            JsonObject store = store(state, str(receiver, "store_id"));
            // The app sends its receivers newest first and labels them in the order they were added.
            String which = "第" + (receivers.size() - i) + "筆收件人";
            if (name == null || name.isBlank()) fail(which + "姓名未填寫");
            if (phone == null || !phone.matches("09\\d{8}")) fail(which + "手機號碼格式錯誤");
            if (store == null) fail(which + "未選擇取件門市");
            if (value == null || !value.matches("\\d{1,5}") || Integer.parseInt(value) > 20000) fail(which + "物品申報價值須為0至20000元");
        }
        for (int i = 0; i < receivers.size(); i++) {
            JsonObject receiver = receivers.get(i).getAsJsonObject();
            JsonObject store = store(state, str(receiver, "store_id"));
            String id = String.format("D%09d", count(state, "transportForms") + 1);
            JsonObject form = obj("id", id, "type", str(receiver, "type"), "serial_number", payCode(state),
                    "pay_expired", expiry(), "paid", false, "editable", true,
                    "data", pairs("寄件編號", id, "寄件人", sender, "取件姓名", str(receiver, "name"),
                            "取件電話", str(receiver, "phone"), "取件門市", str(store, "id"), "門市名稱", str(store, "name"),
                            "物品申報價值", str(receiver, "declared_value"), "備註", str(receiver, "note"),
                            "訂單日期", now().substring(0, 10)),
                    "history", pairs("寄件單已建立，待繳費", now()));
            String expires = str(form, "pay_expired");
            form.addProperty("barcode_first", expires.substring(2, 4) + expires.substring(5, 7) + expires.substring(8, 10) + "6HL");
            form.addProperty("barcode_second", id);
            forms.add(form);
            created.add(normal(form));
        }
        return ok(created);
    }

    /** multiple_order_number: the member's shop orders under one pay code, or "-1" with each order's fault. */
    private static JsonElement addGroup(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        String tail = call.param("phone_tail");
        JsonArray numbers = call.mParams.has("multiple_order_number") ? call.mParams.getAsJsonArray("multiple_order_number") : new JsonArray();
        if (numbers.size() == 0) fail("請輸入訂單編號");
        if (numbers.size() > MAX_ORDERS) fail("一次最多" + MAX_ORDERS + "筆訂單");
        if (tail == null || !tail.matches("\\d{3}")) fail("請輸入取件人手機末三碼");
        JsonArray checked = new JsonArray(), orderNumbers = new JsonArray();
        boolean valid = true;
        for (JsonElement item : numbers) {
            String number = str(item.getAsJsonObject(), "order_number");
            JsonObject order = null;
            for (JsonElement shopOrder : state.list("transportShopOrders")) {
                if (String.valueOf(number).trim().equalsIgnoreCase(str(shopOrder.getAsJsonObject(), "order_number"))) {
                    order = shopOrder.getAsJsonObject();
                }
            }
            String error = order == null ? "查無此訂單編號"
                    : !str(order, "phone").endsWith(tail) ? "手機末三碼不符"
                    : group(state, str(order, "order_number")) != null || orderNumbers.contains(order.get("order_number"))
                    ? "此訂單已建立繳費單" : "";
            if (order != null && error.isEmpty()) orderNumbers.add(order.get("order_number"));
            valid &= error.isEmpty();
            checked.add(obj("no", str(item.getAsJsonObject(), "no"), "order_number", number,
                    "is_valid", error.isEmpty() ? "1" : "0", "error_message", error));
        }
        if (!valid) {
            return obj("RC", "-1", "RM", "部分訂單無法寄件", "results", obj("multiple_order_data", checked));
        }
        JsonObject group = obj("serial_number", payCode(state), "phone_tail", tail, "order_number_list", orderNumbers,
                "status", "待繳費", "pay_expired", expiry(), "paid", false,
                "memo", "請於繳費期限內至門市繳費，逾期訂單將取消",
                "description", "共" + orderNumbers.size() + "筆網購訂單，取件人手機末三碼" + tail,
                "history", pairs("繳費單已建立，待繳費", now()));
        list(state, "transportGroups", str(member, "account")).add(group);
        JsonArray results = new JsonArray();
        results.add(online(group));
        return ok(obj("multiple_order_data", results));
    }

    /** The member's forms, newest first: unpaid ones as TransportNormalDetail, paid ones as TransportPaidDetail. */
    private static JsonArray forms(State state, BackendServer.Call call, boolean paid) throws BackendServer.ApiException {
        JsonArray forms = list(state, "transportForms", str(call.requireMember(), "account"));
        JsonArray result = new JsonArray();
        for (int i = forms.size() - 1; i >= 0; i--) {
            JsonObject form = forms.get(i).getAsJsonObject();
            if (form.get("paid").getAsBoolean() != paid) continue;
            result.add(paid ? obj("id", form.get("id"), "serial_number", form.get("serial_number"), "type", form.get("type"),
                    "status", "已繳費", "editable", false, "data", form.get("data")) : normal(form));
        }
        return result;
    }

    /** The member's unpaid pay groups, newest first. */
    private static JsonArray groups(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray groups = list(state, "transportGroups", str(call.requireMember(), "account"));
        JsonArray result = new JsonArray();
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (!groups.get(i).getAsJsonObject().get("paid").getAsBoolean()) result.add(online(groups.get(i).getAsJsonObject()));
        }
        return result;
    }

    /** delivery_status_all: a form by its number or pay code, or a pay group by its pay code or an order number. */
    private static JsonElement status(State state, BackendServer.Call call) throws BackendServer.ApiException {
        call.requireMember();
        String id = String.valueOf(call.param("id")).trim();
        for (String section : new String[]{"transportForms", "transportGroups"}) {
            for (String account : state.object(section).keySet()) {
                for (JsonElement item : state.object(section).getAsJsonArray(account)) {
                    JsonObject record = item.getAsJsonObject();
                    boolean form = section.equals("transportForms");
                    if (!id.equalsIgnoreCase(str(record, "id")) && !id.equalsIgnoreCase(str(record, "serial_number"))
                            && (form || !record.getAsJsonArray("order_number_list").contains(new JsonPrimitive(id.toUpperCase())))) {
                        continue;
                    }
                    JsonArray history = record.getAsJsonArray("history");
                    JsonObject current = history.get(0).getAsJsonObject();
                    JsonArray data = form ? pairs("寄件編號", str(record, "id"), "取件門市", value(record, "門市名稱"))
                            : pairs("繳費條碼", str(record, "serial_number"), "訂單筆數", String.valueOf(record.getAsJsonArray("order_number_list").size()));
                    data.add(obj("key", "目前狀態", "value", str(current, "key")));
                    return ok(obj("id", id, "data", data, "current_status", current, "status_history", history));
                }
            }
        }
        throw new BackendServer.ApiException("2", "查無此寄件編號");
    }

    private static JsonObject normal(JsonObject form) {
        return obj("type", form.get("type"), "id", form.get("id"), "serial_number", form.get("serial_number"),
                "pay_expired", form.get("pay_expired"), "barcode_first", form.get("barcode_first"),
                "barcode_second", form.get("barcode_second"), "editable", form.get("editable"), "data", form.get("data"));
    }

    private static JsonObject online(JsonObject group) {
        JsonObject detail = group.deepCopy();
        detail.remove("paid");
        detail.remove("history");
        return detail;
    }

    /** The pay group holding a shop order, or null. */
    private static JsonObject group(State state, String orderNumber) {
        for (String account : state.object("transportGroups").keySet()) {
            for (JsonElement group : state.object("transportGroups").getAsJsonArray(account)) {
                if (group.getAsJsonObject().getAsJsonArray("order_number_list").contains(new JsonPrimitive(orderNumber))) {
                    return group.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject store(State state, String id) {
        for (JsonElement store : state.list("stores")) {
            if (store.getAsJsonObject().get("id").getAsString().equals(id)) return store.getAsJsonObject();
        }
        return null;
    }

    /** A member's live list in a section keyed by account (created empty). */
    private static JsonArray list(State state, String section, String account) {
        JsonObject byAccount = state.object(section);
        if (!byAccount.has(account)) byAccount.add(account, new JsonArray());
        return byAccount.getAsJsonArray(account);
    }

    private static int count(State state, String section) {
        int count = 0;
        for (String account : state.object(section).keySet()) count += state.object(section).getAsJsonArray(account).size();
        return count;
    }

    /** A pay code no form or group has yet. */
    private static String payCode(State state) {
        return String.format("HL%010d", count(state, "transportForms") + count(state, "transportGroups") + 1L + 3000000000L);
    }

    /** In Taiwan time, UTC+8, as the app reads it. */
    private static String expiry() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(System.currentTimeMillis() + PAY_DAYS * 86400000L));
    }

    private static String value(JsonObject record, String key) {
        for (JsonElement pair : record.getAsJsonArray("data")) {
            if (key.equals(str(pair.getAsJsonObject(), "key"))) return str(pair.getAsJsonObject(), "value");
        }
        return null;
    }

    /** @return [{key, value}...] from key, value, key, value... */
    private static JsonArray pairs(String... keysAndValues) {
        JsonArray pairs = new JsonArray();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            pairs.add(obj("key", keysAndValues[i], "value", keysAndValues[i + 1]));
        }
        return pairs;
    }

    private static void fail(String message) throws BackendServer.ApiException {
        throw new BackendServer.ApiException("2", message);
    }
}
