/*
 * Checks the member account flows end to end: the login gate with its SMS step, registration,
 * password reset and change, the member centre, the profile with its preferred store, logout and
 * account removal. Each test calls startApp, reaches a page by tab, tool number or button, fills
 * fields with type and presses with click. Every message is read through confirm, which also
 * dismisses it so the next step can run. Login state comes from the application's HiLifeManager
 * through user(), and what the server holds comes from mServer.state(): SMS codes per phone and
 * purpose, the token-to-account mapping and stored member fields. register and logIn repeat the
 * multi-page flows that several tests need.
 */
package com.teldevo.hi_life.feature.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.data.detail.UserDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member_register.MemberProvisionFragment;
import com.teldevo.hi_life.feature.member_register.MemberRegisterFragment;
import com.teldevo.hi_life.feature.member_register.RegisterMessageFragment;
import com.teldevo.hi_life.feature.setting.DeleteAccountProvisionFragment;
import com.teldevo.hi_life.feature.setting.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import stubs.backend.BackendServer;

/**
 * Member account: login and its gate, register, password reset, member centre, profile with the
 * preferred store, password change, logout and account removal, against the stand-in backend.
 */
public class MemberTest extends AppTest {

    /**
     * Credentials of the member the server already holds; the tests that change the password or
     * delete the account act on this member.
     */
    private static final String PHONE = "0912345678", PASSWORD = "Aa123456";

    /**
     * The checks follow the order in which the page validates: missing account, missing password,
     * wrong password, then a valid submit that only sends the SMS code. The same button then takes
     * the code. After the right code, the login page leaves the top, the server maps the new token
     * to the phone, and the tab stays on coupons.
     */
    @Test
    public void tabGateLogsInWithSmsCode() {
        startApp();
        clickTab(MainActivity.TAB_COUPON);
        MemberLoginFragment page = waitForPage(MemberLoginFragment.class);
        click(page, R.id.button_login);
        assertEquals("請輸入帳號", confirm());
        type(page, R.id.input_phone, PHONE);
        click(page, R.id.button_login);
        assertEquals("請輸入密碼", confirm());
        type(page, R.id.input_password, "Zz999999");
        click(page, R.id.button_login);
        assertTrue(confirm().contains("帳號或密碼錯誤"));
        type(page, R.id.input_password, PASSWORD);
        click(page, R.id.button_login);
        assertEquals("簡訊驗證碼已發送", confirm());
        // The code is read from the server's record for this phone and the "login" purpose, so the
        // test never depends on how codes are made.
        String code = mServer.state().smsCode(PHONE, "login");
        // wrong(code) always differs from the real code, so this submit must fail.
        type(page, R.id.input_sms, wrong(code));
        click(page, R.id.button_login);
        assertTrue(confirm().contains("簡訊驗證碼錯誤"));
        type(page, R.id.input_sms, code);
        click(page, R.id.button_login);
        waitFor(() -> topPage() != page);
        UserDetail user = user();
        assertEquals(PHONE, user.getAccount());
        assertEquals(PHONE, mServer.state().accountOf(user.getToken()));
        assertEquals(MainActivity.TAB_COUPON, mMain.mTab);
    }

    /**
     * Leaving the gate with back, without logging in, falls back to the home tab and leaves no
     * logged-in user.
     */
    @Test
    public void cancelledTabLoginReturnsHome() {
        startApp();
        clickTab(MainActivity.TAB_HIPAY);
        click(waitForPage(MemberLoginFragment.class), R.id.button_back);
        waitFor(() -> mMain.mTab == MainActivity.TAB_HOME);
        assertNull(user());
    }

    /**
     * The field keeps the first four and last two digits and stars the rest: nine digits
     * "091234567" show as "0912***67", and ten digits as "0912***678". Edits at either end keep
     * the mask, and the toggle reveals the full number. The submit still makes the server issue a
     * code for the whole number, so the masked text is not what is sent.
     */
    @Test
    public void phoneNumberIsMaskedButSentWhole() {
        startApp();
        clickTab(MainActivity.TAB_COUPON);
        MemberLoginFragment page = waitForPage(MemberLoginFragment.class);
        EditText phone = page.getView().findViewById(R.id.input_phone);
        type(page, R.id.input_phone, "091234567");
        assertEquals("0912***67", phone.getText().toString());
        // Appending to the Editable, rather than retyping, checks that the mask also follows edits
        // made in place.
        phone.getText().append("8");
        assertEquals("0912***678", phone.getText().toString());
        click(page, R.id.button_account_visibility_toggle);
        assertEquals(PHONE, phone.getText().toString());
        click(page, R.id.button_account_visibility_toggle);
        // Replacing the first two characters with the same digits must neither expose nor break
        // the mask.
        phone.getText().replace(0, 2, "09");
        assertEquals("0912***678", phone.getText().toString());
        type(page, R.id.input_password, PASSWORD);
        click(page, R.id.button_login);
        // The server holds a login code for the full number only if the unmasked phone was sent.
        waitFor(() -> mServer.state().smsCode(PHONE, "login"));
    }

