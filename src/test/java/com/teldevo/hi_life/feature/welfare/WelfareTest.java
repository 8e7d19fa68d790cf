/*
 * Tests employee welfare, tool 19, through the shared test base and its server state. A member
 * either binds a welfare account with a password login and an SMS code, or openBoundCentre seeds
 * the binding so the tool opens the centre directly. The centre asks how to authenticate through
 * an option alert, and the pay code appears only after the login password or biometrics. Alerts of
 * the widget library live inside the page and are found by walking its view tree with shown.
 * Standard dialogs are answered through confirm, which waits for a matching message and presses
 * the negative button.
 */
package com.teldevo.hi_life.feature.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import priv.liten.v3_hbg_widget.alert.HBGAlert;
import priv.liten.v3_hbg_widget.alert.HBGOptionAlert;
import priv.liten.v3_hbg_widget.alert.HBGTextInputAlert;
import priv.liten.v3_hbg_widget.alert.HBGYNAlert;

/**
 * Employee welfare (tool 19): binding the welfare account, the pay code behind the member's
 * password or biometrics, the records, the dependents and the help page, against the stand-in
 * backend (seed welfare account E10001 / Wf123456, SMS to 0912345678).
 */
public class WelfareTest extends AppTest {

    @Test
    public void typeOneMemberBindsWithTheSmsCodeAndReachesTheCentre() {
        startApp();
        loginAs("0912345678", "Aa123456");
        String memberToken = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getToken();
        openTool(19);
        WelfareLoginFragment login = waitForPage(WelfareLoginFragment.class);
        type(login, R.id.input_account, "E10001");
        type(login, R.id.input_password, "Wf123456");
        click(login, R.id.button_login);
        WelfareLoginCertificationFragment certification = waitForPage(WelfareLoginCertificationFragment.class);
        // The first SMS code is kept so the test can request a resend and then show that the old
        // code is refused.
        String first = mServer.state().smsCode("0912345678", "welfare");

        click(certification, R.id.button_message);
        // Resending issues a new code. Waiting for the change keeps the test from typing the first
        // code before it has been replaced.
        waitFor(() -> !mServer.state().smsCode("0912345678", "welfare").equals(first));
        type(certification, R.id.input_message, first);
        click(certification, R.id.button_send);
        confirm("Code 2: 驗證碼錯誤");
        // A refused code leaves no binding for the member.
        assertFalse(mServer.state().object("welfareBindings").has("0912345678"));

        type(certification, R.id.input_message, mServer.state().smsCode("0912345678", "welfare"));
        click(certification, R.id.button_send);
        WelfareCenterFragment centre = waitForPage(WelfareCenterFragment.class);
        // The centre opens with an option alert offering two ways to authenticate.
        assertEquals(2, waitFor(() -> shown(centre.getView(), HBGOptionAlert.class)).getOptionCount());
        assertEquals("E10001", mServer.state().object("welfareBindings").get("0912345678").getAsString());
        // The welfare login's token took the place of the member's and stands for the member.
        String token = HiLifeApplication.instance().getHiLifeManager().getLoginUser().getToken();
        // Binding replaces the member's token with the welfare login's token, and the server maps
        // that token back to the same member.
        assertFalse(token.equals(memberToken));
        assertEquals("0912345678", mServer.state().accountOf(token));
    }

    @Test
    public void payCodeComesAfterTheLoginPassword() {
        WelfareCenterFragment centre = openBoundCentre();
        // Without the password the server gives no code.
        click(centre, R.id.text_time);
        // Asking for a code before authenticating makes the server refuse with code 2.
        confirm("Code 2: 請先完成安全驗證");

        // Option 0 is the password route, which opens a text input alert.
        choose(centre, 0);
        enterPassword(centre, "Bb999999");
        // A wrong password is reported in a widget alert inside the page rather than a dialog. It
        // is found with shown and dismissed with its own button, after which the input alert is
        // shown again.
        HBGAlert refused = waitFor(() -> shown(centre.getView(), HBGAlert.class));
        assertEquals("Code 2: 密碼錯誤", ((TextView) refused.findViewById(R.id.alert_text)).getText().toString());
        refused.findViewById(R.id.alert_button_confirm).performClick();
        idle(100);
        enterPassword(centre, "Aa123456");

        // waitFor keeps retrying while the result is null, so an empty code text is mapped to
        // null.
        String code = waitFor(() -> text(centre.getView(), R.id.text_code128).isEmpty() ? null : text(centre.getView(), R.id.text_code128));
        assertTrue(code.matches("WF\\d{16}"));
        assertEquals("3000", text(centre.getView(), R.id.text_amount));
        assertEquals("E10001", text(centre.getView(), R.id.text_account));
        assertEquals("員工福利卡", text(centre.getView(), R.id.text_name));
        // The pattern accepts a time left of under four minutes, from 00:00 to 03:59.
        assertTrue(text(centre.getView(), R.id.text_time).matches("條碼有效時間 0[0-3]:\\d\\d"));
    }

