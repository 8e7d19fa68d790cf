/*
 * Checks the home tab: the dashboard figures before and after login, each tappable block opening
 * its target, the unread badge count, batched upload of usage rows, and logout once the server
 * revokes the token. Tests read the dashboard through the home list's adapter items, whose first
 * item is the wallet detail, and reach row views through holderOf, which waits until a row is
 * bound. back pops the current tab's child stack to return to home between checks.
 */
package com.teldevo.hi_life.feature.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.custom.button.HBGAutoPlayButton;
import com.teldevo.hi_life.data.detail.BlockDetail;
import com.teldevo.hi_life.data.detail.WalletDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.membership_card.MembershipCardFragment;
import com.teldevo.hi_life.feature.news.NewsListFragment;
import com.teldevo.hi_life.feature.points.MemberPointsFragment;
import com.teldevo.hi_life.feature.web.WebFragment;
import com.teldevo.hi_life.manager.DbManager;

import org.junit.Test;

import java.util.List;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

public class HomeTest extends AppTest {

    @Test
    public void dashboardShowsWalletAndGradeOnlyWhenLoggedIn() {
        startApp();
        HomeFragment home = (HomeFragment) topPage();
        // Logged out, the money field shows a placeholder, the grade is empty and no block items
        // are listed.
        assertEquals("一", text(home, R.id.text_money));
        assertEquals("", wallet(home).getGrade());
        assertTrue(items(home).stream().noneMatch(item -> item instanceof BlockDetail));

        loginAs("0912345678", "Aa123456");
        // After login the figures come from the server for this member; the changing ones are
        // waited for because they load after the login.
        waitFor(() -> "350".equals(text(home, R.id.text_money)));
        assertEquals("(1280點)", text(home, R.id.text_points));
        assertEquals("2", text(home, R.id.text_voucher));
        assertEquals("3", text(home, R.id.text_coupon));
        waitFor(() -> "2".equals(wallet(home).getGrade()));
        waitFor(() -> items(home).stream().anyMatch(item -> item instanceof BlockDetail));
    }

    @Test
    public void favouriteToolBannerPromoCardAndBarMessageOpenTheirTargets() {
        startApp();
        HomeFragment home = (HomeFragment) topPage();
        loginAs("0912345678", "Aa123456");
        // The third home row holds the favourite tools, and slot picks the one with the news
        // title; performClick returns true only when a click listener ran.
        assertTrue(slot(holderOf(home, 2), "最新消息").performClick());
        waitForPage(NewsListFragment.class);
        back();

        View banner = holderOf(home, 1);
        banner.findViewById(R.id.button_next).performClick();
        idle(100);
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, which is used here
        // to reach the second banner.
        RecyclerView pages = (RecyclerView) ((ViewPager2) banner.findViewById(R.id.page_image)).getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(1)).itemView.performClick();
        WebView page = waitForPage(WebFragment.class).getView().findViewById(R.id.webview);
        assertEquals(mServer.url("hilife/web/event/summer"), shadowOf(page).getLastLoadedUrl());
        back();

        home.getView().findViewById(R.id.layout_float).performClick();
        WebView promo = waitForPage(WebFragment.class).getView().findViewById(R.id.webview);
        assertEquals(mServer.url("hilife/web/discount/coupon"), shadowOf(promo).getLastLoadedUrl());
        back();

        home.getView().findViewById(R.id.button_member_card).performClick();
        waitForPage(MembershipCardFragment.class);
        back();