    /**
     * register goes through the terms and the form, then the SMS page. Resend, a wrong code and
     * the right code are tried in turn. The new account is logged in at once, and the server
     * stores the birthday and gender chosen in the form. Logging out through the manager and
     * logging in again shows that the new password works.
     */
    @Test
    public void registerThenLogIn() {
        startApp();
        clickTab(MainActivity.TAB_COUPON);
        String phone = "0955123456";
        RegisterMessageFragment verify = register(phone, "Cc123456");
        // Advances the main looper TIME_MESSAGE + 1 seconds, past the interval that config names,
        // before resend is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(HiLifeConfig.Time.TIME_MESSAGE + 1));
        click(verify, R.id.button_resend);
        assertEquals("驗證碼已重新發送", confirm());
        type(verify, R.id.input_message, wrong(mServer.state().smsCode(phone, "register")));
        click(verify, R.id.button_send);
        assertTrue(confirm().contains("驗證碼錯誤"));
        // The code is read again after the resend, so the test uses whichever code the server
        // holds now.
        type(verify, R.id.input_message, mServer.state().smsCode(phone, "register"));
        click(verify, R.id.button_send);
        assertEquals("註冊成功", confirm());
        assertEquals(phone, user().getAccount());
        // DatePickerDialog months count from zero, so updateDate(1992, 4, 9) in register is stored
        // as "1992/5/9".
        assertEquals("1992/5/9", field(phone, "birthday"));
        assertEquals("F", field(phone, "gender"));
        HiLifeApplication.instance().getHiLifeManager().logout();
        logIn(phone, "Cc123456");
        assertEquals(phone, user().getAccount());
    }

    /**
     * The request page refuses an empty phone and an unknown phone before sending anything. The
     * reset page then refuses a wrong code even with matching new passwords and accepts the right
     * one, after which the new password works at login.
     */
    @Test
    public void forgottenPasswordIsResetBySms() {
        startApp();
        clickTab(MainActivity.TAB_COUPON);
        click(waitForPage(MemberLoginFragment.class), R.id.button_forget_password);
        PasswordMessageFragment ask = waitForPage(PasswordMessageFragment.class);
        click(ask, R.id.button_sure);
        assertEquals("請輸入手機號碼", confirm());
        type(ask, R.id.input_phone, "0900000000");
        click(ask, R.id.button_sure);
        assertTrue(confirm().contains("查無此會員帳號"));
        type(ask, R.id.input_phone, PHONE);
        click(ask, R.id.button_sure);
        assertEquals("簡訊已發送", confirm());
        ResetPasswordFragment reset = waitForPage(ResetPasswordFragment.class);
        String code = mServer.state().smsCode(PHONE, "reset");
        type(reset, R.id.input_certification, wrong(code));
        type(reset, R.id.input_new_password, "Dd123456");
        type(reset, R.id.input_check_password, "Dd123456");
        click(reset, R.id.button_save);
        assertTrue(confirm().contains("驗證碼錯誤"));
        type(reset, R.id.input_certification, code);
        click(reset, R.id.button_save);
        // The success dialog is closed without checking its text so that it doesn't block the
        // login that follows.
        confirm();
        logIn(PHONE, "Dd123456");
        assertEquals(PHONE, user().getAccount());
    }

    /**
     * Points come formatted with a thousands separator, 1,280. The level bar's start spacer gets
     * weight points / 6000 * 0.92, so 1280 / 6000 * 0.92 ≈ 0.196, checked to within 0.001. The two
     * help buttons open web pages, each recognised by a phrase.
     */
    @Test
    public void memberCentreShowsPointsAndLevel() {
        startApp();
        MemberCenterFragment centre = openMemberCentre();
        TextView points = centre.getView().findViewById(R.id.text_sum_points);
        waitFor(() -> "1,280".equals(points.getText().toString()));
        Space start = centre.getView().findViewById(R.id.space_start);
        assertEquals(1280f / 6000 * 0.92f, ((LinearLayout.LayoutParams) start.getLayoutParams()).weight, 0.001);
        click(centre, R.id.button_member_right_help);
        assertTrue(webActivityPage().contains("金卡會員於門市消費可享點數加倍"));
        click(centre, R.id.button_points_accumulation);
        assertTrue(webActivityPage().contains("門市消費每滿30元累積1點"));
    }

