/*
 * Stand-in backend (stubs/), invoice area: the member's e-invoices by two-month period, the
 * winning ones, the mobile-barcode carrier setting, the spending summary and the bill payments
 * collected in store.
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Routes of the invoice area. The seed dates its invoices and payments by "months_ago" (0: this
 * month) and "day", so they fall in the same periods whenever the server runs.
 */
public class InvoiceApi {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HILIFE, "member/V2/get_member_invoice.aspx", call -> invoices(server.state(), call, false));
        server.hl(HILIFE, "member/V2/get_member_prizeinvoice.aspx", call -> invoices(server.state(), call, true));
        server.hl(HILIFE, "member/V2/get_einvoice_setting.aspx", call -> ok(carrier(server.state(), call.requireMember())));
        server.hl(HILIFE, "member/V2/edit_einvoice_setting.aspx", call -> editCarrier(server.state(), call));
        server.hl(HILIFE, "member/V2/get_member_transaction_summary.aspx", call -> spending(server.state(), call));
        server.hl(HILIFE, "member/V2/get_member_collection_summary.aspx", call -> collectionCount(server.state(), call));
        server.hl(HILIFE, "member/V2/get_member_collection_history.aspx", call -> collectionHistory(server.state(), call));
    }

    /** The live list of a per-member section, created empty when the member has none. */
    private static JsonArray memberList(State state, String section, JsonObject member) {
        JsonObject byAccount = state.object(section);
        String account = str(member, "account");
        if (!byAccount.has(account)) byAccount.add(account, new JsonArray());
        return byAccount.getAsJsonArray(account);
    }

    /** The date of a seed entry: "day" of the month "months_ago" months before this one. */
    private static LocalDate date(JsonObject entry) {
        return LocalDate.now().withDayOfMonth(1).minusMonths(entry.get("months_ago").getAsLong())
                .plusDays(entry.get("day").getAsLong() - 1);
    }

    /** The first month of an invoice's two-month period (odd months start one). */
    private static LocalDate periodStart(LocalDate date) {
        return date.withDayOfMonth(1).minusMonths((date.getMonthValue() + 1) % 2);
    }

    /** Whether the period's draw (the 25th of the month after it) has taken place. */
    private static boolean drawn(LocalDate date) {
        return !LocalDate.now().isBefore(periodStart(date).plusMonths(2).withDayOfMonth(25));
    }

    /**
     * get_member_invoice / get_member_prizeinvoice: the member's invoices from the month of
     * "startdate" to the end of the month of "enddate" ("yyyy/MM"); for the prize list only the
     * drawn ones that won.
     */
    private static JsonElement invoices(State state, BackendServer.Call call, boolean prizeOnly) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        LocalDate from = month(call.param("startdate"));
        LocalDate to = month(call.param("enddate")).plusMonths(1);
        JsonArray list = new JsonArray();
        for (JsonElement item : memberList(state, "invoices", member)) {
            JsonObject invoice = item.getAsJsonObject();
            LocalDate date = date(invoice);
            if (date.isBefore(from) || !date.isBefore(to)) continue;
            boolean won = drawn(date) && invoice.has("prize");
            if (prizeOnly) {
                if (!won) continue;
                LocalDate start = periodStart(date);
                list.add(obj("period", String.format("%d年%02d-%02d月", start.getYear(), start.getMonthValue(), start.getMonthValue() + 1),
                        "money", money(invoice), "billnumber", str(invoice, "billnumber"),
                        "prizecash", str(invoice, "prizecash"), "prize", str(invoice, "prize")));
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement line : invoice.getAsJsonArray("itemlist")) {
                JsonObject copy = line.getAsJsonObject().deepCopy();
                copy.addProperty("total", total(copy));
                items.add(copy);
            }
            list.add(obj("location", str(invoice, "location"), "regno", str(invoice, "regno"),
                    "billdate", date.format(DATE), "money", money(invoice), "billtype", str(invoice, "billtype"),
                    "billnumber", str(invoice, "billnumber"),
                    "prizestate", !drawn(date) ? "尚未開獎" : won ? "已中獎" : "未中獎", "itemlist", items));
        }
        JsonObject reply = ok(null);
        reply.add(prizeOnly ? "prizelist" : "invoicelist", list);
        return reply;
    }

    private static LocalDate month(String yearMonth) throws BackendServer.ApiException {
        try {
            String[] parts = yearMonth.split("/");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 1);
        } catch (RuntimeException e) {
            throw new BackendServer.ApiException("2", "查詢期間錯誤");
        }
    }

    private static int total(JsonObject line) {
        return line.get("price").getAsInt() * line.get("quantity").getAsInt() - line.get("discount").getAsInt();
    }

    private static int money(JsonObject invoice) {
        int money = 0;
        for (JsonElement line : invoice.getAsJsonArray("itemlist")) money += total(line.getAsJsonObject());
        return money;
    }

    /** The member's carrier setting; none set means paper invoices. */
    private static JsonObject carrier(State state, JsonObject member) {
        JsonObject setting = state.object("einvoice").getAsJsonObject(str(member, "account"));
        return setting != null ? setting : obj("enable", false, "invoice_handle_method", 0, "vehicle_id", "");
    }

    /** edit_einvoice_setting: enable with a mobile barcode ("/" and 7 characters), or clear. */
    private static JsonElement editCarrier(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonObject member = call.requireMember();
        if (!"true".equals(call.param("enable"))) {
            state.object("einvoice").add(str(member, "account"), obj("enable", false, "invoice_handle_method", 0, "vehicle_id", ""));
            return obj("RC", "1", "RM", "已取消手機條碼載具");
        }
        String vehicle = call.param("vehicle_id");
        if (vehicle == null || !vehicle.matches("/[0-9A-Z+.-]{7}")) {
            throw new BackendServer.ApiException("2", "手機條碼格式錯誤");
        }
        state.object("einvoice").add(str(member, "account"),
                obj("enable", true, "invoice_handle_method", Integer.parseInt(call.param("invoice_handle_method")), "vehicle_id", vehicle));
        return obj("RC", "1", "RM", "手機條碼載具設定成功", "results", null);
    }

    /** How many months before this one the date is (0: this month). */
    private static long monthsAgo(LocalDate date) {
        LocalDate now = LocalDate.now();
        return (now.getYear() - date.getYear()) * 12L + now.getMonthValue() - date.getMonthValue();
    }

    /** get_member_transaction_summary: the amount and count of the member's invoices this month and last month. */
    private static JsonElement spending(State state, BackendServer.Call call) throws BackendServer.ApiException {
        int[] amount = new int[2], count = new int[2];
        for (JsonElement item : memberList(state, "invoices", call.requireMember())) {
            long ago = monthsAgo(date(item.getAsJsonObject()));
            if (ago > 1) continue;
            amount[(int) ago] += money(item.getAsJsonObject());
            count[(int) ago]++;
        }
        return ok(obj("this_month_amount", String.valueOf(amount[0]), "this_month_count", String.valueOf(count[0]),
                "last_month_amount", String.valueOf(amount[1]), "last_month_count", String.valueOf(count[1])));
    }

    /** get_member_collection_summary: the member's bill payments this month and last month. */
    private static JsonElement collectionCount(State state, BackendServer.Call call) throws BackendServer.ApiException {
        int[] count = new int[2];
        for (JsonElement item : memberList(state, "collections", call.requireMember())) {
            long ago = monthsAgo(date(item.getAsJsonObject()));
            if (ago <= 1) count[(int) ago]++;
        }
        return ok(obj("this_month_count", String.valueOf(count[0]), "last_month_count", String.valueOf(count[1])));
    }

    /** get_member_collection_history: the member's bill payments as kept (newest first), a page at a time. */
    private static JsonElement collectionHistory(State state, BackendServer.Call call) throws BackendServer.ApiException {
        JsonArray all = memberList(state, "collections", call.requireMember());
        int page = Integer.parseInt(call.param("page") == null ? "0" : call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject entry = all.get(i).getAsJsonObject();
            list.add(obj("title", str(entry, "title"), "store_name", str(entry, "store_name"), "amount", str(entry, "amount"),
                    "collection_date", date(entry).format(DATE), "prize_number", str(entry, "prize_number")));
        }
        JsonObject reply = ok(obj("collection_history", list));
        reply.addProperty("next", (page + 1) * PAGE_SIZE < all.size() ? String.valueOf(page + 1) : null);
        return reply;
    }
}