        // The bar turns every 5 s: the message it shows when tapped is the one that opens.
        HBGAutoPlayButton bar = home.getView().findViewById(R.id.text_title_bar);
        int shown = bar.getPosition();
        bar.performClick();
        // Position 0 opens the points page; any other message opens the welcome event page.
        if (shown == 0) {
            waitForPage(MemberPointsFragment.class);
        } else {
            WebView barPage = waitForPage(WebFragment.class).getView().findViewById(R.id.webview);
            assertEquals(mServer.url("hilife/web/event/welcome"), shadowOf(barPage).getLastLoadedUrl());
        }
    }

    @Test
    public void unreadBadgeCountsTheMembersUnreadMessages() {
        // Replaces the server's messages with four: one for everyone, one for this member, one for
        // another member, and one for everyone that this member has already read.
        mServer.state().remove("messages");
        JsonArray messages = mServer.state().list("messages");
        messages.add(message(1, null, null));
        messages.add(message(2, "0912345678", null));
        messages.add(message(3, "0987654321", null));
        messages.add(message(4, null, "0912345678"));
        startApp();
        HomeFragment home = (HomeFragment) topPage();
        assertEquals(View.GONE, home.getView().findViewById(R.id.text_unread).getVisibility());

        loginAs("0912345678", "Aa123456");
        // This member has two unread messages: the one for everyone and its own.
        waitFor(() -> "2".equals(text(home, R.id.text_unread)));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.text_unread).getVisibility());
    }

    @Test
    public void usageRowsReachTheServerOnceTwentyAreQueued() {
        startApp();
        HomeFragment home = (HomeFragment) topPage();
        DbManager.UploadLogIO rows = HiLifeApplication.instance().getDbManager().getUploadLogIO();
        View next = holderOf(home, 1).findViewById(R.id.button_next);
        // Each banner tap queues one usage row; the loop stops one short of twenty.
        while (rows.getSize() < 19) {
            next.performClick();
        }
        // Leaving the tab and coming back gives the app a chance to upload, but with nineteen rows
        // nothing is sent.
        clickTab(MainActivity.TAB_TOOLS);
        clickTab(MainActivity.TAB_HOME);
        assertEquals(0, mServer.state().list("statistics").size());

        next.performClick();
        clickTab(MainActivity.TAB_TOOLS);
        clickTab(MainActivity.TAB_HOME);
        JsonArray sent = mServer.state().list("statistics");
        // The twentieth row sends all twenty, and after that the local queue empties.
        waitFor(() -> sent.size() == 20);
        JsonObject row = sent.get(0).getAsJsonObject();
        assertEquals("Banner", row.get("FunctionType").getAsString());
        assertEquals(1, row.get("OPType").getAsInt());
        waitFor(() -> rows.getSize() == 0);
    }

    @Test
    public void memberLoggedInElsewhereIsAskedToLogInAgain() {
        startApp();
        loginAs("0912345678", "Aa123456");
        // Revoking the token on the server acts as a login from elsewhere.
        mServer.state().revokeToken(HiLifeApplication.instance().getHiLifeManager().getLoginUser().getToken());
        clickTab(MainActivity.TAB_TOOLS);
        clickTab(MainActivity.TAB_HOME);
        // The next request with the old token makes the app drop its login user.
        waitFor(() -> HiLifeApplication.instance().getHiLifeManager().getLoginUser() == null);

        startApp();
        // On the next start the login page opens showing the repeat-login notice.
        waitForPage(MemberLoginFragment.class);
        assertEquals(mMain.getString(R.string.msg_because_repeat_login_your_account_has_been_logout),
                ((TextView) mMain.findViewById(R.id.alert_text)).getText().toString());
    }

    /**
     * An account limits the message to that member; read holds a true flag for each account that
     * has read it, and stays empty otherwise.
     */
    private static JsonObject message(int idx, String account, String readBy) {
        JsonObject message = new JsonObject();
        message.addProperty("IDX", idx);
        message.addProperty("Title", "訊息" + idx);
        if (account != null) message.addProperty("account", account);
        JsonObject read = new JsonObject();
        if (readBy != null) read.addProperty(readBy, true);
        message.add("read", read);
        return message;
    }

    private void back() {
        // Pops the child stack of the tab now showing, where pages opened from home are pushed.
        mMain.getTabFragment(mMain.mTab).getChildFragmentManager().popBackStack();
        idle(300);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(HomeFragment home) {
        RecyclerView list = home.getView().findViewById(R.id.list_content);
        // Unchecked cast: the home list's adapter is an HBGRecyclerAdapter, and getItemList
        // exposes its items.
        return ((HBGRecyclerAdapter<?, Object>) list.getAdapter()).getItemList();
    }

    private static WalletDetail wallet(HomeFragment home) {
        // The wallet detail is the list's first item.
        return (WalletDetail) items(home).get(0);
    }

    private View holderOf(HomeFragment home, int position) {
        RecyclerView list = home.getView().findViewById(R.id.list_content);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    /** The favourite slot of the Home tool row that shows the title. */
    private static View slot(View toolRow, String title) {
        // The tool row's first child holds the slots; the method returns null when no slot shows
        // the title.
        ViewGroup slots = (ViewGroup) ((ViewGroup) toolRow).getChildAt(0);
        for (int i = 0; i < slots.getChildCount(); i++) {
            TextView name = slots.getChildAt(i).findViewById(R.id.text_name);
            if (title.equals(name.getText().toString())) return slots.getChildAt(i);
        }
        return null;
    }

    private static String text(HomeFragment home, int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }
}
