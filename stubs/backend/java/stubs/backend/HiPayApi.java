/*
 * Stand-in backend (stubs/), HiPay area: the wallet password (exists, set, enter, SMS reset), the
 * cards of the three bank groups with the banks' bind-card pages, the timed pay barcode, the
 * spending records, the payment status with its rating, and a store's register page that takes a
 * payment by barcode (the device that scans it at the counter).
 */
package stubs.backend;

import static stubs.backend.BackendServer.HILIFE;
import static stubs.backend.BackendServer.HIPAY;
import static stubs.backend.BackendServer.html;
import static stubs.backend.BackendServer.htmlPage;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.BuildConfig;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routes of the HiPay area. State: "hipaySettings" (barcodeSeconds), "hipayWallets" (per account:
 * password, failed tries, pay token, cards, records), "hipayBanks" (the banks of each group's bind
 * page), "hipayBarcodes" (issued barcodes, their payment and rating) and "hipayBindSessions" (open
 * bind pages).
 */
public class HiPayApi {
    /** Path of each bank group (0, 1, 2), the card id key it uses and its bind result markers. */
    private static final String[] GROUPS = {"tappay", "bank", "bankweb"};
    private static final String[] ID_KEYS = {"card_identifier", "card_token", "cardId"};
    private static final String[] SUCCESS = {"tpay/success", "card/success", "cathay/success"};
    private static final String[] FAIL = {"api/error", "card/fail", "cathay/error"};
    /** Wrong passwords that lock the wallet until it is reset by SMS. */
    private static final int MAX_TRIES = 5;
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Adds this area's routes.
     *
     * @param server the server
     */
    public static void register(BackendServer server) {
        server.hl(HIPAY, "api/hipay/hipaypwd_check", call -> check(wallet(server, call)));
        server.hl(HIPAY, "api/hipay/hipaypwd_authenticate", call -> authenticate(wallet(server, call), call));
        server.hl(HIPAY, "api/hipay/hipaypwd_setting", call -> setPassword(server.state(), call));
        server.hl(HIPAY, "api/hipay/hipaypwd_forgot", call -> forgot(server.state(), call));
        server.hl(HILIFE, "member/v2/hipay/get_card_pay_history.aspx", call -> records(wallet(server, call), call));
        server.hl(HILIFE, "member/v2/hipay/search_pay_status.aspx", call -> status(paid(server, call)));
        server.hl(HILIFE, "member/v2/hipay/pay_comment.aspx", call -> comment(paid(server, call), call));
        server.page(HIPAY, "pos", call -> pos(server, call));
        for (int i = 0; i < GROUPS.length; i++) {
            int group = i;
            String api = "api/" + GROUPS[group] + "/";
            server.hl(HIPAY, api + "get_credit_card_list", call -> ok(obj("card_data", cards(wallet(server, call), group))));
            server.hl(HIPAY, api + "get_card_page", call -> bindUrl(server, call, group));
            server.hl(HIPAY, api + "get_payment_barcode", call -> barcode(server, call, group));
            server.hl(HIPAY, api + "delete_credit_card_auth", call -> unbind(wallet(server, call), call, group));
            server.page(HIPAY, GROUPS[group] + "/bind", call -> bindPage(server, call, group));
            server.page(HIPAY, GROUPS[group] + "/bind_submit", call -> bindSubmit(server, call, group));
            server.page(HIPAY, GROUPS[group] + "/" + SUCCESS[group], call -> htmlPage("綁定成功", "<p>卡片已綁定，請返回我的卡片。</p>"));
            server.page(HIPAY, GROUPS[group] + "/" + FAIL[group], call -> htmlPage("綁定失敗", "<p>" + html(call.param("message")) + "</p>"));
        }
    }

