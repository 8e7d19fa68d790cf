/*
 * Walks the stamp-campaign tool (function code 81) against the test server. It covers the campaign
 * lists, a campaign's detail and notes, redeeming a commodity at a picked store, the history, and
 * a redeem the server refuses. The helpers chain as openStamps, then openCase, then openProduct,
 * each waiting until its page's data has loaded. item scrolls a row into place before taking its
 * view, and find locates the alert views inside a page's own view tree. card reads and edits the
 * member's stamp card in the server state, so a test can change the balance without the page
 * knowing.
 */
package com.teldevo.hi_life.feature.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.activity.StoreListWebActivity;
import com.teldevo.hi_life.custom.alert.HBGStampConfirmAlert;
import com.teldevo.hi_life.custom.alert.HBGStampNoticeAlert;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

public class StampTest extends AppTest {

    /** Opens tool 81 from the Tools tab, logs in at its gate and waits for the joined campaigns. */
    private StampFragment openStamps() {
        startApp();
        Fragment tools = clickTab(MainActivity.TAB_TOOLS);
        RecyclerView toolList = tools.getView().findViewById(R.id.list_content);
        HBGRecyclerAdapter<?, ?> adapter = (HBGRecyclerAdapter<?, ?>) toolList.getAdapter();
        // Tools are matched by function code rather than by position; if none has code 81, nothing
        // is clicked and no stamp page opens.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((ToolDetail) adapter.getItem(i)).getFunctionCode() == 81) {
                item(toolList, i).performClick();
                break;
            }
        }
        login("0912345678", "Aa123456");
        StampFragment stamps = waitForPage(StampFragment.class);
        // list(stamps) is looked up again on every poll; the adapter may still be null right after
        // the page appears, hence the null check.
        waitFor(() -> list(stamps).getAdapter() != null && list(stamps).getAdapter().getItemCount() > 0);
        idle(200);
        return stamps;
    }

    private RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.list_content);
    }

    private View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so the row is
        // scrolled to and given time first; a null holder would throw a NullPointerException on
        // the next line.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void campaignLists() {
        StampFragment stamps = openStamps();
        assertEquals(2, list(stamps).getAdapter().getItemCount());
        assertEquals("夏日集點送好禮", text(item(list(stamps), 0), R.id.textTitle));
        assertEquals("12章", text(item(list(stamps), 0), R.id.textDecValue2));
        assertEquals("活動已結束", text(item(list(stamps), 1), R.id.textDecTitle3));
        stamps.getView().findViewById(R.id.radio_right).performClick();
        // The count and the first title are polled together, so the check passes only once the
        // second tab's rows are bound.
        waitFor(() -> list(stamps).getAdapter().getItemCount() == 2
                && "咖啡集點活動".equals(text(item(list(stamps), 0), R.id.textTitle)));
    }

    /** Opens the nth campaign of the list on screen and waits for its commodities. */
    private StampDetailFragment openCase(StampFragment stamps, int position) {
        item(list(stamps), position).performClick();
        StampDetailFragment detail = waitForPage(StampDetailFragment.class);
        waitFor(() -> list(detail).getAdapter().getItemCount() > 0);
        idle(200);
        return detail;
    }

    /** Opens the nth commodity of a campaign and waits for its detail. */
    private StampProductFragment openProduct(StampDetailFragment detail, int position) {
        // The exchange label inside the row is what gets clicked to open the commodity.
        item(list(detail), position).findViewById(R.id.textExchange).performClick();
        StampProductFragment product = waitForPage(StampProductFragment.class);
        // An empty points label means the commodity's detail has not loaded yet.
        waitFor(() -> !text(product.getView(), R.id.textPoints).isEmpty());
        idle(200);
        return product;
    }

    /** Clicks a button of the alert a page shows (HBGStampConfirmAlert or HBGStampNoticeAlert). */
    private void clickAlert(Fragment page, Class<? extends View> alertClass, int id) {
        View alert = find(page.getView(), alertClass);
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(alert.findViewById(id).performClick());
        idle(100);
    }

    private View find(View view, Class<? extends View> cls) {
        // Depth-first, and the first match wins; isShown skips alerts that are hidden or sit
        // inside a hidden parent, so null means no such alert is visible.
        if (cls.isInstance(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailAndNotes() {
        StampFragment stamps = openStamps();
        StampDetailFragment detail = openCase(stamps, 0);
        assertEquals("夏日集點送好禮", text(detail.getView(), R.id.textTitle));
        View joined = detail.getView().findViewById(R.id.includeJoined);
        assertEquals(View.VISIBLE, joined.getVisibility());
        assertEquals("12章", text(joined, R.id.textDecValue1));
        assertEquals(2, list(detail).getAdapter().getItemCount());
        click(detail, R.id.textHowTo);
        // The notice alert and its text arrive separately, so each is waited for.
        waitFor(() -> find(detail.getView(), HBGStampNoticeAlert.class) != null);
        View notice = find(detail.getView(), HBGStampNoticeAlert.class);
        waitFor(() -> text(notice, R.id.textContent).contains("單筆消費滿50元"));
        clickAlert(detail, HBGStampNoticeAlert.class, R.id.alert_button_cancel);
        click(detail, R.id.layoutNoticeBotton);
        // find is repeated on each poll, so the alert opened for this second note is looked up
        // afresh.
        waitFor(() -> text(find(detail.getView(), HBGStampNoticeAlert.class), R.id.textContent).contains("兌換後無法取消"));

        // Not joined: a campaign above the member's grade offers the upgrade instead of a card.
        detail.finish();
        // finish pops the detail page; the list page must be on top again before its tab is
        // switched.
        waitFor(() -> topPage() == stamps);
        stamps.getView().findViewById(R.id.radio_right).performClick();
        waitFor(() -> list(stamps).getAdapter().getItemCount() == 2);
        StampDetailFragment other = openCase(stamps, 1);
        assertEquals("金卡會員限定集點", text(other.getView(), R.id.textTitle));
        assertEquals(View.VISIBLE, other.getView().findViewById(R.id.textUpgradeButton).getVisibility());
        assertEquals(View.GONE, other.getView().findViewById(R.id.includeCollectPoints).getVisibility());
        click(other, R.id.textUpgradeButton);
        assertTrue(webActivityPage().contains("金卡會員於門市消費可享點數加倍"));
    }

    @Test
    public void redeemAtStoreAndHistory() throws Exception {
        StampProductFragment product = openProduct(openCase(openStamps(), 0), 0);
        assertEquals("限量保溫瓶", text(product.getView(), R.id.textTitle));
        assertEquals("12章", text(product.getView(), R.id.textPoints));
        click(product, R.id.textConfirmButton);
        StampProductStep2Fragment step2 = waitForPage(StampProductStep2Fragment.class);
        click(step2, R.id.layout_store);

        // The store picker loads tool -103's page; the page opens URL_STORE_CONFIRM for the store tapped.
        ShadowActivity.IntentForResult picker = shadowOf(mMain).getNextStartedActivityForResult();
        StoreListWebActivity activity = Robolectric.buildActivity(StoreListWebActivity.class, picker.intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(mServer.url("hilife/web/store_list?type=stamp"), url);
        // The page is fetched and its first link taken as the store the user taps; the link comes
        // from HTML, so &amp; is turned back into & before it is passed on.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(url));
        assertTrue(link.find());
        // Calling the WebView client's shouldOverrideUrlLoading simulates the tap; the activity
        // must then finish with a result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&"));
        assertTrue(activity.isFinishing());
        // Hands the picker's result to the main activity as the system would, which fills in the
        // store on the step-2 page.
        shadowOf(mMain).receiveResult(picker.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle(200);
        // The store number and name are shown with two spaces between them.
        assertEquals("1001  台北車站門市", text(step2.getView(), R.id.text_shop));

        click(step2, R.id.textConfirmButton);
        clickAlert(step2, HBGStampConfirmAlert.class, R.id.textConfirmButton);
        waitFor(() -> product.getView().findViewById(R.id.layoutFinishView).getVisibility() == View.VISIBLE);
        // The server's card records the redeem in RedeemedNum.
        assertEquals(5, card("ST01").get("RedeemedNum").getAsInt());

        click(product, R.id.button_toolbar_right);
        StampHistoryFragment history = waitForPage(StampHistoryFragment.class);
        waitFor(() -> list(history).getAdapter().getItemCount() == 2);
        assertEquals("限量保溫瓶", text(item(list(history), 0), R.id.textTitle));
        assertEquals("夏日集點送好禮", text(item(list(history), 0), R.id.textActTitle));
    }

    /** The server refuses when the stamps left are too few; the page then shows the new balance and stays refused. */
    @Test
    public void refusedWhenStampsTooFew() {
        StampProductFragment product = openProduct(openCase(openStamps(), 0), 1);
        assertEquals("環保購物袋", text(product.getView(), R.id.textTitle));
        // Raising RedeemedNum on the server after the page has loaded makes the server see fewer
        // stamps than the page shows, so the confirmation is refused.
        card("ST01").addProperty("RedeemedNum", 10);
        click(product, R.id.textConfirmButton);
        clickAlert(product, HBGStampConfirmAlert.class, R.id.textConfirmButton);
        waitFor(() -> text(find(product.getView(), HBGStampConfirmAlert.class), R.id.textTitle).equals("糟糕！超過兌換上限"));
        clickAlert(product, HBGStampConfirmAlert.class, R.id.textConfirmButton);
        // Dismissing the refusal reloads the balance, and the confirm label then changes to the
        // insufficient-stamps text.
        waitFor(() -> text(product.getView(), R.id.textPoints).equals("2章"));
        assertEquals(product.getString(R.string.n_stamp_insufficient_points_to_redeem), text(product.getView(), R.id.textConfirmButton));
        // A further tap opens no confirmation, and the refused attempt leaves the member's redeem
        // list on the server at one entry.
        product.getView().findViewById(R.id.textConfirmButton).performClick();
        idle(200);
        assertNull(find(product.getView(), HBGStampConfirmAlert.class));
        assertEquals(1, mServer.state().object("stampRedeems").getAsJsonArray("0912345678").size());
    }

    /**
     * Looks up one of the member's stamp cards by card number in the server state.
     */
    private JsonObject card(String no) {
        return mServer.state().object("stampCards").getAsJsonObject("0912345678").getAsJsonObject(no);
    }
}