    /**
     * The store row starts StoreListWebActivity. The test builds that activity from the started
     * intent, feeds its WebView client the confirm URL with store id 1002 and an encoded name, and
     * hands the activity's result back to the main activity. The shop field then shows the id and
     * the name joined by two spaces. Saving stores that text and the new e-mail on the server.
     */
    @Test
    public void profileSavesPreferredStore() {
        startApp();
        click(openMemberCentre(), R.id.button_info);
        MemberInfoFragment info = waitForPage(MemberInfoFragment.class);
        TextView phone = info.getView().findViewById(R.id.text_phone);
        // The profile loads asynchronously; the masked phone appearing marks that its data has
        // arrived.
        waitFor(() -> "0912***678".equals(phone.getText().toString()));
        click(info, R.id.layout_store);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreListWebActivity.class.getName(), picker.getComponent().getClassName());
        StoreListWebActivity stores = Robolectric.buildActivity(StoreListWebActivity.class, picker).setup().get();
        WebView web = stores.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/store_list?type=member"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                HiLifeConfig.ApiProperty.URL_STORE_CONFIRM + "?storeid=1002&storename=%E8%A5%BF%E9%96%80%E9%96%80%E5%B8%82");
        assertTrue(stores.isFinishing());
        // receiveResult passes the picker's result code and result intent to mMain for the intent
        // that started it.
        shadowOf(mMain).receiveResult(picker, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        idle(100);
        assertEquals("1002  西門門市", ((TextView) info.getView().findViewById(R.id.text_shop)).getText().toString());
        type(info, R.id.input_mail, "ming@example.org");
        click(info, R.id.button_save);
        assertEquals("會員資料已更新", confirm());
        waitForPage(MemberCenterFragment.class);
        assertEquals("1002  西門門市", field(PHONE, "shopid"));
        assertEquals("ming@example.org", field(PHONE, "email"));
    }

    /**
     * An empty old password and a wrong one are both refused. With the right one, the change
     * succeeds and returns to the profile, and the new password logs in and is the one the server
     * stores.
     */
    @Test
    public void passwordChangeNeedsTheOldOne() {
        startApp();
        click(openMemberCentre(), R.id.button_info);
        click(waitForPage(MemberInfoFragment.class), R.id.button_reset_password);
        ChangePasswordFragment change = waitForPage(ChangePasswordFragment.class);
        click(change, R.id.button_save);
        assertEquals("請輸入舊密碼", confirm());
        type(change, R.id.input_origin_password, "Zz999999");
        type(change, R.id.input_new_password, "Ee123456");
        type(change, R.id.input_check_password, "Ee123456");
        click(change, R.id.button_save);
        assertTrue(confirm().contains("舊密碼錯誤"));
        type(change, R.id.input_origin_password, PASSWORD);
        click(change, R.id.button_save);
        assertEquals("密碼修改成功", confirm());
        waitForPage(MemberInfoFragment.class);
        logIn(PHONE, "Ee123456");
        assertEquals("Ee123456", field(PHONE, "password"));
    }

    /**
     * The token is taken before logout so the server can be checked afterwards: accountOf returns
     * null for it, the app holds no user, and the tab goes home.
     */
    @Test
    public void logoutEndsTheSession() {
        startApp();
        MemberCenterFragment centre = openMemberCentre();
        String token = user().getToken();
        click(centre, R.id.button_logout);
        waitFor(() -> user() == null);
        waitFor(() -> mMain.mTab == MainActivity.TAB_HOME);
        assertNull(mServer.state().accountOf(token));
    }

