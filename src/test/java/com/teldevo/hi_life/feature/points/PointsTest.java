/*
 * Walks the points features end to end against the fake server: the history with its income and
 * spent tabs, giving points to another member, browsing and searching the exchange catalogue, and
 * redeeming a product, with or without a store and pickup date. Most checks compare text on screen
 * with the server's state, such as the wallet total shown with thousands separators or a member's
 * point history. Helpers wait for a list to reach a row count and for the newest showing dialog,
 * because pages and dialogs appear asynchronously; a redemption is a chain of dialogs confirmed in
 * order. Refusals are checked through the server's coded message in a dialog and an unchanged
 * balance.
 */
package com.teldevo.hi_life.feature.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.data.define.HiLifeConfig;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.exchange.ExchangeDetailFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeSearchListFragment;
import com.teldevo.hi_life.feature.exchange.ExchangeSuccessFragment;
import com.teldevo.hi_life.feature.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

/** Points history, giving points and the point exchange, reached from the Tools tab. */
public class PointsTest extends AppTest {

    /** Starts the app, taps a tool (12 points, 13 exchange) and logs in at its login gate. */
    private <T extends Fragment> T openTool(int code, String phone, String password, Class<T> page) {
        // Each call starts a fresh app, so it comes first in a test; the tool tap stops at the
        // login gate and the page opens only after login.
        startApp();
        openTool(code);
        login(phone, password);
        return waitForPage(page);
    }

    /** The list once it holds that many rows, laid out. */
    private RecyclerView list(Fragment page, int id, int count) {
        RecyclerView list = page.getView().findViewById(id);
        // Waits for the exact row count, then idles so rows are laid out before row() looks them
        // up.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        idle(200);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // A row off screen has no holder; scrolling and idling lets the layout bind it, and a
        // position past the list still fails at the dereference.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle(200);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest dialog that shows. */
    private Dialog dialog() {
        return waitFor(() -> {
            // getShownDialogs keeps dialogs shown earlier and since dismissed, so the scan goes
            // newest first and takes the first still showing, or null when none shows yet.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing()) return shown.get(i);
            }
            return null;
        });
    }

    /** Reads the message of the newest dialog and taps its "確定". */
    private String confirmDialog() {
        AlertDialog dialog = (AlertDialog) dialog();
        // The message is read before the tap, because the tap dismisses the dialog; the idle lets
        // the next dialog or page appear.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(200);
        return message;
    }

    /** Taps a view of the newest dialog. */
    private void clickInDialog(int id) {
        // The 300 ms idle gives the next dialog of a chain time to show before dialog() is asked
        // again.
        dialog().findViewById(id).performClick();
        idle(300);
    }

    /** The member's point balance on the server. */
    private int points(String account) {
        // The balance comes from the fake server's state, not the screen, so tests can compare the
        // two.
        return mServer.state().object("wallets").getAsJsonObject(account).get("total_point").getAsInt();
    }

    /** Opens the points page of the first seed member once it shows the server's balance. */
    private MemberPointsFragment pointsPage() {
        MemberPointsFragment page = openTool(12, "0912345678", "Aa123456", MemberPointsFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list_content);
        // Ready when the list has the header row and more, the server holds a wallet for the
        // account, and row 0 shows that total with thousands separators, for example 1234 as
        // "1,234".
        waitFor(() -> list.getAdapter().getItemCount() > 1 && mServer.state().object("wallets").has("0912345678")
                && String.format("%,d", points("0912345678")).equals(text(row(list, 0), R.id.text_total_point)));
        return page;
    }

    /** Fills the give form and confirms the warning; returns the server's answer. */
    private String give(PointsGiveFragment page, String phone, String amount) {
        type(page, R.id.input_phone, phone);
        type(page, R.id.input_points, amount);
        type(page, R.id.input_password, "Aa123456");
        click(page, R.id.button_give);
        // The first dialog is the warning shown before sending; confirming it sends the request,
        // and the second dialog carries the server's answer, which is returned.
        assertEquals("點數贈送後即無法退還，請確認贈送訊息後再送出", confirmDialog());
        return confirmDialog();
    }

