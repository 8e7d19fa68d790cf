/*
 * Checks the settings page, opened as tool 30. Each switch writes its value to the manager, to the
 * application and window flags, or to the server, and reopening the page must read every one back.
 * A second test, run while logged out, checks that member-only rows are hidden and that repeated
 * title taps reveal the device token row. toggle, secure and redeemFlag read those stores for the
 * asserts.
 */
package com.teldevo.hi_life.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.news.NewsTest;
import com.teldevo.hi_life.manager.HiLifeManager;

import org.junit.Test;

public class SettingTest extends AppTest {

    private SettingFragment openSettings() {
        openTool(30);
        return waitForPage(SettingFragment.class);
    }

    /**
     * Clicks the switch and idles so its listener has run before the caller checks isChecked or
     * the stored value; the view is returned for that check.
     */
    private CompoundButton toggle(SettingFragment page, int id) {
        CompoundButton view = page.getView().findViewById(id);
        view.performClick();
        idle(100);
        return view;
    }

    private boolean secure() {
        // True while FLAG_SECURE is set on the main window, which blocks screenshots.
        return (mMain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private String redeemFlag() {
        // Reads the member's redeem-comment flag straight from the server state, not from the
        // page.
        return mServer.state().object("redeemComment").get("0912345678").getAsString();
    }

    @Test
    public void switchesStoreWhatTheyStand() {
        startApp();
        clickTab(MainActivity.TAB_TOOLS);
        loginAs("0912345678", "Aa123456");
        SettingFragment page = openSettings();
        HiLifeManager manager = HiLifeApplication.instance().getHiLifeManager();
        CompoundButton redeem = page.getView().findViewById(R.id.switch_redeem_comment);
        // The redeem switch shows checked only once the server's value has loaded, so the toggles
        // below start from the loaded state.
        waitFor(() -> redeem.isChecked());

        // push on by default; off stores the "disabled" flag
        assertFalse(toggle(page, R.id.switch_push_message).isChecked());
        assertTrue(manager.getPushMessageDisable());
        // HiPay rating: the switch stores the inverse too
        assertTrue(toggle(page, R.id.switch_hi_pay_score).isChecked());
        assertFalse(manager.getHiPayScoreEnable());
        // screenshots: off by default, the window is secure until allowed
        assertTrue(secure());
        assertTrue(toggle(page, R.id.switch_screenshot).isChecked());
        assertTrue(HiLifeApplication.instance().isScreenshotEnabled());
        assertFalse(secure());
        // redeem comment: on the server
        toggle(page, R.id.switch_redeem_comment);
        // The redeem flag reaches the server asynchronously, so it is polled until it reads N.
        waitFor(() -> "N".equals(redeemFlag()));

        // opened again, each switch shows what was stored
        click(page, R.id.button_back);
        page = openSettings();
        CompoundButton redeemAgain = page.getView().findViewById(R.id.switch_redeem_comment);
        // Gives the reopened page time to fetch the redeem flag before the switch is asserted.
        idle(500);
        assertFalse(redeemAgain.isChecked());
        assertEquals("N", redeemFlag());
        assertFalse(page.<CompoundButton>findViewById(R.id.switch_push_message).isChecked());
        assertTrue(page.<CompoundButton>findViewById(R.id.switch_hi_pay_score).isChecked());
        assertTrue(page.<CompoundButton>findViewById(R.id.switch_screenshot).isChecked());
    }

    @Test
    public void loggedOutHidesMemberRowsAndTitleTapsShowTheDeviceToken() {
        startApp();
        SettingFragment page = openSettings();
        // No login happened in this test, so the member-only rows must be gone.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_redeem_comment).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.button_delete_account).getVisibility());
        // Ten taps leave the token row hidden; the eleventh shows it.
        for (int i = 0; i < 10; i++) click(page, R.id.text_toolbar_title);
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_device_token).getVisibility());
        click(page, R.id.text_toolbar_title);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_device_token).getVisibility());
    }
}
