/*
 * Runs the HiPay wallet end to end against the test server: setting and resetting the wallet
 * password, unlocking, the timed pay barcode, payments taken by a store register, card binding
 * through bank web pages, card removal and styling, spending records, payment rating and biometric
 * unlock. Most tests call openWallet and then unlock, which answer the login gate and the unlock
 * option alert and wait until a barcode shows. The alert helper finds dialogs among the children
 * of the page's root view, newest first, and confirmAlert presses their confirm button. pos and
 * fetch play the store and bank sides, and checks read mServer's state directly.
 */
package com.teldevo.hi_life.feature.hipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.alert.HBGHiPayScoreAlert;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.news.NewsListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;

/** The HiPay tab (jobs 34-44): wallet password, pay barcode, cards, records, rating, settings. */
public class HiPayTest extends AppTest {

    @Test
    public void setPasswordFirstTime() {
        HiPayFragment tab = openWallet("0987654321", "Bb123456");
        // This member has no wallet password yet, so the tab first shows the not-set alert and
        // then moves to the setting page.
        assertEquals("未設定交易密碼", text(confirmAlert(tab), R.id.alert_text));
        HiPayPasswordSettingFragment page = waitForPage(HiPayPasswordSettingFragment.class);
        // Each input pair is matched to the message at the same index: both fields empty, a repeat
        // that differs, and four digits instead of six.
        String[][] wrong = {{"", ""}, {"246810", "246811"}, {"2468", "2468"}};
        int[] messages = {R.string.msg_empty_data, R.string.msg_password_not_repeat, R.string.msg_plz_write_six_number};
        for (int i = 0; i < wrong.length; i++) {
            type(page, R.id.input_password, wrong[i][0]);
            type(page, R.id.input_password_repeat, wrong[i][1]);
            click(page, R.id.button_confirm);
            assertEquals(page.getString(messages[i]), text(confirmAlert(page), R.id.alert_text));
        }
        type(page, R.id.input_password, "246810");
        type(page, R.id.input_password_repeat, "246810");
        click(page, R.id.button_confirm);
        assertEquals(page.getString(R.string.msg_password_completed), text(confirmAlert(page), R.id.alert_text));
        // The server keeps the new password as typed, in the member's wallet record.
        assertEquals("246810", wallet("0987654321").get("password").getAsString());
        // No card yet: the tab offers to add one.
        waitFor(() -> alert(tab, HBGYNAlert.class));
    }

