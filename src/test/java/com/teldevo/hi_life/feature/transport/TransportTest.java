package com.teldevo.hi_life.feature.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.tools.ToolsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

/**
 * Store-to-store delivery (tool 16): forms to a chosen store, the unpaid and paid lists, online-shop
 * orders under one pay code and tracking, against the stand-in backend.
 */
public class TransportTest extends AppTest {

    @Test
    public void deliveryFormToAChosenStoreIsUnpaidAndItsReceiverIsOfferedAgain() {
        startApp();
        loginAs("0912345678", "Aa123456");
        TransportNormalFragment form = openForm();
        // Row 0 of the form list is the sender and row 1 is a receiver. The helpers always address
        // the receiver at position 1.
        RecyclerView rows = form.getView().findViewById(R.id.list_content);
        // The sender's phone is the member's; the receiver's store comes from the store picker.
        assertEquals("0912345678", text(row(rows, 0), R.id.input_phone));
        ((TextView) row(rows, 0).findViewById(R.id.input_name)).setText("王小明");
        fillReceiver(rows, "林美玲", "0933111222", "500");
        pickStore(rows, "1002", "西門門市");
        assertEquals("西門門市", text(row(rows, 1), R.id.text_store));
        click(form, R.id.button_complete);
        // This dialog appears only after the form is accepted. confirm waits for that exact
        // message before pressing its button.
        confirm("請至門市多媒體機輸入寄件代碼完成寄件");

        TransportNormalSuccessFragment success = waitForPage(TransportNormalSuccessFragment.class);
        idle(200);
        String code = text(row(success.getView().findViewById(R.id.list_content), 0), R.id.text_barcodebottom);
        // The HL-prefixed pay code is kept so that the unpaid list's top barcode and the enlarged
        // dialog can be matched against it.
        assertTrue(code.startsWith("HL"));
        click(success, R.id.button_transport);

        // The new form is in the unpaid list, its pay code opened large with the time left to pay.
        TransportFragment transport = waitForPage(TransportFragment.class);
        RecyclerView unpaid = transport.getView().findViewById(R.id.list_content);
        // The unpaid list loads asynchronously. Waiting for both one item and visibility keeps the
        // row read below from meeting an empty or hidden list.
        waitFor(() -> unpaid.getAdapter().getItemCount() == 1 && unpaid.getVisibility() == View.VISIBLE);
        idle(200);
        assertEquals(code, text(row(unpaid, 0), R.id.text_barcodetop));
        row(unpaid, 0).findViewById(R.id.image_code128).performClick();
        Dialog large = ShadowDialog.getLatestDialog();
        assertEquals(code, text(large.getWindow().getDecorView(), R.id.text_barcodebottom));
        idle(100);
        // Right after creation the time left to pay reads 2 days 23 hours, with minutes and
        // seconds still running. The pattern therefore accepts any digits for those two parts.
        assertTrue(text(large.getWindow().getDecorView(), R.id.text_time).matches("2天23時\\d+分\\d+秒"));
        large.dismiss();

        // The next form offers the saved receiver.
        click(transport, R.id.button_normal);
        // As in openForm, the tip dialog must be confirmed before the terms page appears.
        confirm();
        form = waitForForm();
        rows = form.getView().findViewById(R.id.list_content);
        row(rows, 1).findViewById(R.id.button_history).performClick();
        ReceiverHistoryListFragment history = waitForPage(ReceiverHistoryListFragment.class);
        RecyclerView saved = history.getView().findViewById(R.id.list_content);
        idle(200);
        assertEquals(1, saved.getAdapter().getItemCount());
        // Picking a saved receiver returns to the same form, so the earlier rows list is reused
        // and its row 1 should now hold that receiver.
        row(saved, 0).performClick();
        waitForPage(TransportNormalFragment.class);
        idle(200);
        assertEquals("林美玲", text(row(rows, 1), R.id.input_name));
        assertEquals("0933111222", text(row(rows, 1), R.id.input_phone));
    }

    @Test
    public void formIsRefusedWithoutAValueOrAStore() {
        startApp();
        loginAs("0912345678", "Aa123456");
        TransportNormalFragment form = openForm();
        RecyclerView rows = form.getView().findViewById(R.id.list_content);
        ((TextView) row(rows, 0).findViewById(R.id.input_name)).setText("王小明");
        // An empty parcel value is refused with a message. The test then fills the value and
        // carries on with the same form.
        fillReceiver(rows, "林美玲", "0933111222", "");
        click(form, R.id.button_complete);
        confirm("尚有包裹價值未填寫");

        // A second receiver, listed first and labelled (2), has no store.
        fillReceiver(rows, "林美玲", "0933111222", "500");
        pickStore(rows, "1002", "西門門市");
        // Adding a receiver puts the new one at row 1 and pushes the filled receiver down. The new
        // row is labelled (2) and has no store yet.
        click(form, R.id.button_add);
        assertEquals("(2)", text(row(rows, 1), R.id.text_number));
        fillReceiver(rows, "陳大文", "0933222333", "300");
        click(form, R.id.button_complete);
        // This refusal carries a code-2 prefix and names the second receiver, the one without a
        // store.
        confirm("Code 2: 第2筆收件人未選擇取件門市");
        // After both refusals the member's form array still holds one entry; a created form would
        // have raised the count.
        assertEquals(1, mServer.state().object("transportForms").getAsJsonArray("0912345678").size());
    }

