/*
 * Drives the scan-code feature end to end against the test server. The Scan tab is opened and
 * logged into, and a code arrives either from a simulated scan or from typing. Confirming it leads
 * to a success page or to an alert. openScanTab starts every test, confirmAlert reads and
 * dismisses the refusal alerts, and text reads labels from whichever page is current. Server state
 * read through mServer shows which serials were used, so a serial accepted once is refused the
 * second time.
 */
package com.teldevo.hi_life.feature.scan_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.membership_card.MembershipCardTest;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ScanCodeTest extends AppTest {

    /** Starts the app and opens the Scan tab, logging in at its gate. */
    ScanCodeFragment openScanTab() {
        startApp();
        clickTab(MainActivity.TAB_SCAN);
        login("0912345678", "Aa123456");
        return waitForPage(ScanCodeFragment.class);
    }

    /** Waits for the page's alert, returns its message and confirms it. */
    String confirmAlert() {
        // The lambda gives null until the latest dialog is a showing AlertDialog, so an older,
        // dismissed dialog is never taken for the one the page just raised.
        AlertDialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        });
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is read before this click because clicking a dialog button dismisses it;
        // idle(300) lets the dismissal finish before the caller goes on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        return message;
    }

    static String text(androidx.fragment.app.Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCodeIsSubmittedAndShowsThePrize() throws Exception {
        ScanCodeFragment scan = openScanTab();
        assertTrue(Arrays.asList(shadowOf(mMain).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // The scan text has a space at each end and a line break between HL2024 and 0001, yet the
        // field shows HL20240001, so all whitespace is removed, not just the ends.
        MembershipCardTest.detect(scan, " HL2024\n0001 ");
        ScanCodeSubmitFragment submit = waitForPage(ScanCodeSubmitFragment.class);
        assertEquals("HL20240001", text(submit, R.id.input_serial_number));
        click(submit, R.id.button_confirm);
        ScanCodeSuccessFragment success = waitForPage(ScanCodeSuccessFragment.class);
        // Digit sum 9: the campaign's first prize.
        assertEquals("恭喜獲得\n抽獎券1張", text(success, R.id.text_prize));
        assertEquals("查看我的東西", text(success, R.id.button_mything));
        // The server keeps the accepted serial, which is what makes a repeat submission fail.
        assertTrue(mServer.state().object("usedSerials").has("HL20240001"));
        // "Again" goes back to the submit page, its number cleared.
        click(success, R.id.button_again);
        // assertSame checks that the existing submit page is shown again rather than a new one.
        assertSame(submit, waitForPage(ScanCodeSubmitFragment.class));
        assertEquals("", text(submit, R.id.input_serial_number));
    }

    @Test
    public void typedCodeIsRefusedWhenWrongOrUsed() {
        click(openScanTab(), R.id.button_manual);
        ScanCodeSubmitFragment submit = waitForPage(ScanCodeSubmitFragment.class);
        type(submit, R.id.input_serial_number, "XX123");
        click(submit, R.id.button_confirm);
        assertTrue(confirmAlert().contains("序號錯誤"));
        // A refused serial stays in the field so it can be corrected.
        assertEquals("XX123", text(submit, R.id.input_serial_number));
        type(submit, R.id.input_serial_number, "DR2024");
        click(submit, R.id.button_confirm);
        // Digit sum 8: the first of the campaign's two prizes.
        assertEquals("恭喜獲得\n飲料第二件半價券1張", text(waitForPage(ScanCodeSuccessFragment.class), R.id.text_prize));
        click(topPage(), R.id.button_again);
        waitForPage(ScanCodeSubmitFragment.class);
        // Retyping the serial just accepted makes the server refuse it as already used.
        type(submit, R.id.input_serial_number, "DR2024");
        click(submit, R.id.button_confirm);
        assertTrue(confirmAlert().contains("此序號已登錄過"));
    }

    @Test
    public void successPageOpensMyItemsAndTheRecord() {
        click(openScanTab(), R.id.button_manual);
        ScanCodeSubmitFragment submit = waitForPage(ScanCodeSubmitFragment.class);
        type(submit, R.id.input_serial_number, "HL7");
        click(submit, R.id.button_confirm);
        click(waitForPage(ScanCodeSuccessFragment.class), R.id.button_mything);
        waitForPage(WebFragment.class);
        // Backing out of the web page returns to the success page, whose record button then
        // switches to the Tools tab and its points page.
        click(topPage(), R.id.button_back);
        click(waitForPage(ScanCodeSuccessFragment.class), R.id.button_record);
        assertEquals(MainActivity.TAB_TOOLS, mMain.mTab);
        waitForPage(MemberPointsFragment.class);
    }
}
