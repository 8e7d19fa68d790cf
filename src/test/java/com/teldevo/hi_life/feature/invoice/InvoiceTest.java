/*
 * Drives the app from the member centre to its invoice, e-invoice carrier and spending pages, and
 * checks what each page shows against the backend reached through mServer. Every test starts with
 * memberCenter, which launches the app, opens tool 15 and logs in. It then moves from page to page
 * with open, which taps a button and waits for the next fragment to be on top. list and
 * dialogMessage wait for asynchronous results before a test reads them, and confirmDialog closes a
 * dialog once it has been read. Server state is read back through mServer.state() to check what
 * the app sent.
 */
package com.teldevo.hi_life.feature.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberCenterFragment;
import com.teldevo.hi_life.feature.member_receipt.ReceiptScanAddFragment;
import com.teldevo.hi_life.feature.member_receipt.ReceiptSettingFragment;
import com.teldevo.hi_life.feature.member_receipt.ReceiptStrikeAddFragment;
import com.teldevo.hi_life.feature.member_spent.SearchSpentFragment;
import com.teldevo.hi_life.feature.member_spent.SpentPayListFragment;
import com.teldevo.hi_life.feature.web.WebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

/** Invoices, the e-invoice carrier and the spending pages, reached from the member centre. */
public class InvoiceTest extends AppTest {

    /** Starts the app, taps the member centre (tool 15) and logs in at its login gate. */
    private MemberCenterFragment memberCenter() {
        startApp();
        openTool(15);
        login("0912345678", "Aa123456");
        return waitForPage(MemberCenterFragment.class);
    }

    /**
     * Taps button on page and returns the next page once waitForPage finds a fragment of class
     * next on top, so chained calls only go on after each screen has opened.
     */
    private <T extends Fragment> T open(Fragment page, int button, Class<T> next) {
        click(page, button);
        return waitForPage(next);
    }

    /**
     * Reads the shown text of the view with that id in the page; the cast fails if the id belongs
     * to another kind of view.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The list after the app's calls came back, laid out. */
    private RecyclerView list(Fragment page, int id, int count) {
        RecyclerView list = page.getView().findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // Waiting for the adapter count alone isn't enough: the extra idle lets the list lay out
        // its rows, so that findViewHolderForAdapterPosition returns them instead of null.
        idle(200);
        return list;
    }

    /** The message of the newest dialog, after it shows. */
    private String dialogMessage() {
        // Returning null keeps waitFor polling, so only a dialog that exists and is showing is
        // read, never an earlier one that was already dismissed.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the "確定" button of the newest dialog. */
    private void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle gives the button's handler, and any page change it causes, time to run before
        // the test goes on.
        idle(200);
    }

