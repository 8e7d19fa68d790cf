/*
 * Tests the membership card pages: showing a card as QR and Code128 images, renaming it, adding
 * one by hand or by scan, the help and rights pages, and pinning a card to the home-screen widget.
 * openCard logs in and opens the card page, cardPage waits for a pager page's holder, and
 * confirmAlert reads and dismisses the app's result dialogs. decode uses ZXing to turn a shown
 * barcode image back into text, so tests check the drawn code and not only a label. detect feeds a
 * value to a scan page's barcode detector without a camera; both static helpers can be called from
 * other tests.
 */
package com.teldevo.hi_life.feature.membership_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.widget.Code128AppWidget;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberCenterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

public class MembershipCardTest extends AppTest {

    /** Decodes a barcode image (QR or Code128), with a white border added as its quiet zone. */
    static String decode(ImageView view) throws Exception {
        // The cast expects the image view to hold a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Example: a 300×100 bitmap becomes a 380×180 white canvas with the code copied 40 pixels
        // in from each edge; ZXing needs that blank margin to find the code's edges.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), pad = 40;
        int[] pixels = new int[(w + 2 * pad) * (h + 2 * pad)];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < h; y++) {
            // Pixel (x, y) goes to row y + pad and column x + pad, so the index uses the padded
            // row width w + 2 * pad.
            for (int x = 0; x < w; x++) pixels[(y + pad) * (w + 2 * pad) + x + pad] = bitmap.getPixel(x, y);
        }
        RGBLuminanceSource source = new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, pixels);
        // MultiFormatReader tries each format it supports, so one call reads either QR or Code128;
        // it throws when nothing is found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Logs in, opens the card page from Home's card button and waits for its first card. */
    MembershipCardFragment openCard() {
        startApp();
        loginAs("0912345678", "Aa123456");
        // The click goes to whatever page is on top after login, which has to hold
        // button_member_card.
        click(topPage(), R.id.button_member_card);
        MembershipCardFragment page = waitForPage(MembershipCardFragment.class);
        ViewPager2 pager = page.getView().findViewById(R.id.viewPager);
        // Waits until at least one card has loaded into the pager.
        waitFor(() -> pager.getAdapter().getItemCount() > 0);
        return page;
    }

    /** The card page's holder of the card on a page. */
    RecyclerView.ViewHolder cardPage(MembershipCardFragment page, int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and the page
        // holders live there.
        RecyclerView list = (RecyclerView) ((ViewPager2) page.getView().findViewById(R.id.viewPager)).getChildAt(0);
        // The holder is null until that page is laid out, so it is polled.
        return waitFor(() -> list.findViewHolderForAdapterPosition(position));
    }

    /** Waits for the page's alert (a message and one button), returns its message and confirms it. */
    String confirmAlert() {
        // Only the appcompat AlertDialog that the app uses for messages counts; the platform
        // AlertDialog used for renaming is skipped.
        androidx.appcompat.app.AlertDialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof androidx.appcompat.app.AlertDialog && latest.isShowing()
                    ? (androidx.appcompat.app.AlertDialog) latest : null;
        });
        // Read before pressing, since the button closes the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        return message;
    }

    /**
     * The number text and both decoded images must all carry the same card number, and the first
     * card shows its default nickname and card type.
     */
    @Test
    public void cardShowsQrAndCode128OfTheNumber() throws Exception {
        MembershipCardFragment page = openCard();
        RecyclerView.ViewHolder holder = cardPage(page, 0);
        assertEquals("2900001234567", text(holder.itemView, R.id.text_code128));
        assertEquals("2900001234567", decode(holder.itemView.findViewById(R.id.image_qrcode)));
        assertEquals("2900001234567", decode(holder.itemView.findViewById(R.id.image_code128)));
        assertEquals("手機會員卡", text(page.getView(), R.id.text_nickname));
        assertEquals("手機條碼卡", text(page.getView(), R.id.text_type));
    }

    /**
     * The rename dialog is found through ShadowAlertDialog, and the new name is typed into its
     * input_name and confirmed. On success the dialog is gone and the nickname changes. Going back
     * and opening the page again shows the name loaded from the server.
     */
    @Test
    public void renameCardIsKeptByTheServer() {
        MembershipCardFragment page = openCard();
        click(page, R.id.button_evaluation);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.input_name)).setText("通勤卡");
        dialog.findViewById(R.id.button_confirm).performClick();
        assertEquals("卡片名稱修改成功", confirmAlert());
        assertFalse(dialog.isShowing());
        assertEquals("通勤卡", text(page.getView(), R.id.text_nickname));
        // Opened again, the page shows the name the server now holds.
        page.onBackPressed();
        // The idle lets the back navigation finish before the card button on the page below is
        // tapped.
        idle(300);
        click(topPage(), R.id.button_member_card);
        MembershipCardFragment again = waitForPage(MembershipCardFragment.class);
        waitFor(() -> "通勤卡".equals(text(again.getView(), R.id.text_nickname)));
    }

    /**
     * Each button opens its page, and back from help returns to the card page.
     */
    @Test
    public void helpAndRightsPagesOpenFromTheCardPage() {
        MembershipCardFragment page = openCard();
        click(page, R.id.button_help);
        click(waitForPage(MembershipHelpFragment.class), R.id.button_back);
        click(waitForPage(MembershipCardFragment.class), R.id.button_equity);
        waitForPage(MembershipEquityFragment.class);
    }

    /** Opens the add page by hand: card page, add (scan page), manual entry. */
    MembershipStrikeAddFragment openManualAdd(MembershipCardFragment page) {
        click(page, R.id.button_add_card);
        MembershipScanAddFragment scan = waitForPage(MembershipScanAddFragment.class);
        click(scan, R.id.button_manual);
        return waitForPage(MembershipStrikeAddFragment.class);
    }

    /**
     * After a successful add, the app returns to the card page, now holding two cards. The new
     * card is on the second pager page, and the nickname row follows the page shown.
     */
    @Test
    public void addCardByHandShowsItOnTheCardPage() {
        MembershipCardFragment page = openCard();
        MembershipStrikeAddFragment add = openManualAdd(page);
        type(add, R.id.input_number, "2911000000011");
        type(add, R.id.input_name, "舊卡");
        click(add, R.id.button_add);
        assertEquals("會員卡新增成功", confirmAlert());
        waitForPage(MembershipCardFragment.class);
        ViewPager2 pager = page.getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter().getItemCount() == 2);
        // false skips the scroll animation, so the second page is current at once.
        pager.setCurrentItem(1, false);
        idle(300);
        assertEquals("2911000000011", text(cardPage(page, 1).itemView, R.id.text_code128));
        assertEquals("舊卡", text(page.getView(), R.id.text_nickname));
    }

    /**
     * Each refusal keeps the add page on top: an empty number, an unknown number and a number
     * already bound are told apart by their messages.
     */
    @Test
    public void addCardRefusesAnEmptyUnknownOrTakenNumber() {
        MembershipStrikeAddFragment add = openManualAdd(openCard());
        click(add, R.id.button_add);
        assertEquals("請輸入卡號", confirmAlert());
        type(add, R.id.input_number, "1234");
        click(add, R.id.button_add);
        assertTrue(confirmAlert().contains("查無此會員卡號"));
        type(add, R.id.input_number, "2900007654321");
        click(add, R.id.button_add);
        assertTrue(confirmAlert().contains("此會員卡已被綁定"));
        assertSame(add, topPage());
    }

    @Test
    public void scannedCardNumberOpensTheAddPage() throws Exception {
        MembershipCardFragment page = openCard();
        click(page, R.id.button_add_card);
        MembershipScanAddFragment scan = waitForPage(MembershipScanAddFragment.class);
        assertTrue(Arrays.asList(shadowOf(mMain).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        detect(scan, "2922000000019");
        MembershipStrikeAddFragment add = waitForPage(MembershipStrikeAddFragment.class);
        assertEquals("2922000000019", text(add.getView(), R.id.input_number));
    }

    /**
     * The pin button hides the pin row and shows the pinned text. A widget created afterwards
     * draws that card's number and a Code128 image of it. After logout, reached through the tools
     * list by function code 15, a forced update redraws the widget without text_number.
     */
    @Test
    public void pinnedCardIsDrawnByTheWidgetUntilLogout() throws Exception {
        MembershipCardFragment page = openCard();
        View pin = page.getView().findViewById(R.id.layout_convenient);
        assertEquals(View.VISIBLE, pin.getVisibility());
        click(page, R.id.button_convenient);
        assertEquals(View.GONE, pin.getVisibility());
        assertEquals("已設為桌面條碼", text(page.getView(), R.id.text_convenient));
        // A widget placed now (or updated by the launcher) draws the pinned card.
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Code128AppWidget.class, R.layout.widget_code128);
        assertEquals("2900001234567", text(widgets.getViewFor(id), R.id.text_number));
        assertEquals("2900001234567", decode(widgets.getViewFor(id).findViewById(R.id.image_code128)));
        // Logging out (member centre, tool 15) clears it: the next update draws the empty layout.
        RecyclerView tools = clickTab(MainActivity.TAB_TOOLS).getView().findViewById(R.id.list_content);
        HBGRecyclerAdapter<?, ToolDetail> adapter = (HBGRecyclerAdapter<?, ToolDetail>) tools.getAdapter();
        int position = 0;
        while (adapter.getItem(position).getFunctionCode() != 15) position++;
        // The row is scrolled to first, since a holder exists only for rows that are laid out.
        tools.scrollToPosition(position);
        idle(100);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        click(waitForPage(MemberCenterFragment.class), R.id.button_logout);
        waitFor(() -> HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null);
        // onUpdate is called directly, as the launcher would call it, so the widget redraws from
        // the state after logout.
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        assertNull(widgets.getViewFor(id).findViewById(R.id.text_number));
    }

    /**
     * Hands a detection to the page's barcode detector, as its camera would: the processor the page
     * set on the detector receives it.
     */
    public static void detect(Object page, String value) throws Exception {
        // getDeclaredField on page.getClass() finds mBarcodeDetector only if the page's own class
        // declares it, not a superclass.
        Field detectorField = page.getClass().getDeclaredField("mBarcodeDetector");
        detectorField.setAccessible(true);
        Detector<Barcode> detector = (Detector<Barcode>) detectorField.get(page);
        // Each Detector.Processor field that Detector declares gets its own one-item detection,
        // keyed 0, with empty frame metadata and the operational flag set to true.
        for (Field field : Detector.class.getDeclaredFields()) {
            if (field.getType() == Detector.Processor.class) {
                field.setAccessible(true);
                Barcode barcode = new Barcode();
                barcode.displayValue = value;
                SparseArray<Barcode> items = new SparseArray<>();
                items.put(0, barcode);
                ((Detector.Processor<Barcode>) field.get(detector)).receiveDetections(
                        new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
        }
    }
}
