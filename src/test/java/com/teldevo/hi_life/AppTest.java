package com.teldevo.hi_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.teldevo.hi_life.custom.fragment.HiLifeTabFragment;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.member.MemberLoginFragment;
import com.teldevo.hi_life.feature.web.WebActivity;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;

import stubs.backend.BackendServer;

/**
 * Base of the app's tests: the stand-in backend from its seed, the app started at its launcher as a
 * device would, and waits for what the app's background calls bring back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer mServer;
    protected ActivityController<WelcomeActivity> mWelcome;
    protected MainActivity mMain;

    @Before
    public void startServer() {
        mServer = BackendServer.start();
        mServer.reset();
    }

    /**
     * Runs the main looper while real time passes, so the app's HTTP calls (on background threads)
     * come back; the looper's clock moves on too, so posted delays run.
     */
    protected void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Idles until the value is non-null (and not false), at most 30 s.
     *
     * @return the value
     */
    protected <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /**
     * Launches WelcomeActivity and lets the start run to the main screen: the merge call, a floating
     * notice closed when the server has one, then MainActivity with its first tab.
     */
    protected MainActivity startApp() {
        mWelcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = waitFor(() -> {
            View floating = mWelcome.get().findViewById(R.id.view_floating);
            if (floating != null && floating.getVisibility() == View.VISIBLE) {
                floating.findViewById(R.id.button_floating_close).performClick();
            }
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        mMain = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(300);
        return mMain;
    }

    /** Taps a bottom tab (MainActivity.TAB_*). */
    protected HiLifeTabFragment clickTab(int tab) {
        mMain.setTab(tab);
        idle(300);
        return mMain.getTabFragment(tab);
    }

    /** @return the page on top of the current tab: its newest sub page, or the tab itself */
    protected Fragment topPage() {
        HiLifeTabFragment tab = mMain.getTabFragment(mMain.mTab);
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        return pages.isEmpty() ? tab : pages.get(pages.size() - 1);
    }

    /** Waits for a page of the class on top of the current tab. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForPage(Class<T> cls) {
        return (T) waitFor(() -> cls.isInstance(topPage()) && topPage().getView() != null ? topPage() : null);
    }

    /**
     * Logs in on the login page on top (the one a login gate opened): phone and password, then the
     * SMS code the server sent; waits until the page closes.
     */
    protected void login(String phone, String password) {
        MemberLoginFragment page = waitForPage(MemberLoginFragment.class);
        type(page, R.id.input_phone, phone);
        type(page, R.id.input_password, password);
        click(page, R.id.button_login);
        // The code field shows once the app has the server's answer.
        waitFor(() -> page.getView().findViewById(R.id.layout_sms_code).getVisibility() == View.VISIBLE);
        String code = mServer.state().smsCode(phone, "login");
        type(page, R.id.input_sms, code);
        click(page, R.id.button_login);
        waitFor(() -> topPage() != page);
    }

    /** Opens the login page on the current tab, as a login gate does, and logs in. */
    protected void loginAs(String phone, String password) {
        mMain.getTabFragment(mMain.mTab).startFragment(new MemberLoginFragment(), null, 10);
        login(phone, password);
    }

    /** Taps a tool of the Tools tab by its function code, as a finger would. */
    protected void openTool(int code) {
        RecyclerView list = clickTab(MainActivity.TAB_TOOLS).getView().findViewById(R.id.list_content);
        HBGRecyclerAdapter<?, ?> adapter = (HBGRecyclerAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((ToolDetail) adapter.getItem(i)).getFunctionCode() == code) {
                list.scrollToPosition(i);
                idle(100);
                assertTrue(list.findViewHolderForAdapterPosition(i).itemView.performClick());
                idle(100);
                return;
            }
        }
        throw new AssertionError("no tool " + code);
    }

    /**
     * A browser or another app opens a link: the package manager picks the activity from the
     * manifest, and the running main screen gets the link as a new intent.
     */
    protected void openLink(Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(mMain, intent.setClassName(target.packageName, target.name));
        idle(300);
    }

    /** What a browser gets for the address. */
    protected static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page a web view was told to load, as the server serves it. */
    protected String loadedPage(WebView view) {
        return fetch(waitFor(() -> shadowOf(view).getLastLoadedUrl()));
    }

    /** The page of the web activity the app started last, as the server serves it. */
    protected String webActivityPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return loadedPage(Robolectric.buildActivity(WebActivity.class, intent).setup().get().findViewById(R.id.webview));
    }

    /** @return the text of a text view inside the view, or "" while there is none */
    protected static String text(View view, int id) {
        TextView textView = view == null ? null : view.findViewById(id);
        return textView == null ? "" : textView.getText().toString();
    }

    /** Types into a text view of a page. */
    protected void type(Fragment page, int id, String text) {
        TextView view = page.getView().findViewById(id);
        assertNotNull(view);
        view.setText(text);
    }

    /** Clicks a view of a page. */
    protected void click(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        idle(100);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