    /**
     * Decrypts a field the app encrypts with ApiHiPay.encrypt (AES-256-CBC, the same key and IV).
     *
     * @param value Base64 ciphertext
     * @return the plain text, or null when it is missing or doesn't decrypt
     */
    static String decrypt(String value) {
        try {
            byte[] key = new byte[32], iv = new byte[16];
            byte[] keyText = (BuildConfig.IS_GOOGLE_PLAY ? "YOUR_PROD_AES_KEY" : "YOUR_DEV_AES_KEY").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(keyText, 0, key, 0, Math.min(keyText.length, 32));
            System.arraycopy("00000000".getBytes(StandardCharsets.UTF_8), 0, iv, 0, 8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The caller's wallet, made empty on first use. */
    private static JsonObject wallet(BackendServer server, BackendServer.Call call) throws BackendServer.ApiException {
        return wallet(server.state(), str(call.requireMember(), "account"));
    }

    private static JsonObject wallet(State state, String account) {
        JsonObject wallets = state.object("hipayWallets");
        if (!wallets.has(account)) wallets.add(account, obj("cards", new JsonArray(), "records", new JsonArray()));
        JsonObject wallet = wallets.getAsJsonObject(account);
        wallet.addProperty("account", account);
        return wallet;
    }

    /** hipaypwd_check: RC 1 set, 2 not set, 3 locked by wrong tries. */
    private static JsonElement check(JsonObject wallet) throws BackendServer.ApiException {
        if (str(wallet, "password") == null) throw new BackendServer.ApiException("2", "尚未設定支付密碼");
        if (tries(wallet) >= MAX_TRIES) throw new BackendServer.ApiException("3", "支付密碼錯誤次數過多，請使用忘記密碼重新設定");
        return ok(null);
    }

    /** hipaypwd_authenticate: a right password gives a new pay token; a wrong one counts. */
    private static JsonElement authenticate(JsonObject wallet, BackendServer.Call call) throws BackendServer.ApiException {
        check(wallet);
        if (!str(wallet, "password").equals(decrypt(call.param("password")))) {
            wallet.addProperty("tries", tries(wallet) + 1);
            check(wallet);
            throw new BackendServer.ApiException("4", "支付密碼錯誤，還可輸入 " + (MAX_TRIES - tries(wallet)) + " 次");
        }
        wallet.addProperty("tries", 0);
        wallet.addProperty("payToken", random(32));
        return ok(obj("pay_token", str(wallet, "payToken")));
    }

    /** hipaypwd_setting: type 1 sets the first password; type 2 resets it with the SMS code. */
    private static JsonElement setPassword(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonObject wallet = wallet(state, account);
        String password = decrypt(call.param("password"));
        if (password == null || !password.matches("[0-9]{6}")) throw new BackendServer.ApiException("4", "支付密碼須為 6 位數字");
        if ("2".equals(call.param("type"))) {
            if (!state.checkSms(account, "hipay", call.param("code"))) throw new BackendServer.ApiException("3", "簡訊驗證碼錯誤");
        } else if (str(wallet, "password") != null) {
            throw new BackendServer.ApiException("2", "已設定過支付密碼");
        }
        wallet.addProperty("password", password);
        wallet.addProperty("tries", 0);
        wallet.remove("payToken");
        return ok(null);
    }

    /** hipaypwd_forgot: sends the reset code to the member's own mobile. */
    private static JsonElement forgot(State state, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        if (!account.equals(call.param("Phone"))) throw new BackendServer.ApiException("2", "手機號碼與會員資料不符");
        state.sendSms(account, "hipay");
        return ok(null);
    }

    private static int tries(JsonObject wallet) {
        return wallet.has("tries") ? wallet.get("tries").getAsInt() : 0;
    }

    /** The wallet's cards of one group, under that group's id key. */
    private static JsonArray cards(JsonObject wallet, int group) {
        JsonArray cards = new JsonArray();
        for (JsonElement item : wallet.getAsJsonArray("cards")) {
            JsonObject card = item.getAsJsonObject();
            if (card.get("bank_group").getAsInt() != group) continue;
            cards.add(obj(ID_KEYS[group], str(card, "id"), "card_number", str(card, "card_number"), "card_name", str(card, "card_name"),
                    "bank_id", "", "card_type", str(card, "card_type"), "card_customname", "", "is_pay_card", "Y",
                    "card_status", "1", "have_password", "Y"));
        }
        return cards;
    }

    private static JsonObject card(JsonObject wallet, int group, String id) {
        for (JsonElement item : wallet.getAsJsonArray("cards")) {
            JsonObject card = item.getAsJsonObject();
            if (card.get("bank_group").getAsInt() == group && str(card, "id").equals(id)) return card;
        }
        return null;
    }

    /** get_card_page: opens a bind page of the group for the member. */
    private static JsonElement bindUrl(BackendServer server, BackendServer.Call call, int group) throws BackendServer.ApiException {
        String session = random(24);
        server.state().object("hipayBindSessions").add(session, obj("account", str(call.requireMember(), "account"), "group", group));
        return ok(obj("bind_card_url", server.url(HIPAY + "/" + GROUPS[group] + "/bind?session=" + session)));
    }

    /** The bank's bind page: the group's banks and the card number. */
    private static String bindPage(BackendServer server, BackendServer.Call call, int group) {
        StringBuilder form = new StringBuilder("<form method=\"get\" action=\"" + server.url(HIPAY + "/" + GROUPS[group] + "/bind_submit") + "\">"
                + "<input type=\"hidden\" name=\"session\" value=\"" + html(call.param("session")) + "\"><p>銀行 <select name=\"bank\">");
        for (JsonElement bank : server.state().object("hipayBanks").getAsJsonArray(String.valueOf(group))) {
            form.append("<option>").append(html(bank.getAsString())).append("</option>");
        }
        return htmlPage("綁定卡片", form.append("</select></p><p>卡號 <input name=\"number\" inputmode=\"numeric\" maxlength=\"16\"></p>"
                + "<p><button type=\"submit\">綁定</button></p></form>").toString());
    }

    /** The bind page's form: binds the card and links to the group's success or fail marker. */
    private static String bindSubmit(BackendServer server, BackendServer.Call call, int group) {
        JsonObject session = server.state().object("hipayBindSessions").getAsJsonObject(String.valueOf(call.param("session")));
        String number = String.valueOf(call.param("number")).replaceAll("[ -]", "");
        String bank = call.param("bank");
        String error = null;
        if (session == null || session.get("group").getAsInt() != group) {
            error = "綁定頁面已失效，請重新操作";
        } else if (!number.matches("[0-9]{16}")) {
            error = "卡號須為 16 位數字";
        } else if (!server.state().object("hipayBanks").getAsJsonArray(String.valueOf(group)).contains(BackendServer.json(bank))) {
            error = "請選擇銀行";
        }
        String base = server.url(HIPAY + "/" + GROUPS[group] + "/");
        if (error != null) {
            String link = base + FAIL[group] + "?message=" + URLEncoder.encode(error, StandardCharsets.UTF_8);
            return htmlPage("綁定失敗", "<p>" + html(error) + "</p><p><a href=\"" + html(link) + "\">確定</a></p>");
        }
        server.state().object("hipayBindSessions").remove(call.param("session"));
        String type = number.startsWith("4") ? "1" : number.startsWith("35") ? "2" : number.startsWith("5") ? "3"
                : number.startsWith("62") ? "4" : number.startsWith("34") || number.startsWith("37") ? "5" : "";
        wallet(server.state(), str(session, "account")).getAsJsonArray("cards").add(obj("bank_group", group, "id", random(16),
                "card_number", "**** **** **** " + number.substring(12), "card_name", bank, "card_type", type));
        return htmlPage("綁定成功", "<p>" + html(bank) + " 卡片已綁定</p><p><a href=\"" + html(base + SUCCESS[group]) + "\">完成</a></p>");
    }

    /** delete_credit_card_auth: unbinds a card of the group. */
    private static JsonElement unbind(JsonObject wallet, BackendServer.Call call, int group) throws BackendServer.ApiException {
        JsonObject card = card(wallet, group, String.valueOf(call.param(ID_KEYS[group])));
        if (card == null) throw new BackendServer.ApiException("2", "查無此卡片");
        wallet.getAsJsonArray("cards").remove(card);
        return ok(null);
    }

    /**
     * get_payment_barcode: a new barcode for a card, valid for hipaySettings.barcodeSeconds; it replaces the
     * member's unpaid ones. Needs the pay token of the last password check.
     */
    private static JsonElement barcode(BackendServer server, BackendServer.Call call, int group) throws BackendServer.ApiException {
        JsonObject wallet = wallet(server, call);
        String payToken = str(wallet, "payToken");
        if (payToken == null || !payToken.equals(call.param("pay_token"))) throw new BackendServer.ApiException("0", "pay_token 失效");
        JsonObject card = card(wallet, group, String.valueOf(call.param(ID_KEYS[group])));
        if (card == null) throw new BackendServer.ApiException("2", "查無此卡片");
        JsonArray barcodes = server.state().list("hipayBarcodes");
        for (Iterator<JsonElement> it = barcodes.iterator(); it.hasNext(); ) {
            JsonObject old = it.next().getAsJsonObject();
            if (str(old, "account").equals(str(wallet, "account")) && !old.has("paid")) it.remove();
        }
        String code = digits(16);
        int seconds = server.state().object("hipaySettings").get("barcodeSeconds").getAsInt();
        barcodes.add(obj("code", code, "account", str(wallet, "account"), "bank_group", group, "card", str(card, "id"),
                "card_name", str(card, "card_name"), "card_number", str(card, "card_number"),
                "using_points", "true".equals(call.param("using_points")),
                "expires", System.currentTimeMillis() + seconds * 1000L));
        return ok(obj("barcode_data", obj("barcode", code, "duration", String.valueOf(seconds), "bank_id", "TP")));
    }

    /** The issued barcode that the scanned text ends with (the app shows it behind a bank prefix), or null. */
    private static JsonObject findBarcode(State state, String scanned) {
        for (JsonElement item : state.list("hipayBarcodes")) {
            if (scanned != null && scanned.endsWith(str(item.getAsJsonObject(), "code"))) return item.getAsJsonObject();
        }
        return null;
    }

    /** The caller's barcode named by "barcode"; RC 2 unknown, RC 3 not paid yet. */
    private static JsonObject paid(BackendServer server, BackendServer.Call call) throws BackendServer.ApiException {
        String account = str(call.requireMember(), "account");
        JsonObject barcode = findBarcode(server.state(), call.param("barcode"));
        if (barcode == null || !account.equals(str(barcode, "account"))) throw new BackendServer.ApiException("2", "查無此付款條碼");
        if (!barcode.has("paid")) throw new BackendServer.ApiException("3", "尚未完成交易");
        return barcode;
    }

    /** search_pay_status.aspx: the payment made with a barcode; comment_display while it is unrated. */
    private static JsonElement status(JsonObject barcode) {
        JsonObject paid = barcode.getAsJsonObject("paid");
        return ok(obj("store_id", paid.get("store_id"), "store_name", paid.get("store_name"),
                "transaction_time", paid.get("transaction_time"), "comment_display", barcode.has("comment") ? "N" : "Y"));
    }

    /** pay_comment.aspx: rates a paid barcode once, 1 to 5 stars and up to 150 characters. */
    private static JsonElement comment(JsonObject barcode, BackendServer.Call call) throws BackendServer.ApiException {
        if (barcode.has("comment")) throw new BackendServer.ApiException("4", "此筆交易已評分");
        JsonObject comment = call.mParams.has("comment") && call.mParams.get("comment").isJsonObject()
                ? call.mParams.getAsJsonObject("comment") : new JsonObject();
        String score = String.valueOf(str(comment, "score"));
        String note = String.valueOf(str(comment, "note") == null ? "" : str(comment, "note"));
        if (!score.matches("[1-5]")) throw new BackendServer.ApiException("2", "請選擇 1 至 5 顆星");
        if (note.length() > 150) throw new BackendServer.ApiException("3", "意見請在 150 字以內");
        barcode.add("comment", obj("score", Integer.parseInt(score), "note", note, "time", now()));
        return ok(null);
    }

    /** get_card_pay_history.aspx: the member's records, newest first, PAGE_SIZE a page; next -1 at the end. */
    private static JsonElement records(JsonObject wallet, BackendServer.Call call) {
        JsonArray all = wallet.getAsJsonArray("records");
        int page = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        JsonArray records = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) records.add(all.get(i));
        return ok(obj("next", (page + 1) * PAGE_SIZE < all.size() ? page + 1 : -1, "card_pay_history_data", records));
    }

    /**
     * The store's register: with barcode, store_id and amount (and discount, used only when the
     * barcode allows points) it takes the payment; without, it shows its form.
     */
    private static String pos(BackendServer server, BackendServer.Call call) {
        State state = server.state();
        if (call.param("barcode") == null) {
            return htmlPage("門市收銀", "<form method=\"get\"><p>付款條碼 <input name=\"barcode\"></p><p>門市代號 <input name=\"store_id\"></p>"
                    + "<p>金額 <input name=\"amount\"></p><p>點數折抵 <input name=\"discount\"></p><p><button type=\"submit\">收款</button></p></form>");
        }
        JsonObject barcode = findBarcode(state, call.param("barcode"));
        JsonObject store = null;
        for (JsonElement item : state.list("stores")) {
            if (str(item.getAsJsonObject(), "id").equals(call.param("store_id"))) store = item.getAsJsonObject();
        }
        String amount = String.valueOf(call.param("amount"));
        String error = barcode == null ? "查無此付款條碼"
                : barcode.has("paid") ? "此條碼已完成付款"
                : System.currentTimeMillis() > barcode.get("expires").getAsLong() ? "付款條碼已逾時"
                : card(wallet(state, str(barcode, "account")), barcode.get("bank_group").getAsInt(), str(barcode, "card")) == null ? "卡片已解除綁定"
                : store == null ? "查無此門市"
                : !amount.matches("[1-9][0-9]{0,6}") ? "金額錯誤" : null;
        if (error != null) return htmlPage("收款失敗", "<p id=\"result\">" + html(error) + "</p>");
        int total = Integer.parseInt(amount);
        String discountText = call.param("discount");
        int discount = barcode.get("using_points").getAsBoolean() && discountText != null && discountText.matches("[0-9]{1,7}")
                ? Math.min(Integer.parseInt(discountText), total) : 0;
        String time = now();
        barcode.add("paid", obj("store_id", str(store, "id"), "store_name", str(store, "name"), "transaction_time", time,
                "amount", total, "discount", discount));
        JsonObject wallet = wallet(state, str(barcode, "account"));
        JsonArray records = new JsonArray();
        records.add(obj("transaction_datetime", time, "transaction_store", str(store, "name"),
                "transaction_bank", str(barcode, "card_name"), "card_number", str(barcode, "card_number"),
                "discount", discount, "amount", total));
        records.addAll(wallet.getAsJsonArray("records"));
        wallet.add("records", records);
        return htmlPage("收款成功", "<p id=\"result\">收款成功 " + total + " 元，點數折抵 " + discount + "</p>");
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) text.append(Integer.toHexString(RANDOM.nextInt(16)));
        return text.toString();
    }

    private static String digits(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) text.append(RANDOM.nextInt(10));
        return text.toString();
    }
}
