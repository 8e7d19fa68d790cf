/*
 * Drives the news list and the message centre through the running app under Robolectric, checking
 * both the screen and the fake server's state. Each test starts the app, reaches a page by taps,
 * and waits for asynchronous loads before it asserts row counts, titles, unread badges or loaded
 * web URLs. The message helpers read the server's messages list, where each message has an IDX and
 * a read map keyed by account, so a test can see whether the app reported a read. Deletions are
 * checked on screen, in the app's local delete table, and again after the app starts anew.
 */
package com.teldevo.hi_life.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.data.detail.NewsDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.web.WebFragment;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.detail.MessageCenterDetail;
import com.teldevo.hi_life.feature.notification.NotificationListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

public class NewsTest extends AppTest {

    /** Taps row i of a list, as a finger would. */
    static void clickRow(RecyclerView list, int i) {
        // performClick returns true only when a click listener ran, so the assertion fails for a
        // row that has none.
        assertTrue(row(list, i).performClick());
    }

    /** Row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        // scrollToPosition only requests a scroll, so the explicit measure and layout at a
        // phone-sized 1080 by 1920 run the layout pass now and the holder for i exists when asked
        // for; a position that still has no holder fails the test at the dereference.
        list.scrollToPosition(i);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void newsByType() {
        startApp();
        // Tool 14 opens the news list, as the wait for NewsListFragment confirms.
        openTool(14);
        NewsListFragment page = waitForPage(NewsListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list_content);
        // Row 0 carries the type tabs, so the three rows are the tab row plus two news items, and
        // getItem(1) is the first news item.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        HBGRecyclerAdapter<?, ?> adapter = (HBGRecyclerAdapter<?, ?>) list.getAdapter();
        assertEquals("集點卡新活動開跑", ((NewsDetail) adapter.getItem(1)).getTitle());

        // the second type: only its news
        RecyclerView tabs = row(list, 0).findViewById(R.id.list_tab);
        // Position 1 of the nested tab list picks the second type; after the idle the adapter
        // holds the tab row plus that type's one news item, hence 2.
        clickRow(tabs, 1);
        idle(100);
        assertEquals(2, adapter.getItemCount());
        assertEquals("系統維護公告", ((NewsDetail) adapter.getItem(1)).getTitle());

        // a news item opens its page
        clickRow(list, 1);
        // Tapping the news row opens a WebFragment whose WebView last loaded that item's page on
        // the fake server, here item 3.
        WebFragment web = waitForPage(WebFragment.class);
        assertEquals(mServer.url("hilife/web/news/3"), shadowOf(web.getView().<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The message with the IDX in the server's state. */
    private JsonObject message(int idx) {
        // Linear scan of the server's messages; an unknown IDX throws AssertionError so the
        // calling test fails with the IDX in its message.
        for (JsonElement item : mServer.state().list("messages")) {
            if (item.getAsJsonObject().get("IDX").getAsInt() == idx) return item.getAsJsonObject();
        }
        throw new AssertionError("no message " + idx);
    }

    private boolean readBy(int idx, String account) {
        // A missing key in the read map counts as unread, so readBy stays false until the app
        // reports a read for that account.
        JsonElement read = message(idx).getAsJsonObject("read").get(account);
        return read != null && read.getAsBoolean();
    }

    /** Taps a tab button (a radio button: it has no click listener of its own). */
    private void tab(NotificationListFragment page, int id) {
        page.getView().findViewById(id).performClick();
        // The idle lets the list refilter before the caller counts rows.
        idle(100);
    }

    private void search(NotificationListFragment page, String keyword) {
        // Opens the keyword alert, types into its input and confirms; an empty keyword clears the
        // filter, which messageCentre relies on.
        click(page, R.id.image_search);
        type(page, priv.liten.v3_hbg_widget.R.id.alert_input, keyword);
        click(page, priv.liten.v3_hbg_widget.R.id.alert_button_confirm);
    }