    /** Opens a product of the exchange list and taps "立即兌換" once its points show. */
    private ExchangeDetailFragment exchange(ExchangeFragment page, int position, String points) {
        // The detail page loads its product after opening, so the exchange button is tapped only
        // once the expected points text shows.
        row(page.getView().findViewById(R.id.list_content), position).performClick();
        ExchangeDetailFragment detail = waitForPage(ExchangeDetailFragment.class);
        waitFor(() -> points.equals(text(detail.getView(), R.id.text_points)));
        click(detail, R.id.button_exchange);
        return detail;
    }

    @Test
    public void historyTabsShowIncomeAndSpent() {
        MemberPointsFragment page = pointsPage();
        // Row 0 is the header with the total and the tabs, so four rows are three records, and
        // positions 1 and 3 are the first and last.
        RecyclerView list = list(page, R.id.list_content, 4);
        assertEquals("+160", text(row(list, 1), R.id.text_points));
        assertEquals("+800", text(row(list, 3), R.id.text_points));

        ((ViewGroup) row(list, 0).findViewById(R.id.layout_tab)).getChildAt(1).performClick();
        // Child 1 of the header's tab layout is the spent tab; two rows mean one record.
        list = list(page, R.id.list_content, 2);
        View spent = row(list, 1);
        assertEquals("-30", text(spent, R.id.text_points));
        // The third child of the record's item layout holds the product name at the start of its
        // value.
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) spent.findViewById(R.id.layout_item)).getChildAt(2))
                .findViewById(R.id.text_value)).getText().toString().startsWith("經典拿鐵"));
    }

    @Test
    public void givingPointsMovesThemToTheOtherMember() {
        MemberPointsFragment points = pointsPage();
        // Taken from the server before giving, so the header can be checked to drop by exactly
        // 100.
        int mine = points("0912345678");
        click(points, R.id.button_give);
        assertEquals("已成功贈送 100 點給 0987654321", give(waitForPage(PointsGiveFragment.class), "0987654321", "100"));
        waitForPage(MemberPointsFragment.class);
        RecyclerView list = points.getView().findViewById(R.id.list_content);
        // The header refreshes after the return; on the server the recipient's newest history
        // entry is +100.
        waitFor(() -> String.format("%,d", mine - 100).equals(text(row(list, 0), R.id.text_total_point)));
        JsonArray theirs = mServer.state().object("pointHistory").getAsJsonArray("0987654321");
        assertEquals(100, theirs.get(theirs.size() - 1).getAsJsonObject().get("changes").getAsInt());

        ((ViewGroup) row(list, 0).findViewById(R.id.layout_tab)).getChildAt(1).performClick();
        // The spent tab now has the header and two records, with the gift's -100 at position 1.
        assertEquals("-100", text(row(list(points, R.id.list_content, 3), 1), R.id.text_points));
    }

    @Test
    public void givingIsRefusedForAnEmptyFieldAnUnknownPhoneOrTooFewPoints() {
        click(pointsPage(), R.id.button_give);
        int mine = points("0912345678");
        PointsGiveFragment page = waitForPage(PointsGiveFragment.class);
        click(page, R.id.button_give);
        // An empty form is refused on the device before any request, with the phone prompt from
        // the app's strings.
        assertEquals(page.getString(R.string.msg_plz_write_phone_number), confirmDialog());
        // An unknown phone gets code 3; asking one point more than the balance, say 501 of 500,
        // gets code 4 quoting the balance, and neither changes it.
        assertEquals("Code 3: 查無此會員，請確認受贈人手機號碼", give(page, "0900000000", "10"));
        assertEquals("Code 4: 您的點數不足，目前擁有 " + mine + " 點", give(page, "0987654321", String.valueOf(mine + 1)));
        assertEquals(mine, points("0912345678"));
    }

    @Test
    public void browsingByCategoryAndSearching() {
        ExchangeFragment page = openTool(13, "0912345678", "Aa123456", ExchangeFragment.class);
        list(page, R.id.list_content, 4);
        // The header shows the server balance inside the same formatted sentence.
        waitFor(() -> String.format("您目前擁有:%,dHi點", points("0912345678")).equals(text(page.getView(), R.id.text_points)));
        RecyclerView categories = list(page, R.id.list_type_hor, 4);
        assertEquals("飲品", ((TextView) row(categories, 1)).getText().toString());
        // Picking category 1 narrows the products to two.
        row(categories, 1).performClick();
        RecyclerView products = list(page, R.id.list_content, 2);
        assertEquals("經典拿鐵(中杯)", text(row(products, 0), R.id.text_title));

        // The right radio switches to a second set of two products; search opens its own page,
        // where the keyword leaves one product with its price.
        page.getView().findViewById(R.id.radio_right).performClick();
        list(page, R.id.list_content, 2);
        click(page, R.id.button_search);
        ExchangeSearchListFragment search = waitForPage(ExchangeSearchListFragment.class);
        type(search, R.id.input_keyword, "咖啡");
        click(search, R.id.button_search);
        RecyclerView found = list(search, R.id.list_content, 1);
        assertEquals("精品咖啡豆", text(row(found, 0), R.id.text_title));
        assertEquals("199", text(row(found, 0), R.id.text_money));
    }

    @Test
    public void redeemingForPointsShowsSuccessLowerBalanceAndHistory() {
        MemberPointsFragment points = pointsPage();
        int start = points("0912345678");
        click(points, R.id.button_exchange);
        ExchangeFragment page = waitForPage(ExchangeFragment.class);
        list(page, R.id.list_content, 4);
        // Product 0 costs 30 points. The chain is the amount picker confirmed at 1, the exchange
        // dialog, whose cost line shows 30 points and no extra money, then the final confirm.
        exchange(page, 0, "30");
        clickInDialog(R.id.button_confirm);   // the amount picker: 1
        clickInDialog(R.id.button_exchange);  // the exchange dialog
        assertEquals("兌換後將扣除Hi點30點加價0元", text(dialog().getWindow().getDecorView(), R.id.text_cost));
        clickInDialog(R.id.button_confirm);

        ExchangeSuccessFragment success = waitForPage(ExchangeSuccessFragment.class);
        // The success page shows the points spent, and its last item row the balance left, start -
        // 30.
        assertEquals("30", text(success.getView(), R.id.text_points));
        ViewGroup items = success.getView().findViewById(R.id.layout_item);
        assertEquals(String.valueOf(start - 30), text(items.getChildAt(items.getChildCount() - 1), R.id.text_value));
        // Exchanging again leads back to the detail page; backing out reaches the list, whose
        // header must now show the lower balance.
        click(success, R.id.text_again);
        waitForPage(ExchangeDetailFragment.class).onBackPressed();
        waitForPage(ExchangeFragment.class);
        waitFor(() -> String.format("您目前擁有:%,dHi點", start - 30).equals(text(page.getView(), R.id.text_points)));

        page.onBackPressed();
        // Back on the points page the total and the spent tab both show the redemption; the
        // record's fifth item row holds the exchange number the server issued.
        waitForPage(MemberPointsFragment.class);
        RecyclerView list = points.getView().findViewById(R.id.list_content);
        waitFor(() -> String.format("%,d", start - 30).equals(text(row(list, 0), R.id.text_total_point)));
        ((ViewGroup) row(list, 0).findViewById(R.id.layout_tab)).getChildAt(1).performClick();
        ViewGroup record = row(list(points, R.id.list_content, 3), 1).findViewById(R.id.layout_item);
        assertEquals("-30", text(row(list, 1), R.id.text_points));
        assertEquals("EX00000001", text(record.getChildAt(4), R.id.text_value));
    }

    @Test
    public void preorderPicksAStoreAndADate() {
        ExchangeFragment page = openTool(13, "0912345678", "Aa123456", ExchangeFragment.class);
        list(page, R.id.list_content, 4);
        exchange(page, 3, "120");
        // Read after the detail page opens but before any confirm, so the last check sees exactly
        // the 120 points of product 3.
        int start = points("0912345678");
        clickInDialog(R.id.button_confirm);
        // Tapping the store field starts another activity, caught next as the application's next
        // started intent.
        clickInDialog(R.id.text_store);

        // The store picker (tool -100) loads the store list; choosing a store opens URL_STORE_CONFIRM.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs the picker up to resume, so its WebView loads the store list for exchanges.
        ActivityController<StoreListWebActivity> store = Robolectric.buildActivity(StoreListWebActivity.class, picker).setup();
        WebView web = store.get().findViewById(R.id.webview);
        assertEquals(mServer.url("hilife/web/store_list?type=exchange"), shadowOf(web).getLastLoadedUrl());
        // Feeding the confirm URL to the WebViewClient makes the picker finish with the chosen
        // store as its result, and receiveResult hands that result to MainActivity as the system
        // would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                HiLifeConfig.ApiProperty.URL_STORE_CONFIRM + "?storeid=1002&storename=西門門市");
        assertTrue(store.get().isFinishing());
        shadowOf(mMain).receiveResult(picker, Activity.RESULT_OK, shadowOf(store.get()).getResultIntent());
        idle(300);

        // The dialog now shows the store; the date field opens a picker whose confirm takes the
        // first date, then the exchange and final confirm place the order.
        assertEquals("西門門市", text(dialog().getWindow().getDecorView(), R.id.text_store));
        clickInDialog(R.id.text_date);
        clickInDialog(R.id.button_confirm);   // the first pickup date
        clickInDialog(R.id.button_exchange);
        clickInDialog(R.id.button_confirm);
        ExchangeSuccessFragment success = waitForPage(ExchangeSuccessFragment.class);
        ViewGroup items = success.getView().findViewById(R.id.layout_item);
        // The third item row of the success page repeats the store, and the server balance is down
        // by 120.
        assertEquals("西門門市", text(items.getChildAt(2), R.id.text_value));
        assertEquals(start - 120, points("0912345678"));
    }

    @Test
    public void redeemingIsRefusedOutOfStockOrForTooFewPoints() {
        // The second seed member, with its own password, has fewer points than product 0 costs.
        ExchangeFragment page = openTool(13, "0987654321", "Bb123456", ExchangeFragment.class);
        list(page, R.id.list_content, 4);
        page.getView().findViewById(R.id.radio_right).performClick();
        list(page, R.id.list_content, 2);
        row(page.getView().findViewById(R.id.list_content), 1).performClick();
        ExchangeDetailFragment soldOut = waitForPage(ExchangeDetailFragment.class);
        // On the second product set, position 1 is out of stock: its exchange button shows the
        // empty-stock string from the app's strings.
        waitFor(() -> soldOut.getString(R.string.n_products_is_empty).equals(text(soldOut.getView(), R.id.button_exchange)));
        soldOut.onBackPressed();

        // Product 0 costs 200; the dialogs go through, and the server refuses with code 4 quoting
        // this member's balance.
        exchange(waitForPage(ExchangeFragment.class), 0, "200");
        clickInDialog(R.id.button_confirm);
        clickInDialog(R.id.button_exchange);
        clickInDialog(R.id.button_confirm);
        assertEquals("Code 4: 您的點數不足，目前擁有 " + points("0987654321") + " 點", confirmDialog());
    }
}
