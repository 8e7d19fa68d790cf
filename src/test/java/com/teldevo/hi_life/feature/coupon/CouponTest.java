/*
 * Exercises the coupon tab against the test server: listing and detail, using a coupon and
 * cancelling the use, saving one, server refusals, and the promotions link. Each test logs in
 * through openList. Rows are looked up by position with row, which scrolls first because a
 * RecyclerView binds holders only for rows it has laid out. stock reads the server's copy of the
 * coupon list, so checks can follow how each action changes the remaining count.
 */
package com.teldevo.hi_life.feature.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.web.WebFragment;

import org.junit.Test;

public class CouponTest extends AppTest {

    /** Opens the Coupon tab, logs in at its gate and waits for the list. */
    private CouponListFragment openList() {
        startApp();
        clickTab(MainActivity.TAB_COUPON);
        login("0912345678", "Aa123456");
        CouponListFragment list = (CouponListFragment) mMain.getTabFragment(MainActivity.TAB_COUPON);
        RecyclerView view = list.getView().findViewById(R.id.list_content);
        // Waits until the server's coupons reach the adapter; the pause after it lets the rows
        // bind before callers look up holders.
        waitFor(() -> view.getAdapter().getItemCount() > 0);
        idle(200);
        return list;
    }

    private View row(CouponListFragment list, int position) {
        RecyclerView view = list.getView().findViewById(R.id.list_content);
        // Scrolling first makes the list bind a holder at this position;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        view.scrollToPosition(position);
        idle(100);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listAndDetail() {
        CouponListFragment list = openList();
        RecyclerView view = list.getView().findViewById(R.id.list_content);
        // The test server's data holds three coupons.
        assertEquals(3, view.getAdapter().getItemCount());
        assertEquals("大杯美式咖啡折10元", text(row(list, 0), R.id.text_title));
        row(list, 0).performClick();
        CouponDetailFragment detail = waitForPage(CouponDetailFragment.class);
        assertEquals("大杯美式咖啡折10元", text(detail.getView(), R.id.text_title));
    }

    @Test
    public void useThenCancel() {
        CouponListFragment list = openList();
        row(list, 0).findViewById(R.id.button_use).performClick();
        CouponExchangeSuccessFragment success = waitForPage(CouponExchangeSuccessFragment.class);
        assertEquals("DC2406A0001", text(success.getView(), R.id.text_first_barcode));
        assertTrue(text(success.getView(), R.id.text_second_barcode).startsWith("5678"));
        assertNotNull(((ImageView) success.getView().findViewById(R.id.image_first_code128)).getDrawable());
        assertNotNull(((ImageView) success.getView().findViewById(R.id.image_second_code128)).getDrawable());
        // Using a coupon takes one from its server stock, 50 down to 49 here, and the cancel below
        // puts it back.
        assertEquals(49, stock(0));
        click(success, R.id.button_cancel);
        waitFor(() -> topPage() == list);
        idle(500);
        // After the cancel the first row shows as usable again, with its status mask hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layout_status_mask).getVisibility());
        assertEquals(50, stock(0));
    }

    @Test
    public void saveCoupon() {
        CouponListFragment list = openList();
        // Saving asks for confirmation first, so the save reaches the server only after the
        // alert's confirm button.
        row(list, 1).findViewById(R.id.button_save).performClick();
        idle(200);
        click(list, R.id.alert_button_confirm);
        waitFor(() -> row(list, 1).findViewById(R.id.layout_status_mask).getVisibility() == View.VISIBLE);
        assertEquals("已領取", text(row(list, 1), R.id.text_status));
        assertEquals(19, stock(1));
        // The server records the take under the member's account with Kind set to save.
        assertEquals("save", mServer.state().object("couponTaken").getAsJsonArray("0912345678")
                .get(0).getAsJsonObject().get("Kind").getAsString());
    }

    /** The server refuses a coupon that ran out meanwhile, and a cancel of a use it no longer has. */
    @Test
    public void refusals() {
        CouponListFragment list = openList();
        // The third coupon starts out masked in the test data.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.layout_status_mask).getVisibility());
        // Emptying the first coupon's stock behind the app's back makes the next use fail on the
        // server: a Code 4 alert shows and the page does not change.
        mServer.state().list("coupons").get(0).getAsJsonObject().addProperty("Stock", 0);
        row(list, 0).findViewById(R.id.button_use).performClick();
        waitFor(() -> text(list.getView(), R.id.alert_text).contains("Code 4"));
        assertTrue(topPage() == list);

        row(list, 1).findViewById(R.id.button_use).performClick();
        CouponExchangeSuccessFragment success = waitForPage(CouponExchangeSuccessFragment.class);
        // Dropping the member's taken records leaves the cancel pointing at a use the server no
        // longer has; it answers Code 2 and the success page stays on top.
        mServer.state().object("couponTaken").remove("0912345678");
        click(success, R.id.button_cancel);
        waitFor(() -> text(success.getView(), R.id.alert_text).contains("Code 2"));
        assertTrue(topPage() == success);
    }

    @Test
    public void promotionsPage() {
        CouponListFragment list = openList();
        click(list, R.id.text_coupon);
        WebFragment web = waitForPage(WebFragment.class);
        WebView view = web.getView().findViewById(R.id.webview);
        // The link opens the server's promotions address inside the app's web page.
        assertEquals(mServer.url("hilife/web/discount/coupon"), shadowOf(view).getLastLoadedUrl());
    }

    private int stock(int index) {
        // Reads Stock from the live server state rather than from the app, so it shows what the
        // last request changed.
        return mServer.state().list("coupons").get(index).getAsJsonObject().get("Stock").getAsInt();
    }
}