    @Test
    public void unlockWithPassword() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        HBGOptionAlert options = waitFor(() -> alert(tab, HBGOptionAlert.class));
        // The unlock options are password entry at position 0 and the forgotten-password path at
        // position 1, which the reset test uses.
        assertEquals(2, options.getOptionCount());
        choose(options, 0);
        enterPassword(tab, "000000");
        // A wrong password is reported in an alert and the options show again, which is why unlock
        // can follow straight away.
        assertTrue(text(confirmAlert(tab), R.id.alert_text).contains("支付密碼錯誤"));
        unlock(tab, "135790");
        // Pay barcodes from the test server start with TP.
        assertTrue(barcode(tab).startsWith("TP"));
    }

    @Test
    public void wrongPasswordsLockTheWallet() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        String message = null;
        // Five wrong entries in a row; each round waits for the options alert to return before
        // choosing password entry again.
        for (int i = 0; i < 5; i++) {
            choose(waitFor(() -> alert(tab, HBGOptionAlert.class)), 0);
            enterPassword(tab, "111111");
            message = text(confirmAlert(tab), R.id.alert_text);
        }
        // The last refusal must start with Code 3; passing the message as the assertion text shows
        // what came instead on failure.
        assertTrue(message, message.startsWith("Code 3"));
        // A refused password is not kept for the biometric unlock.
        assertNull(HiLifeApplication.instance().getHiLifeManager().getLoginUser().getHiPayPassword());
        // Even the right password is refused until it is reset.
        choose(waitFor(() -> alert(tab, HBGOptionAlert.class)), 0);
        enterPassword(tab, "135790");
        assertTrue(text(confirmAlert(tab), R.id.alert_text).startsWith("Code 3"));
    }

    @Test
    public void resetPasswordBySms() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        choose(waitFor(() -> alert(tab, HBGOptionAlert.class)), 1);
        HiPayPasswordForgetSmsFragment smsPage = waitForPage(HiPayPasswordForgetSmsFragment.class);
        // The code goes only to the member's own mobile, which the page fills in.
        type(smsPage, R.id.input_phone, "0900000000");
        click(smsPage, R.id.button_confirm);
        assertTrue(text(confirmAlert(smsPage), R.id.alert_text).startsWith("Code 2"));
        type(smsPage, R.id.input_phone, "0912345678");
        click(smsPage, R.id.button_confirm);
        confirmAlert(smsPage);
        HiPayPasswordForgetFragment page = waitForPage(HiPayPasswordForgetFragment.class);
        // Reads the code the server issued for the hipay purpose, so the test can type it without
        // receiving an SMS.
        String code = mServer.state().smsCode("0912345678", "hipay");
        // A wrong code, then a password that isn't 6 digits, are refused by the server.
        String[][] wrong = {{code.equals("000000") ? "000001" : "000000", "864200", "Code 3"}, {code, "8642", "Code 4"}};
        for (String[] entry : wrong) {
            type(page, R.id.input_certification, entry[0]);
            type(page, R.id.input_password, entry[1]);
            type(page, R.id.input_password_repeat, entry[1]);
            click(page, R.id.button_confirm);
            assertTrue(text(confirmAlert(page), R.id.alert_text).startsWith(entry[2]));
        }
        // The right code is still in its field from the last round, so only the passwords are
        // retyped.
        type(page, R.id.input_password, "864200");
        type(page, R.id.input_password_repeat, "864200");
        click(page, R.id.button_confirm);
        confirmAlert(page);
        // Unlocking with the new password shows the reset reached the server.
        unlock(tab, "864200");
        assertTrue(barcode(tab).startsWith("TP"));
    }

    @Test
    public void payBarcodeWithCountdownAndPoints() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        String first = barcode(tab);
        // A fresh barcode shows one minute of validity.
        assertEquals("條碼有效時間 01:00", text(tab.getView(), R.id.text_time));
        // The countdown must reach a value from 00:50 to 00:58, which shows the timer is running
        // and not stuck at 01:00.
        waitFor(() -> text(tab.getView(), R.id.text_time).matches("條碼有效時間 00:5[0-8]"));
        // The second card (group 1) may use points; the first (group 0) may not.
        View points = tab.getView().findViewById(R.id.layout_tab_using_points);
        assertEquals(View.GONE, points.getVisibility());
        // Choosing the second card issues a new barcode; newBarcode waits until the shown text
        // differs from the first.
        clickItem(tab.getView().findViewById(R.id.list_tab_card), 1);
        String second = newBarcode(tab, first);
        assertEquals(View.VISIBLE, points.getVisibility());
        ((ViewGroup) points).getChildAt(1).performClick();
        String third = newBarcode(tab, second);
        // Only the newest code is usable: the register no longer finds the second barcode, while
        // the third accepts a 30-point discount on an amount of 100.
        assertTrue(pos(second, "1001", 100, 0).contains("查無此付款條碼"));
        assertTrue(pos(third, "1001", 100, 30).contains("點數折抵 30"));
    }

    @Test
    public void expiredBarcodeIsRefused() {
        // Shortens the server's barcode life to 2 seconds so the expiry happens within the test.
        mServer.state().object("hipaySettings").addProperty("barcodeSeconds", 2);
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        String code = barcode(tab);
        // When the code runs out, the tab covers it with the timeout mask.
        waitFor(() -> tab.getView().findViewById(R.id.layout_timeout_mask).getVisibility() == View.VISIBLE);
        assertEquals(tab.getString(R.string.msg_pay_barcode_timeout), text(tab.getView(), R.id.text_timeout_status));
        // The register also refuses the expired code, not only the app's display.
        assertTrue(pos(code, "1001", 100, 0).contains("付款條碼已逾時"));
        // Reloading asks for the password again.
        click(tab, R.id.button_mask_reload);
        unlock(tab, "135790");
        // The unlock after reloading must bring a code different from the expired one.
        newBarcode(tab, code);
    }

    @Test
    public void bindCardThroughBankPages() throws Exception {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        click(tab, R.id.button_add);
        HiPayCardAddHelpFragment help = waitForPage(HiPayCardAddHelpFragment.class);
        // The terms page comes from the terms area (Sync_Terms); without it an error shows.
        waitFor(() -> !help.isLoading());
        help.hideAlert();
        // The terms page's agree link.
        shadowOf(help.mWebView).getWebViewClient().shouldOverrideUrlLoading(help.mWebView, "status://1");
        // Agreeing opens a bank choice, and the first bank leads to the binding web page.
        HBGOptionAlert banks = waitFor(() -> alert(help, HBGOptionAlert.class));
        choose(banks, 0);
        HiPayCardAddWebFragment page = waitForPage(HiPayCardAddWebFragment.class);
        WebView web = page.getView().findViewById(R.id.webview);
        // The bind address is taken from what the web view loaded and then fetched directly,
        // because Robolectric's WebView renders no page.
        String bindUrl = waitFor(() -> shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(bindUrl).contains("國泰世華"));
        // The form's submit address is built from the bind address by swapping the path and
        // appending the chosen bank name, URL-encoded as UTF-8.
        String submit = bindUrl.replace("/bind?", "/bind_submit?") + "&bank=" + URLEncoder.encode("國泰世華", "UTF-8");
        // A bad number ends on the bank's fail page; a good one on its success page.
        follow(web, fetch(submit + "&number=1234"));
        // The back-to-cards row shows only after a successful bind, so it stays hidden after the
        // bad number.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_back_cards).getVisibility());
        follow(web, fetch(submit + "&number=4111111111111234"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_back_cards).getVisibility());
        click(page, R.id.button_back_cards);
        waitFor(() -> topPage() == tab);
        unlock(tab, "135790");
        // The three cards in the test data plus the new one make four, both in the app's pager and
        // in the server wallet.
        assertEquals(4, pages(tab.getView().findViewById(R.id.list_content)).getAdapter().getItemCount());
        assertEquals(4, wallet("0912345678").getAsJsonArray("cards").size());
    }

    @Test
    public void unbindCard() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        click(tab, R.id.button_delete);
        // Deleting asks yes or no; after confirming, the tab shows the next card and the server
        // keeps two of the three.
        confirmAlert(waitFor(() -> alert(tab, HBGYNAlert.class)));
        waitFor(() -> text(tab.getView(), R.id.text_name).startsWith("台新銀行"));
        assertEquals(2, wallet("0912345678").getAsJsonArray("cards").size());
    }

    @Test
    public void cardNicknameAndColourKept() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        // Tapping the first card in the pager opens its style editor.
        clickItem(pages(tab.getView().findViewById(R.id.list_content)), 0);
        HiPayCardEditStyleFragment page = waitForPage(HiPayCardEditStyleFragment.class);
        RecyclerView cards = pages(page.getView().findViewById(R.id.list_card));
        ((TextView) waitFor(() -> cards.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.input_nickname)).setText("買菜卡");
        // The check after the restart expects the background tint that this third colour choice
        // saves.
        clickItem(page.getView().findViewById(R.id.list_color), 2);
        click(page, R.id.button_save);
        waitFor(() -> topPage() == tab);
        // A new start reads the cards from the server again: the name and colour stay.
        startApp();
        // The restarted app's tab fragment is fetched again instead of reusing tab.
        HiPayFragment again = (HiPayFragment) clickTab(MainActivity.TAB_HIPAY);
        // The options alert showing means the tab has loaded; the cards are then read without
        // unlocking.
        waitFor(() -> alert(again, HBGOptionAlert.class));
        RecyclerView list = pages(again.getView().findViewById(R.id.list_content));
        View card = waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("買菜卡", text(card, R.id.input_nickname));
        assertEquals(-2603922, card.findViewById(R.id.view_background).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void spendingRecords() throws Exception {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        // One payment of 77 at store 1003 first, so the newest record is known.
        pos(barcode(tab), "1003", 77, 0);
        click(tab, R.id.button_spent_list);
        HiPaySpentListFragment page = waitForPage(HiPaySpentListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list_content);
        // The first load brings 10 records; scrolling to the last one loads the next batch, 13 in
        // all.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View first = waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("77", text(first, R.id.text_amount));
        assertEquals("信義門市", text(first, R.id.text_transaction_store));
        list.smoothScrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    @Test
    public void ratingAfterPayment() {
        // The settings switch "rate payments" on.
        HiLifeApplication.instance().getHiLifeManager().setHiPayScoreEnable(false);
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        String code = barcode(tab);
        // A payment at store 1002 makes the tab offer the rating alert, which names that store.
        pos(code, "1002", 55, 0);
        HBGHiPayScoreAlert alert = waitFor(() -> alert(tab, HBGHiPayScoreAlert.class));
        assertEquals("西門門市", text(alert, R.id.text_store_name));
        ((RatingBar) alert.findViewById(R.id.rating_score)).setRating(4);
        ((TextView) alert.findViewById(R.id.input_comment)).setText("店員親切");
        alert.findViewById(R.id.alert_button_confirm).performClick();
        waitFor(() -> alert.findViewById(R.id.text_success).getVisibility() == View.VISIBLE);
        // The rating is stored on the server's barcode record that matches the shown code.
        JsonObject comment = barcodeRecord(code).getAsJsonObject("comment");
        assertEquals(4, comment.get("score").getAsInt());
        assertEquals("店員親切", comment.get("note").getAsString());
    }

    @Test
    public void noRatingWhenSwitchedOff() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        pos(barcode(tab), "1002", 55, 0);
        // Gives the tab three seconds in which a rating alert could appear; none may.
        idle(3000);
        assertNull(alert(tab, HBGHiPayScoreAlert.class));
    }

    @Test
    public void biometricSettingSwitch() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        click(tab, R.id.button_setting);
        HiPaySettingFragment page = waitForPage(HiPaySettingFragment.class);
        CompoundButton biometric = page.getView().findViewById(R.id.switch_biometric);
        // Robolectric's biometric manager shadow sets what the app's capability check reports.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // No biometrics enrolled: the switch is refused with the reason.
        biometrics.setCanAuthenticate(false);
        biometric.performClick();
        assertTrue(text(confirmAlert(page), R.id.alert_text).contains("生物辨識"));
        // A refused switch stays off.
        assertFalse(biometric.isChecked());
        biometrics.setCanAuthenticate(true);
        biometric.performClick();
        // Once the switch turns on, the setting is kept on the login user.
        assertTrue(HiLifeApplication.instance().getHiLifeManager().getLoginUser().isHiPayBiometricsEnable());
        // Back on the tab later, a fingerprint unlocks the wallet.
        clickTab(MainActivity.TAB_HOME);
        clickTab(MainActivity.TAB_HIPAY);
        // Returning to the tab shows the system biometric prompt, and a successful scan alone
        // brings the barcode.
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Yields null while no barcode shows, so the wait ends only once the wallet has unlocked.
        waitFor(() -> barcode(tab).isEmpty() ? null : true);
    }

    @Test
    public void helpAndPaymentNews() {
        HiPayFragment tab = openWallet("0912345678", "Aa123456");
        unlock(tab, "135790");
        click(tab, R.id.button_help);
        HiPayHelpFragment help = waitForPage(HiPayHelpFragment.class);
        // The help page requests terms code 2_11.
        assertEquals("2_11", help.getProvisionCode());
        assertEquals("HiPay 說明", text(help.getView(), R.id.text_toolbar_title));
        click(help, R.id.button_back);
        waitFor(() -> topPage() == tab);
        click(tab, R.id.button_spent_action);
        NewsListFragment news = waitForPage(NewsListFragment.class);
        // The news list receives its content as JSON in its arguments, and that JSON must mention
        // the payment events.
        assertTrue(news.getArguments().getString("KEY_JSON").contains("支付活動"));
    }

    // region helpers

    /** Starts the app, taps the HiPay tab and logs in on the page its gate opens. */
    private HiPayFragment openWallet(String phone, String password) {
        startApp();
        clickTab(MainActivity.TAB_HIPAY);
        login(phone, password);
        return (HiPayFragment) mMain.getTabFragment(MainActivity.TAB_HIPAY);
    }

    /** Picks "enter password" in the unlock options and enters it; waits for the pay barcode. */
    private void unlock(HiPayFragment tab, String password) {
        // Option 0 is password entry.
        choose(waitFor(() -> alert(tab, HBGOptionAlert.class)), 0);
        enterPassword(tab, password);
        // Yields null until barcode text appears, so the wait ends only once the wallet shows a
        // code.
        waitFor(() -> barcode(tab).isEmpty() ? null : true);
    }

    private void enterPassword(HiPayFragment tab, String password) {
        HBGTextInputAlert input = waitFor(() -> alert(tab, HBGTextInputAlert.class));
        ((TextView) input.findViewById(R.id.alert_input)).setText(password);
        input.findViewById(R.id.alert_button_confirm).performClick();
        idle(100);
    }

    /** Waits for a pay barcode other than the old one. */
    private String newBarcode(HiPayFragment tab, String old) {
        // Yields null while the barcode is empty or still the old one, and returns the first
        // different code.
        return waitFor(() -> barcode(tab).isEmpty() || barcode(tab).equals(old) ? null : barcode(tab));
    }

    private static String barcode(HiPayFragment tab) {
        return text(tab.getView(), R.id.text_barcode);
    }

    private void choose(HBGOptionAlert options, int position) {
        clickItem(options.findViewById(R.id.alert_list), position);
    }

    private void clickItem(RecyclerView list, int position) {
        // Waits for the holder, since a RecyclerView binds rows only after layout, then taps its
        // item view.
        waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView.performClick();
        idle(100);
    }

    /** Waits for the plain alert on the page and closes it. */
    private HBGAlert confirmAlert(Fragment page) {
        // Returns the alert after confirming it, so callers can still read its text.
        return confirmAlert(waitFor(() -> alert(page, HBGAlert.class)));
    }

    private <T extends View> T confirmAlert(T alert) {
        alert.findViewById(R.id.alert_button_confirm).performClick();
        idle(100);
        return alert;
    }

    /** The alert of the class shown on the page, or null. */
    private static <T extends View> T alert(Fragment page, Class<T> cls) {
        ViewGroup root = (ViewGroup) page.getView();
        // Scans from the last child, so the most recently added alert, drawn on top, is found
        // first.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (cls.isInstance(root.getChildAt(i))) return cls.cast(root.getChildAt(i));
        }
        return null;
    }

    /** The list inside a page view (its ViewPager2). */
    private static RecyclerView pages(View pageView) {
        View view = pageView;
        while (!(view instanceof RecyclerView)) view = ((ViewGroup) view).getChildAt(0);
        return (RecyclerView) view;
    }

    private JsonObject wallet(String account) {
        // Each wallet sits in the server state under its account number.
        return mServer.state().object("hipayWallets").getAsJsonObject(account);
    }

    private JsonObject barcodeRecord(String shown) {
        // The shown barcode ends with the server's stored code, so records match by suffix; the
        // result is null when none matches.
        return mServer.state().list("hipayBarcodes").asList().stream().map(e -> e.getAsJsonObject())
                .filter(b -> shown.endsWith(b.get("code").getAsString())).findFirst().orElse(null);
    }

    /** A store's register takes a payment with the barcode; returns its page. */
    private String pos(String barcode, String store, int amount, int discount) {
        // Builds the register's query from the arguments without encoding them.
        return fetch(mServer.url("hipay/pos?barcode=" + barcode + "&store_id=" + store + "&amount=" + amount + "&discount=" + discount));
    }

    /** Taps the page's link, as the bank page's user would. */
    private void follow(WebView web, String html) {
        // Takes the first link in the page.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // Turns the HTML-escaped ampersands back into plain ones before handing the link to the
        // web view client, as a tap would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        idle(100);
    }

    // endregion
}