    @Test
    public void paidListFromTheDeliverySearchRouteOpensItsBarcodeLarge() {
        // A tapped notification leads to the delivery_search route; the page asks for a login first.
        PushMessageDetail push = new PushMessageDetail();
        push.setContentType("2");
        push.setTargetUrl(HiLifeConfig.PushMessageType.TRANSPORT_PROGRESS_SEARCH);
        // The push detail is set on the manager before startApp, so the launch reads it and routes
        // to the delivery search page.
        HiLifeApplication.instance().getHiLifeManager().setPushMessageDetail(push);
        startApp();
        // Here the login answers the prompt raised by the routed page, after which the transport
        // page is expected on top.
        login("0912345678", "Aa123456");
        TransportFragment transport = waitForPage(TransportFragment.class);
        RecyclerView list = transport.getView().findViewById(R.id.list_content);
        idle(500);
        // button_right switches the list to paid forms, which the server state already holds for
        // this member.
        transport.getView().findViewById(R.id.button_right).performClick();
        idle(200);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("林美玲", text(row(list, 0), R.id.text_name));
        assertEquals("西門門市", text(row(list, 0), R.id.text_store));
        row(list, 0).findViewById(R.id.image_code128).performClick();
        View large = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("HL2000000001", text(large, R.id.text_barcodebottom));
        // For a paid form, the enlarged view shows a paid label where an unpaid form shows the
        // time left.
        assertEquals("已繳費", text(large, R.id.text_time));
    }

    @Test
    public void multiOrderFormTakesTenNumbersAndNamesEachRefusedOrder() {
        startApp();
        loginAs("0912345678", "Aa123456");
        TransportFragment transport = openTransport();
        click(transport, R.id.button_online);
        confirm();
        TransportOnlineFragment online = waitForPage(TransportOnlineFragment.class);
        ViewGroup numbers = online.getView().findViewById(R.id.layout_item);
        // The multi-order page builds ten number inputs, the last labelled 10.
        assertEquals(10, numbers.getChildCount());
        assertEquals("10.", text(numbers.getChildAt(9), R.id.text_title));

        // Order 3 is another member's: refused by number with its reason, nothing created.
        ((TextView) numbers.getChildAt(0).findViewById(R.id.input_number)).setText("EC24060001");
        ((TextView) numbers.getChildAt(2).findViewById(R.id.input_number)).setText("EC24060003");
        // Only the last three digits of the phone are typed; the server checks them against each
        // order.
        type(online, R.id.input_phone, "678");
        click(online, R.id.button_complete);
        // The refusal lists each failing order by its input number, then its reason and a newline.
        // Only order 3 fails, because it belongs to another member.
        confirm("3、手機末三碼不符\n");

        ((TextView) numbers.getChildAt(2).findViewById(R.id.input_number)).setText("EC24060002");
        click(online, R.id.button_complete);
        confirm("請至門市多媒體機輸入寄件代碼完成寄件");
        TransportOnlineSuccessFragment success = waitForPage(TransportOnlineSuccessFragment.class);
        String code = text(success.getView(), R.id.text_barcodebottom);
        // The success page numbers the accepted orders from 1, so the first and third inputs show
        // as 1 and 2.
        assertEquals("1.EC24060001\n2.EC24060002", text(success.getView(), R.id.text_serialnumber));
        assertEquals("678", text(success.getView(), R.id.text_phone));
        click(success, R.id.button_transport);

        // The pay code is in the multiple unpaid list.
        transport = waitForPage(TransportFragment.class);
        idle(1000);
        // The long idle lets the page's first load finish. button_switch then changes the list to
        // unpaid multi-order pay codes.
        click(transport, R.id.button_switch);
        RecyclerView list = transport.getView().findViewById(R.id.list_content);
        idle(200);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(code, text(row(list, 0), R.id.text_barcodetop));
    }

