/*
 * Tests of the app's start, run against the backend server that AppTest starts and resets before
 * each test. Some tests call startApp to reach MainActivity. Others build WelcomeActivity
 * themselves to check what happens before Main: a newer store version blocks the start, and the
 * floating notice holds the start until it is closed. The rest check the permission request, the
 * location Main keeps and the page of each tab. A test that changes the server's state must do so
 * before the activity that reads it is built.
 */
package com.teldevo.hi_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.coupon.CouponListFragment;
import com.teldevo.hi_life.feature.hipay.HiPayFragment;
import com.teldevo.hi_life.feature.home.HomeFragment;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.scan_code.ScanCodeFragment;
import com.teldevo.hi_life.feature.tools.ToolsFragment;
import com.teldevo.hi_life.feature.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The start: Welcome with the merge call, the floating notice and the force update, then Main and
 * its five tabs.
 */
public class StartTest extends AppTest {

    @Test
    public void startReachesHomeWithWhatTheServerSent() {
        startApp();
        assertTrue(topPage() instanceof HomeFragment);
        // The server's web tools replace the bundled ones, so they open pages of this server.
        ToolDetail myItems = null;
        // The loop keeps the last tool with function code 21, so the check below assumes the
        // server's tool list holds that code.
        for (ToolDetail tool : HiLifeApplication.instance().getHiLifeManager().getToolList()) {
            if (tool.getFunctionCode() == 21) myItems = tool;
        }
        assertTrue(myItems.getUrl().startsWith(mServer.url("hilife/web/")));
        // Both of the server's banners are in the home carousel.
        TextView progress = mMain.findViewById(R.id.text_progress);
        // The carousel counter reads "1/2" while it shows the first of two banners.
        assertEquals("1/2", progress.getText().toString());
    }

    @Test
    public void newerStoreVersionBlocksTheStart() {
        // This edit of the server's config list comes before WelcomeActivity is built, so the
        // app's start reads 3.1.0 as ApkVersion.
        for (com.google.gson.JsonElement config : mServer.state().list("config")) {
            JsonObject item = config.getAsJsonObject();
            if ("ApkVersion".equals(item.get("ConfigName").getAsString())) item.addProperty("ConfigValue", "3.1.0");
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // waitFor returns once the alert's confirm button exists, which means the update dialog is
        // showing.
        View confirm = waitFor(() -> welcome.findViewById(R.id.alert_button_confirm));
        assertEquals(welcome.getString(R.string.msg_now_plz_to_update_app),
                ((TextView) welcome.findViewById(R.id.alert_text)).getText().toString());
        confirm.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Confirming opens the store page for the app's own package and finishes Welcome. The null
        // check that follows shows that Main was never started.
        assertTrue(market.getDataString().contains("details?id=com.teldevo.hi_life"));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void floatingNoticeShowsOnce() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The ternary hands waitFor null until the notice is visible, because waitFor only stops
        // on a value that is neither null nor false.
        View floating = waitFor(() -> first.findViewById(R.id.view_floating).getVisibility() == View.VISIBLE
                ? first.findViewById(R.id.view_floating) : null);
        assertEquals("歡迎使用", ((TextView) floating.findViewById(R.id.text_floating_title)).getText().toString());
        // Main starts only when the notice is closed.
        idle(500);
        // After half a second of idling, no activity has started while the notice stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        floating.findViewById(R.id.button_floating_close).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The next start goes straight on.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The second Welcome starts Main with no close click, so the close from the first start is
        // remembered within this test.
        Intent main = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(second.findViewById(R.id.view_floating).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainAsksForPermissionsAndFollowsTheLocation() {
        startApp();
        ShadowActivity.PermissionsRequest request = shadowOf(mMain).getLastRequestedPermission();
        // Both permissions are asked for in one request, notifications first and then fine
        // location.
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The result callback is called by hand with both permissions granted, so Main reacts as
        // it would after the user says yes.
        mMain.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.04);
        location.setLongitude(121.51);
        // The simulated fix goes to the location listeners Main registered. The 1e-9 delta
        // compares the coordinates up to rounding.
        shadowOf((LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(100);
        assertEquals(25.04, mMain.getLatitude(), 1e-9);
        assertEquals(121.51, mMain.getLongitude(), 1e-9);
    }

    @Test
    public void eachTabShowsItsPage() {
        startApp();
        Class<?>[] pages = {HomeFragment.class, CouponListFragment.class, HiPayFragment.class,
                ScanCodeFragment.class, ToolsFragment.class};
        // The loop walks the tabs from the last one down to 0. The start shows Home, so each click
        // switches away from a different tab.
        for (int tab = pages.length - 1; tab >= 0; tab--) {
            assertTrue(pages[tab].isInstance(clickTab(tab)));
            assertTrue(mMain.getTabFragment(tab).isVisible());
            assertEquals(tab, mMain.mTab);
        }
    }
}
