/*
 * Drives the Tools tab and the Home tab of a started app through the shared test base. Starring
 * tools adds them to Home's shortcut row until a server-side config caps the count, a
 * more-services row launches a browser view, and one tool appears only for certain accounts. The
 * helpers read titles from the Tools list adapter and from the third item of Home's list. Before a
 * holder is read, they scroll its row into view and idle so RecyclerView binds it.
 */
package com.teldevo.hi_life.feature.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.more.MoreServiceFragment;
import com.teldevo.hi_life.feature.tools.holder.ToolsItemViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

public class ToolsTest extends AppTest {

    @Test
    public void starringAToolPutsItOnHomeUpToTheConfiguredMaximum() {
        // The cap comes from the config row named MyFavorite in the server state. It is edited
        // before startApp so the app reads the lowered value of 2 when it launches.
        for (JsonElement config : mServer.state().list("config")) {
            if ("MyFavorite".equals(config.getAsJsonObject().get("ConfigName").getAsString())) {
                config.getAsJsonObject().addProperty("ConfigValue", "2");
            }
        }
        startApp();
        assertEquals("會員點數", homeTools().get(0));

        ToolsFragment tools = (ToolsFragment) clickTab(MainActivity.TAB_TOOLS);
        // The upload log size is read before the first star so the next assertion counts only the
        // row that this star adds, whatever startup already wrote.
        int logged = HiLifeApplication.instance().getDbManager().getUploadLogIO().getSize();
        star(tools, "關於我們");
        // Each star is one usage row.
        assertEquals(logged + 1, HiLifeApplication.instance().getDbManager().getUploadLogIO().getSize());
        star(tools, "APP設定");
        // With the cap at 2, this third star is refused: an alert shows and the star button is
        // left unchecked.
        star(tools, "忘記密碼");
        assertEquals("功能捷徑已達上限", ((TextView) mMain.findViewById(R.id.alert_text)).getText().toString());
        assertFalse(row(tools, "忘記密碼").getView().getFavoriteButton().isChecked());

        clickTab(MainActivity.TAB_HOME);
        // The two starred tools come before the tool that led the row at launch, in the order they
        // were starred.
        assertEquals(List.of("關於我們", "APP設定", "會員點數"), homeTools().subList(0, 3));

        clickTab(MainActivity.TAB_TOOLS);
        // Tapping a starred tool again unstars it, so only one starred tool remains ahead of the
        // former first tool.
        star(tools, "關於我們");
        clickTab(MainActivity.TAB_HOME);
        assertEquals(List.of("APP設定", "會員點數"), homeTools().subList(0, 2));
        assertFalse(homeTools().contains("關於我們"));
    }

    @Test
    public void moreServicesOpenTheBrowser() {
        startApp();
        ToolsFragment tools = (ToolsFragment) clickTab(MainActivity.TAB_TOOLS);
        // performClick returns true only when a click listener handled the tap, so this also
        // checks that the row is clickable.
        assertTrue(row(tools, "更多服務").itemView.performClick());
        MoreServiceFragment more = waitForPage(MoreServiceFragment.class);
        RecyclerView buttons = more.getView().findViewById(R.id.list_content);
        // The idle lets the service buttons bind before position 1 is fetched; an unbound position
        // has no holder to click.
        idle(100);
        buttons.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.conv-store.example/contactUs_consumer.aspx", browser.getDataString());
    }

    @Test
    public void welfareToolShowsOnlyForAccountTypesOneAndTwo() {
        startApp();
        ToolsFragment tools = (ToolsFragment) clickTab(MainActivity.TAB_TOOLS);
        // The list is reread after each login change. The tool is absent when logged out and for
        // the first account, and appears only after switching to the second account.
        assertFalse(titles(tools).contains("員工福利"));
        loginAs("0987654321", "Bb123456");
        assertFalse(titles(tools).contains("員工福利"));
        HiLifeApplication.instance().getHiLifeManager().logout();
        loginAs("0912345678", "Aa123456");
        assertTrue(titles(tools).contains("員工福利"));
    }

    /** Taps the star of a tool's row. */
    private void star(ToolsFragment tools, String title) {
        row(tools, title).getView().getFavoriteButton().performClick();
        idle(100);
    }

    /** The row of the Tools list that shows the tool, scrolled into view. */
    private ToolsItemViewHolder row(ToolsFragment tools, String title) {
        RecyclerView list = tools.getView().findViewById(R.id.list_content);
        int position = titles(tools).indexOf(title);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the row is
        // scrolled to and the layout idled first.
        list.scrollToPosition(position);
        idle(100);
        return (ToolsItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The titles of the Tools list, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(ToolsFragment tools) {
        RecyclerView list = tools.getView().findViewById(R.id.list_content);
        List<String> titles = new ArrayList<>();
        // Reads the adapter's backing item list rather than the bound views, so titles of rows
        // that are off screen are included too.
        for (ToolDetail tool : ((HBGRecyclerAdapter<?, ToolDetail>) list.getAdapter()).getItemList()) {
            titles.add(tool.getTitle());
        }
        return titles;
    }

    /** The titles on Home's favourite tool row, in order. */
    private List<String> homeTools() {
        RecyclerView list = mMain.getTabFragment(MainActivity.TAB_HOME).getView().findViewById(R.id.list_content);
        // Home's favourite shortcuts sit in the item at adapter position 2, whose first child
        // holds one slot per tool. waitFor retries until that holder is bound.
        ViewGroup slots = (ViewGroup) ((ViewGroup) waitFor(() -> list.findViewHolderForAdapterPosition(2)).itemView).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) {
            titles.add(((TextView) slots.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return titles;
    }
}