    /**
     * The period summary adds up both months: this month's 213 plus last month's 89 gives 302,
     * matching the 213 and 89 the spending test shows. Search filters the same list: one row
     * matches the drink name, and a lower-case query without a dash still finds the invoice that
     * the detail page shows as AB-10000001.
     */
    @Test
    public void invoicesOfPeriodListedFilteredAndOpened() {
        InvoiceListFragment page = open(memberCenter(), R.id.text_myinvoice, InvoiceListFragment.class);
        // This period holds this month's two invoices, and last month's one when this month is even.
        boolean evenMonth = LocalDate.now().getMonthValue() % 2 == 0;
        // Example: in April, 4 % 2 == 0, so 3 rows and a total of 302 are expected; in May only
        // this month's 2 rows and 213 are expected.
        RecyclerView list = list(page, R.id.list_invoice, evenMonth ? 3 : 2);
        assertEquals(evenMonth ? "累積發票共 3 張‧消費金額共 302 元" : "累積發票共 2 張‧消費金額共 213 元", text(page, R.id.text_information));

        type(page, R.id.input_search, "綠茶");
        assertEquals(1, list.getAdapter().getItemCount());
        type(page, R.id.input_search, "ab10000001");
        // The filter has to rerun and lay out the list before its first row can be clicked.
        idle(200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        InvoiceDetailFragment detail = waitForPage(InvoiceDetailFragment.class);
        assertEquals("AB-10000001", text(detail, R.id.text_no));
        assertEquals("129", text(detail, R.id.text_amount));
        assertEquals("尚未開獎", text(detail, R.id.text_prize_state));
        // The detail page lists the invoice's two items in a list of its own.
        assertEquals(2, ((RecyclerView) detail.getView().findViewById(R.id.list_invoice)).getAdapter().getItemCount());
    }

    /**
     * The winning list opens on the current period, which has no drawn rows, so the count of 0 is
     * waited for first. Each flip tap moves back one period, and after two taps the single winning
     * invoice appears with its number, prize and cash.
     */
    @Test
    public void winningListShowsDrawnPrizes() {
        InvoiceListFragment invoices = open(memberCenter(), R.id.text_myinvoice, InvoiceListFragment.class);
        InvoiceWinningListFragment page = open(invoices, R.id.text_winning, InvoiceWinningListFragment.class);
        list(page, R.id.list_invoice, 0);
        // Two periods back holds the invoice that won; the period of today isn't drawn yet.
        click(page, R.id.button_flip_0);
        click(page, R.id.button_flip_0);
        RecyclerView list = list(page, R.id.list_invoice, 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ZX20000004", ((TextView) row.findViewById(R.id.text_no)).getText().toString());
        assertEquals("六獎", ((TextView) row.findViewById(R.id.text_prize)).getText().toString());
        assertEquals("200", ((TextView) row.findViewById(R.id.text_prizecash)).getText().toString());
    }

    /**
     * The same QA page, recognised by a phrase in its loaded content, is reachable from both the
     * invoice list and the winning list. Pressing back on the first one returns to the invoice
     * list, so the second path starts from there.
     */
    @Test
    public void invoiceQaOpensItsPage() {
        InvoiceListFragment invoices = open(memberCenter(), R.id.text_myinvoice, InvoiceListFragment.class);
        WebFragment qa = open(invoices, R.id.text_qa, WebFragment.class);
        assertTrue(loadedPage(qa.getView().findViewById(R.id.webview)).contains("會員載具的發票在哪裡看"));
        click(qa, R.id.button_back);
        qa = open(open(invoices, R.id.text_winning, InvoiceWinningListFragment.class), R.id.text_qa, WebFragment.class);
        assertTrue(loadedPage(qa.getView().findViewById(R.id.webview)).contains("會員載具的發票在哪裡看"));
    }

    /**
     * A malformed code leaves the server with no einvoice record for the phone. A valid code is
     * stored and comes back upper-cased on the setting page with the switch on. Switching off asks
     * for confirmation first; after confirming, the settings block is hidden and the server stores
     * enable as false.
     */
    @Test
    public void carrierSetByHandShownOnReturnAndCleared() {
        ReceiptSettingFragment setting = open(memberCenter(), R.id.button_receipt, ReceiptSettingFragment.class);
        Switch enable = setting.getView().findViewById(R.id.switch_setting);
        // The idle lets the setting page load the carrier state before the switch is read.
        idle(500);
        assertFalse(enable.isChecked());
        enable.setChecked(true);
        ReceiptScanAddFragment scan = open(setting, R.id.layout_barcode, ReceiptScanAddFragment.class);
        ReceiptStrikeAddFragment add = open(scan, R.id.button_manual, ReceiptStrikeAddFragment.class);

        // The screen's own check refuses a malformed barcode before any call.
        type(add, R.id.input_serial_number, "/ab12");
        click(add, R.id.button_confirm);
        assertEquals(add.getString(R.string.msg_input_type_is_fail), dialogMessage());
        confirmDialog();
        // A null record shows that the refusal came from the screen itself, since nothing for the
        // phone reached the server.
        assertEquals(null, mServer.state().object("einvoice").get("0912345678"));

        type(add, R.id.input_serial_number, "/ab+1234");
        click(add, R.id.button_confirm);
        assertEquals("手機條碼載具設定成功", dialogMessage());
        confirmDialog();
        waitForPage(ReceiptSettingFragment.class);
        // Typed in lower case, the code comes back upper-cased: "/ab+1234" shows as "/AB+1234".
        waitFor(() -> "/AB+1234".equals(text(setting, R.id.text_code)));
        assertTrue(enable.isChecked());

        enable.setChecked(false);
        // Turning the switch off doesn't act at once; this dialog must be confirmed before the
        // block hides.
        assertTrue(dialogMessage().startsWith("關閉後將取消電子發票歸戶動作"));
        confirmDialog();
        waitFor(() -> setting.getView().findViewById(R.id.layout_setting).getVisibility() == View.GONE);
        assertEquals("false", mServer.state().object("einvoice").getAsJsonObject("0912345678").get("enable").getAsString());
    }

    /**
     * Reflection reaches the page's private mBarcodeDetector, then the field of type
     * Detector.Processor inside Detector. Calling receiveDetections on that processor with one
     * barcode does what a camera frame would. The add page then opens with the value upper-cased,
     * "/xyz.789" becoming "/XYZ.789".
     */
    @Test
    @SuppressWarnings("unchecked")
    public void scannedCarrierFillsTheForm() throws Exception {
        ReceiptSettingFragment setting = open(memberCenter(), R.id.button_receipt, ReceiptSettingFragment.class);
        idle(300);
        ((Switch) setting.getView().findViewById(R.id.switch_setting)).setChecked(true);
        ReceiptScanAddFragment scan = open(setting, R.id.layout_barcode, ReceiptScanAddFragment.class);
        // No camera here: the detection goes to the processor the page gave its barcode detector.
        Field detectorField = ReceiptScanAddFragment.class.getDeclaredField("mBarcodeDetector");
        detectorField.setAccessible(true);
        Detector<Barcode> detector = (Detector<Barcode>) detectorField.get(scan);
        // The loop keeps the last field of type Detector.Processor that Detector declares.
        Detector.Processor<Barcode> processor = null;
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                processor = (Detector.Processor<Barcode>) field.get(detector);
            }
        }
        Barcode barcode = new Barcode();
        barcode.displayValue = "/xyz.789";
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, barcode);
        // One barcode keyed 0, empty frame metadata, and the flag that marks the detector as
        // operational.
        processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        ReceiptStrikeAddFragment add = waitForPage(ReceiptStrikeAddFragment.class);
        assertEquals("/XYZ.789", text(add, R.id.input_serial_number));
    }

    /**
     * The summary shows 213 over 2 records for this month and 89 for last month. After
     * button_right, the counts for this month and last month both read 2. The payment list then
     * loads in pages.
     */
    @Test
    public void spendingSummaryAndPagedPayments() {
        SearchSpentFragment page = open(memberCenter(), R.id.button_search, SearchSpentFragment.class);
        // The text stays empty until the summary call returns, so it is waited on before any value
        // is compared.
        waitFor(() -> !text(page, R.id.text_nowmoney).isEmpty());
        assertEquals("213", text(page, R.id.text_nowmoney));
        assertEquals("( 共2 筆)", text(page, R.id.text_nowrecord));
        assertEquals("89", text(page, R.id.text_lastmoney));

        page.getView().findViewById(R.id.button_right).performClick();
        waitFor(() -> "2".equals(text(page, R.id.text_now_many)));
        assertEquals("2", text(page, R.id.text_last_many));

        SpentPayListFragment payments = open(page, R.id.image_data, SpentPayListFragment.class);
        // The first page holds 10 rows; the fling to the end asks for the next page, bringing the
        // count to 12.
        RecyclerView list = list(payments, R.id.list_content, 10);
        // Scrolling to the end and stopping there asks for the next page.
        list.fling(0, 20000);
        list(payments, R.id.list_content, 12);
    }
}