    @Test
    public void deletedMemberCannotLogIn() {
        startApp();
        logIn(PHONE, PASSWORD);
        openTool(30);
        click(waitForPage(SettingFragment.class), R.id.button_delete_account);
        DeleteAccountProvisionFragment terms = waitForPage(DeleteAccountProvisionFragment.class);
        WebView web = terms.getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/terms?code=3_27"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "status://1");
        waitFor(() -> user() == null);
        waitFor(() -> mMain.mTab == MainActivity.TAB_HOME);
        assertNull(mServer.state().member(PHONE));
        clickTab(MainActivity.TAB_COUPON);
        MemberLoginFragment page = waitForPage(MemberLoginFragment.class);
        type(page, R.id.input_phone, PHONE);
        type(page, R.id.input_password, PASSWORD);
        click(page, R.id.button_login);
        assertTrue(confirm().contains("帳號或密碼錯誤"));

        // registered again, the phone starts afresh: no points, no card
        RegisterMessageFragment verify = register(PHONE, PASSWORD);
        type(verify, R.id.input_message, mServer.state().smsCode(PHONE, "register"));
        click(verify, R.id.button_send);
        assertEquals("註冊成功", confirm());
        openTool(15);
        MemberCenterFragment centre = waitForPage(MemberCenterFragment.class);
        // The points text stays empty until the centre has loaded, so it is polled rather than
        // read once.
        waitFor(() -> "0".equals(text(centre.getView(), R.id.text_sum_points)));
        JsonElement cards = mServer.state().object("cards").get(PHONE);
        assertTrue(cards == null || cards.getAsJsonArray().isEmpty());
    }

    // region helpers

    /**
     * From the login page on top: agrees to the terms and sends the registration form (female, born
     * 1992/5/9).
     *
     * @return the page that takes the SMS code
     */
    private RegisterMessageFragment register(String phone, String password) {
        click(waitForPage(MemberLoginFragment.class), R.id.button_register);
        MemberProvisionFragment terms = waitForPage(MemberProvisionFragment.class);
        WebView web = terms.getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/terms?code=3_1"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "status://1");
        MemberRegisterFragment form = waitForPage(MemberRegisterFragment.class);
        type(form, R.id.input_phone, phone);
        type(form, R.id.input_password, password);
        type(form, R.id.input_passwordcheck, password);
        type(form, R.id.input_mail, "new@example.com");
        click(form, R.id.text_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May, since DatePicker months count from zero.
        picker.updateDate(1992, 4, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the chosen date reach the form before the gender tab is tapped.
        idle(100);
        ((ViewGroup) form.getView().findViewById(R.id.layout_tab)).getChildAt(1).performClick();
        click(form, R.id.button_send);
        return waitForPage(RegisterMessageFragment.class);
    }

    /**
     * Logs in on the login page on top, or on one opened on the current tab as a login gate does:
     * phone and password, then, once the page asks for it, the SMS code the server sent.
     */
    private void logIn(String phone, String password) {
        // A login page already on top, for example one opened by a gate, is reused rather than
        // another being stacked on it.
        if (!(topPage() instanceof MemberLoginFragment)) {
            mMain.getTabFragment(mMain.mTab).startFragment(new MemberLoginFragment(), null, 10);
        }
        MemberLoginFragment page = waitForPage(MemberLoginFragment.class);
        type(page, R.id.input_phone, phone);
        type(page, R.id.input_password, password);
        click(page, R.id.button_login);
        // The first submit only sends the SMS code; asserting its message stops the test here if
        // the password was refused.
        assertEquals("簡訊驗證碼已發送", confirm());
        type(page, R.id.input_sms, mServer.state().smsCode(phone, "login"));
        click(page, R.id.button_login);
        // The login page leaving the top marks a finished login.
        waitFor(() -> topPage() != page);
    }

    /** Logs in and opens tool 15 (member centre) from the Tools tab. */
    private MemberCenterFragment openMemberCentre() {
        logIn(PHONE, PASSWORD);
        openTool(15);
        return waitForPage(MemberCenterFragment.class);
    }

    /**
     * Returns null when nobody is logged in; several tests wait on that.
     */
    private static UserDetail user() {
        return HiLifeApplication.instance().getHiLifeManager().getLoginUser();
    }

    /**
     * One stored field of the server's member record for account, read as a string.
     */
    private String field(String account, String key) {
        return BackendServer.str(mServer.state().member(account), key);
    }

    /**
     * Example: for "123456" this gives "000000"; only when the real code is "000000" is "111111"
     * used instead.
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Waits for the app's message dialog, presses its button and returns its text. */
    private String confirm() {
        // Only a showing androidx AlertDialog counts, so a platform DatePickerDialog or a dialog
        // that has already closed is never taken.
        Dialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? latest : null;
        });
        // The message is read before the button is pressed, since pressing it closes the dialog.
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        return text;
    }

    // endregion
}