    @Test
    public void trackingShowsTheOrdersStatusHistory() {
        startApp();
        loginAs("0912345678", "Aa123456");
        TransportFragment transport = openTransport();
        type(transport, R.id.input_id, "D000000002");
        click(transport, R.id.button_search);
        // An unknown tracking number is refused with a code-2 dialog, and the transport page stays
        // open for the next search.
        confirm("Code 2: 查無此寄件編號");

        type(transport, R.id.input_id, "D000000001");
        click(transport, R.id.button_search);
        TransportProgressSearchFragment search = waitForPage(TransportProgressSearchFragment.class);
        ViewGroup rows = search.getView().findViewById(R.id.layout_item);
        // This number yields three rows. The third row opens a five-entry timeline whose first row
        // is the picked-up status.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        TransportProgressFragment progress = waitForPage(TransportProgressFragment.class);
        RecyclerView timeline = progress.getView().findViewById(R.id.list_content);
        idle(200);
        assertEquals(5, timeline.getAdapter().getItemCount());
        assertEquals("已取件", text(row(timeline, 0), R.id.text_title));
    }

    @Test
    public void ruleHelpAndProvisionPagesShowTheirTerms() {
        startApp();
        loginAs("0912345678", "Aa123456");
        TransportFragment transport = openTransport();
        click(transport, R.id.text_rule);
        // Each of the three pages must load some URL in its WebView. The first two are left with
        // their back button, and the third is reached through the normal-delivery tip.
        assertNotNull(loadedUrl(waitForPage(TransportRuleFragment.class)));
        click(topPage(), R.id.button_back);
        click(waitForPage(TransportFragment.class), R.id.button_description);
        assertNotNull(loadedUrl(waitForPage(TransportHelpFragment.class)));
        click(topPage(), R.id.button_back);
        click(waitForPage(TransportFragment.class), R.id.button_normal);
        confirm();
        assertNotNull(loadedUrl(waitForPage(TransportProvisionFragment.class)));
    }

    /** Tools tab, tool 16. */
    private TransportFragment openTransport() {
        ToolsFragment tools = (ToolsFragment) clickTab(MainActivity.TAB_TOOLS);
        RecyclerView list = tools.getView().findViewById(R.id.list_content);
        @SuppressWarnings("unchecked")
        HBGRecyclerAdapter<?, ToolDetail> adapter = (HBGRecyclerAdapter<?, ToolDetail>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Tool 16 is found by function code rather than by list position.
            if (adapter.getItem(i).getFunctionCode() == 16) {
                row(list, i).performClick();
                TransportFragment transport = waitForPage(TransportFragment.class);
                idle(500);
                return transport;
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("no tool 16");
        return null;
    }

    /** Normal delivery, its tip, then the terms confirmed in the page (status://1). */
    private TransportNormalFragment openForm() {
        click(openTransport(), R.id.button_normal);
        confirm();
        return waitForForm();
    }

    private TransportNormalFragment waitForForm() {
        WebView web = waitForPage(TransportProvisionFragment.class).getView().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "status://1");
        TransportNormalFragment form = waitForPage(TransportNormalFragment.class);
        idle(200);
        return form;
    }

    /**
     * Writes receiver row 1, which after button_add is the newest receiver.
     */
    private void fillReceiver(RecyclerView rows, String name, String phone, String value) {
        ((TextView) row(rows, 1).findViewById(R.id.input_name)).setText(name);
        ((TextView) row(rows, 1).findViewById(R.id.input_phone)).setText(phone);
        ((TextView) row(rows, 1).findViewById(R.id.input_price)).setText(value);
    }

    /** Taps the receiver's store, and picks the store in the picker's page as the page would. */
    private void pickStore(RecyclerView rows, String id, String name) {
        row(rows, 1).findViewById(R.id.text_store).performClick();
        // The store tap starts an activity rather than a page. Its intent is therefore taken from
        // the application's started-activity queue, and the activity is built by hand.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoreListWebActivity picker = Robolectric.buildActivity(StoreListWebActivity.class, pick).setup().get();
        WebView web = picker.findViewById(R.id.webview);
        // The picker must load the store list with type=transport.
        assertEquals(mServer.url("hilife/web/store_list?type=transport"), shadowOf(web).getLastLoadedUrl());
        // A store-confirm URL carrying the store id and the encoded name is how the picker page
        // reports a choice. The picker's web client turns it into the activity result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                HiLifeConfig.ApiProperty.URL_STORE_CONFIRM + "?storeid=" + id + "&storename=" + Uri.encode(name));
        // The hand-built picker is not linked to the main activity, so its result code and intent
        // are delivered to it with the original request intent.
        shadowOf(mMain).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(200);
    }

    private String loadedUrl(Fragment page) {
        WebView web = page.getView().findViewById(R.id.webview);
        return waitFor(() -> shadowOf(web).getLastLoadedUrl());
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog or no standard message view, the result is an empty string, so message
        // comparisons fail instead of throwing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps "確定" on the dialog on top. */
    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // On these dialogs the confirming button is the negative one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(200);
    }

    /** Waits for a dialog with this message and taps "確定". */
    private void confirm(String message) {
        // The latest dialog is checked on each poll, so an older dialog with another message never
        // satisfies the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(message()));
        confirm();
    }
}