    private NotificationListFragment openMessageCentre() {
        // Taps the bell on whatever page is on top, then waits for at least one row so callers
        // don't race the load.
        click(topPage(), R.id.image_notification);
        NotificationListFragment page = waitForPage(NotificationListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void messageCentre() {
        startApp();
        loginAs("0912345678", "Aa123456");
        NotificationListFragment page = openMessageCentre();
        RecyclerView list = page.getView().findViewById(R.id.list_content);
        HBGRecyclerAdapter<?, MessageCenterDetail> adapter = (HBGRecyclerAdapter<?, MessageCenterDetail>) list.getAdapter();
        TextView eventTab = page.getView().findViewById(R.id.button_event);
        TextView eventUnread = page.getView().findViewById(R.id.text_event_new);
        assertEquals("活動", eventTab.getText().toString());
        // The centre opens on the event tab: three event messages, all unread for this account, so
        // the badge reads 3.
        assertEquals(3, adapter.getItemCount());
        assertEquals("3", eventUnread.getText().toString());

        // tabs
        tab(page, R.id.button_member);
        // The member tab holds one message; switching back restores the three event ones.
        assertEquals(1, adapter.getItemCount());
        assertEquals("會員資料更新提醒", adapter.getItem(0).getTitle());
        tab(page, R.id.button_event);
        assertEquals(3, adapter.getItemCount());

        // search
        search(page, "咖啡");
        // The keyword leaves one event message, IDX 101, as the read and delete checks below show.
        assertEquals(1, adapter.getItemCount());

        // open: the page of the message, read on the server
        assertTrue(row(list, 0).findViewById(R.id.layout_item).performClick());
        // Tapping the row's item layout opens its web page and has the app report the read; the
        // wait polls the server until IDX 101 is read for this account, and the event badge drops
        // from 3 to 2.
        WebFragment web = waitForPage(WebFragment.class);
        assertEquals(mServer.url("hilife/web/news/2"), shadowOf(web.getView().<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        waitFor(() -> readBy(101, "0912345678"));
        assertEquals("2", eventUnread.getText().toString());
        click(web, R.id.button_back);

        // delete: gone from the search result and from its tab
        assertTrue(row(list, 0).findViewById(R.id.button_delete).performClick());
        // Deleting the only hit empties the search result; clearing the search shows the event tab
        // less the deleted one, 3 - 1 = 2, and the local delete table holds 101.
        assertEquals(0, adapter.getItemCount());
        search(page, "");
        assertEquals(2, adapter.getItemCount());
        assertTrue(HiLifeApplication.instance().getDbManager().getNotificationDeleteIO().selectAll().contains(101));

        // a second one: both stay gone when the centre opens again, and after a new start
        int second = adapter.getItem(0).getIDX(), kept = 102 + 103 - second;
        assertTrue(row(list, 0).findViewById(R.id.button_delete).performClick());
        click(page, R.id.button_back);
        // Checked once after reopening and again after startApp, so the deletion must last in
        // local storage, not only in the adapter.
        assertOnlyKept(openMessageCentre(), kept);
        startApp();
        assertOnlyKept(openMessageCentre(), kept);
    }

    /** The event tab lists just the one message not deleted; the member tab keeps its own. */
    private void assertOnlyKept(NotificationListFragment page, int idx) {
        // Relies on the centre opening on the event tab; the member tab's one message is not
        // touched by event deletions.
        HBGRecyclerAdapter<?, MessageCenterDetail> adapter = (HBGRecyclerAdapter<?, MessageCenterDetail>) page.<RecyclerView>findViewById(R.id.list_content).getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(idx, (int) adapter.getItem(0).getIDX());
        tab(page, R.id.button_member);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void markAllReadPersistsPerAccount() {
        startApp();
        loginAs("0912345678", "Aa123456");
        NotificationListFragment page = openMessageCentre();
        click(page, R.id.image_all_read);
        // All three event messages must be read on the server for this account, while 201 stays
        // unread and another account's flag for 101 stays false, so the mark is per account.
        waitFor(() -> readBy(101, "0912345678") && readBy(102, "0912345678") && readBy(103, "0912345678"));
        assertEquals(View.GONE, page.getView().findViewById(R.id.text_event_new).getVisibility());
        assertFalse(readBy(201, "0912345678"));
        assertFalse(readBy(101, "0987654321"));

        // opened again, the page shows what the server keeps
        click(page, R.id.button_back);
        // Reopening reloads from the server, so a read first item and a hidden event badge show
        // the state lasted; the member badge still counts its one unread message.
        page = openMessageCentre();
        HBGRecyclerAdapter<?, MessageCenterDetail> adapter = (HBGRecyclerAdapter<?, MessageCenterDetail>) page.<RecyclerView>findViewById(R.id.list_content).getAdapter();
        assertTrue(adapter.getItem(0).isRead());
        assertEquals(View.GONE, page.getView().findViewById(R.id.text_event_new).getVisibility());
        assertEquals("1", page.<TextView>findViewById(R.id.text_member_new).getText().toString());
    }
}