    @Test
    public void recordsLoadPageByPage() {
        WelfareCenterFragment centre = openBoundCentre();
        click(centre, R.id.button_record);
        WelfareTransactionRecordFragment records = waitForPage(WelfareTransactionRecordFragment.class);
        RecyclerView list = records.getView().findViewById(R.id.list_content);
        // The first page holds ten records. Scrolling to row 9, the last loaded one, fetches the
        // next page and raises the count to twelve.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("2024/06/28 18:30:00", text(row(list, 0), R.id.text_date));
        assertEquals("120", text(row(list, 0), R.id.text_amount));
        list.smoothScrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void dependentIsAddedAndRemoved() {
        WelfareCenterFragment centre = openBoundCentre();
        click(centre, R.id.button_dependent);
        WelfareDependentBindingRecordFragment record = waitForPage(WelfareDependentBindingRecordFragment.class);
        RecyclerView list = record.getView().findViewById(R.id.list_content);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(record, R.id.button_add);
        WebView terms = waitForPage(WelfareDependentBindingAddHelpFragment.class).getView().findViewById(R.id.webview);
        shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms, "status://1");

        WelfareDependentBindingAddFragment add = waitForPage(WelfareDependentBindingAddFragment.class);
        type(add, R.id.input_name, "王小美");
        type(add, R.id.input_phone, "0955666777");
        click(add, R.id.button_save);
        // Saving without a birthday is refused, and the page stays open for the date to be picked.
        confirm("Code 2: 請選擇眷屬生日");
        click(add, R.id.layout_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May; the page shows 2010/5/6 without
        // leading zeros.
        picker.updateDate(2010, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("2010/5/6", text(add.getView(), R.id.text_birthday));
        click(add, R.id.button_save);

        WelfareDependentBindingRecordFragment back = waitForPage(WelfareDependentBindingRecordFragment.class);
        RecyclerView rows = back.getView().findViewById(R.id.list_content);
        // Saving returns to the record list, which reloads with the new dependent at row 1.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("王小美", text(row(rows, 1), R.id.text_name));
        row(rows, 0).findViewById(R.id.button_unBind).performClick();
        idle(100);
        // Unbinding first asks through a yes/no widget alert in the page; the result then appears
        // as a standard dialog.
        shown(back.getView(), HBGYNAlert.class).findViewById(R.id.alert_button_confirm).performClick();
        confirm("已解除眷屬綁定");
        // Removing the first row leaves the new dependent alone at row 0.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("0955666777", text(row(rows, 0), R.id.text_phone));
    }

    @Test
    public void biometricSettingNeedsAnEnrolledDeviceAndThenUnlocksTheCode() {
        WelfareCenterFragment centre = openBoundCentre();
        click(centre, R.id.button_setting);
        WelfareSettingFragment setting = waitForPage(WelfareSettingFragment.class);
        SwitchCompat biometric = setting.getView().findViewById(R.id.switch_biometric);
        // On a device without biometrics the switch stays off and tells why.
        ShadowBiometricManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // With authentication unavailable, turning the switch on is refused and an alert explains
        // why.
        device.setCanAuthenticate(false);
        biometric.performClick();
        assertFalse(biometric.isChecked());
        assertEquals("此裝置不支援生物辨識。",
                ((TextView) shown(setting.getView(), HBGAlert.class).findViewById(R.id.alert_text)).getText().toString());
        shown(setting.getView(), HBGAlert.class).findViewById(R.id.alert_button_confirm).performClick();

        device.setCanAuthenticate(true);
        biometric.performClick();
        assertTrue(biometric.isChecked());
        // Turning the switch on stores the flag on the logged-in user, which the centre reads when
        // the user returns.
        assertTrue(HiLifeApplication.instance().getHiLifeManager().getLoginUser().isWelfareBiometricsEnable());

        // Back in the centre, a recognised finger sends the stored password for the code.
        click(setting, R.id.button_back);
        // Back in the centre a biometric prompt starts. A successful authentication leads to a pay
        // code being shown.
        waitFor(ShadowBiometricPrompt::getCurrentPrompt);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> !text(centre.getView(), R.id.text_code128).isEmpty());
    }

    @Test
    public void helpPageShowsItsTerms() {
        WelfareCenterFragment centre = openBoundCentre();
        click(centre, R.id.button_description);
        WebView web = waitForPage(WelfareHelpFragment.class).getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl());
    }

    /** The member bound to E10001 before, logged in: tool 19 opens the centre. */
    private WelfareCenterFragment openBoundCentre() {
        // Seeding the binding before startApp lets tool 19 skip the welfare login and open the
        // centre.
        mServer.state().object("welfareBindings").addProperty("0912345678", "E10001");
        startApp();
        loginAs("0912345678", "Aa123456");
        openTool(19);
        WelfareCenterFragment centre = waitForPage(WelfareCenterFragment.class);
        waitFor(() -> shown(centre.getView(), HBGOptionAlert.class));
        return centre;
    }

    /** Taps an option of the authentication alert. */
    private void choose(WelfareCenterFragment centre, int position) {
        // The option list is a RecyclerView, so row scrolls to the option and binds it before the
        // click.
        row(waitFor(() -> shown(centre.getView(), HBGOptionAlert.class)).findViewById(R.id.alert_list), position).performClick();
        idle(100);
    }

    private void enterPassword(WelfareCenterFragment centre, String password) {
        HBGTextInputAlert input = waitFor(() -> shown(centre.getView(), HBGTextInputAlert.class));
        input.setInput(password);
        input.findViewById(R.id.alert_button_confirm).performClick();
        idle(100);
    }

    /** The alert of this class shown in the page, or null. */
    private static <T extends View> T shown(View view, Class<T> cls) {
        // Matches the exact class, not subclasses, and only views still attached to a parent. The
        // search is depth first, and the first match is returned.
        if (cls == view.getClass() && view.getParent() != null) return cls.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = shown(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for a dialog with this message and taps "確定". */
    private void confirm(String message) {
        AlertDialog dialog = (AlertDialog) waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Yields null until the latest dialog is showing with this exact message, so waitFor
            // keeps polling.
            TextView text = latest == null || !latest.isShowing() ? null : latest.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString()) ? latest : null;
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
    }
}
