/*
 * Exercises the store map tool (function code 18) and its stock page against the test server on a
 * tall phone configuration. handMap builds a GoogleMap over dynamic proxies from standIn and calls
 * onMapReady itself. listed turns the page's store list into a comma-joined id string that each
 * test polls for. The tests cover nearby stores, the equipment filters, the area picker and the
 * navigation intent, leaving during a permission reload, event stock, and entry from a
 * notification or a dynamic link.
 */
package com.teldevo.hi_life.feature.store_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.teldevo.hi_life.AppTest;
import com.teldevo.hi_life.R;
import com.teldevo.hi_life.custom.application.HiLifeApplication;
import com.teldevo.hi_life.data.detail.PushMessageDetail;
import com.teldevo.hi_life.data.detail.StoreInfoDetail;
import com.teldevo.hi_life.data.detail.ToolDetail;
import com.teldevo.hi_life.feature.main.MainActivity;
import com.teldevo.hi_life.feature.tools.ToolsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import priv.liten.v3_hbg_widget.adapter.HBGRecyclerAdapter;
import priv.liten.v3_hbg_widget.selector.picker.HBGPickerSelector;

/** A phone's height, so the map area under the filters and above the store detail has room. */
@Config(qualifiers = "w360dp-h760dp")
public class StoreMapTest extends AppTest {

    /**
     * Google Play services, which draws the map, is absent here, so getMapAsync never answers: a
     * stand-in for its delegates takes every call and answers with defaults or further stand-ins.
     */
    static Object standIn(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> result = method.getReturnType();
            // equals and hashCode are answered by identity; the general rule below would make them
            // return false and 0, so a proxy would not even equal itself.
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            // Interface results get a fresh proxy on every call, so chained calls keep working
            // instead of meeting null.
            if (result.isInterface()) return standIn(result);
            // A one-element array of a primitive type holds that type's zero value, so int gives 0
            // and boolean gives false; void and every class type, String included, give null.
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    /** Opens tool 18 from the Tools tab and hands the page a map, as Play services would. */
    StoreMapFragment openStoreMap() {
        startApp();
        RecyclerView tools = clickTab(MainActivity.TAB_TOOLS).getView().findViewById(R.id.list_content);
        HBGRecyclerAdapter<?, ToolDetail> adapter = (HBGRecyclerAdapter<?, ToolDetail>) tools.getAdapter();
        int position = 0;
        while (adapter.getItem(position).getFunctionCode() != 18) position++;
        // The row is scrolled to and laid out first, since the holder of a row not yet laid out is
        // null.
        tools.scrollToPosition(position);
        idle(100);
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
        StoreMapFragment page = waitForPage(StoreMapFragment.class);
        handMap(page);
        return page;
    }

    static void handMap(StoreMapFragment page) {
        // Confirms that the page hosts a SupportMapFragment before a map is handed to it.
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        BitmapDescriptorFactory.zza((zzi) standIn(zzi.class));
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) standIn(ICameraUpdateFactoryDelegate.class));
        // onMapReady is called directly, as the map fragment's callback would call it.
        page.onMapReady(new GoogleMap((IGoogleMapDelegate) standIn(IGoogleMapDelegate.class)));
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The ids of the stores the page lists. */
    String listed(StoreMapFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.list_store);
        HBGRecyclerAdapter<?, StoreInfoDetail> adapter = (HBGRecyclerAdapter<?, StoreInfoDetail>) list.getAdapter();
        StringBuilder ids = new StringBuilder();
        // Ids are comma-joined with no spaces, for example 3750,3751; an empty list gives the
        // empty string, which the tests read as nothing listed.
        for (int i = 0; i < adapter.getItemCount(); i++) ids.append(i > 0 ? "," : "").append(adapter.getItem(i).getId());
        return ids.toString();
    }

    @Test
    public void storesNearbyAreListedAndEquipmentNarrowsThem() {
        StoreMapFragment page = openStoreMap();
        // No location fix: the stores near the default point, its own store shown.
        waitFor(() -> listed(page).equals("3750,3751"));
        assertEquals("內湖門市(3750)", text(page, R.id.text_store));
        assertEquals("現煮咖啡、免費Wi-Fi、ATM、休憩區", text(page, R.id.text_equipment));
        assertEquals("提供寄物服務，每件每日30元", text(page, R.id.text_depository));
        RecyclerView equipment = page.getView().findViewById(R.id.list_content);
        // Six equipment checkboxes are expected for this store.
        waitFor(() -> equipment.getAdapter().getItemCount() == 6);
        // Sorted by the server's sort: coffee, wifi, atm, ...
        RecyclerView.ViewHolder wifi = waitFor(() -> equipment.findViewHolderForAdapterPosition(1));
        assertEquals("免費Wi-Fi", ((TextView) wifi.itemView.findViewById(R.id.check_equipment)).getText().toString());
        // Each checked item narrows the list: wifi leaves only 3750, and adding the fifth item
        // leaves none.
        wifi.itemView.findViewById(R.id.check_equipment).performClick();
        idle(100);
        assertEquals("3750", listed(page));
        waitFor(() -> equipment.findViewHolderForAdapterPosition(4)).itemView.findViewById(R.id.check_equipment).performClick();
        idle(100);
        assertEquals("", listed(page));
    }

    @Test
    public void leavingTheMapBeforeTheGrantedLocationReloadIsQuiet() {
        StoreMapFragment page = openStoreMap();
        waitFor(() -> !listed(page).isEmpty());
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Permission is granted in the shadow application first, so checks the page makes after
        // the result find it granted; the result is then delivered by hand with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        page.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        // Leaving at once, then idling past the reload that the grant started, must end quietly on
        // the Tools page.
        page.onBackPressed();
        idle(4500);
        assertTrue(topPage() instanceof ToolsFragment);
    }

    @Test
    public void areaPickListsItsStoresAndTheDetailNavigates() {
        StoreMapFragment page = openStoreMap();
        waitFor(() -> !listed(page).isEmpty());
        click(page, R.id.text_area);
        // The area picker is the latest AlertDialog, and its pickers open on a default county and
        // district.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        HBGPickerSelector county = dialog.findViewById(R.id.picker_county);
        HBGPickerSelector district = dialog.findViewById(R.id.picker_district);
        assertEquals("台北市", county.getSelectItem());
        assertEquals("中正區", district.getSelectItem());
        dialog.findViewById(R.id.button_confirm).performClick();
        // Confirming lists that district's stores in this order and shows the first one in the
        // detail.
        waitFor(() -> listed(page).equals("1001,1004,1005"));
        assertEquals("台北車站門市(1001)", text(page, R.id.text_store));
        // The list button shows the list; a store tapped there is shown in the detail.
        page.getView().findViewById(R.id.button_list).performClick();
        RecyclerView list = page.getView().findViewById(R.id.list_store);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.scrollToPosition(2);
        // The third row is waited for after the scroll, since its holder exists only once it is
        // laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(2)).itemView.performClick();
        assertEquals("公館門市(1005)", text(page, R.id.text_store));
        assertEquals("台北市中正區汀州路三段100號", text(page, R.id.text_address));
        // Picking a store hides the list again; this store's detail has no depository row.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_depository).getVisibility());
        click(page, R.id.button_navigation);
        // Navigation starts a view intent built from the store's coordinates and bound to the maps
        // app package.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:25.0143,121.534", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    @Test
    public void storeEventProductsShowTheirStock() {
        StoreMapFragment page = openStoreMap();
        waitFor(() -> !listed(page).isEmpty());
        click(page, R.id.button_inquiry_product_quantity);
        // Stock inquiry needs a member, so the login gate comes first.
        login("0912345678", "Aa123456");
        ProductInventoryListFragment stock = waitForPage(ProductInventoryListFragment.class);
        RecyclerView events = stock.getView().findViewById(R.id.list_type_hor);
        RecyclerView products = stock.getView().findViewById(R.id.list_content);
        // The first event's single product is listed on load; tapping the second event swaps in
        // its products.
        waitFor(() -> events.getAdapter().getItemCount() == 2 && products.getAdapter().getItemCount() == 1);
        assertEquals("紅豆牛奶冰", product(products, 0, R.id.text_title));
        assertEquals("9", product(products, 0, R.id.text_amount));
        waitFor(() -> events.findViewHolderForAdapterPosition(1)).itemView.performClick();
        waitFor(() -> "雞腿便當".equals(product(products, 0, R.id.text_title)));
        assertEquals("2", product(products, 0, R.id.text_amount));
    }

    @Test
    public void storeLinksOpenTheMapAtTheStoresNearTheDevice() {
        // A tapped notification whose link is the store route (WelcomeActivity keeps it).
        PushMessageDetail push = new PushMessageDetail();
        // The push is stored on the manager before startApp, so launch picks it up and routes to
        // the map without a tab click.
        push.setContentType("2");
        push.setTargetUrl("hilifeapp://store");
        HiLifeApplication.instance().getHiLifeManager().setPushMessageDetail(push);
        startApp();
        StoreMapFragment page = waitForPage(StoreMapFragment.class);
        // The map opens over the Home tab rather than switching tabs.
        assertEquals(MainActivity.TAB_HOME, mMain.mTab);
        // With a location fix the stores near it are listed nearest first, the nearest shown with its distance.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0470);
        fix.setLongitude(121.5170);
        // The fix is given to the main activity before the map is handed in, so the list built
        // after handMap is the one around the fix.
        mMain.onLocationChanged(fix);
        handMap(page);
        waitFor(() -> listed(page).equals("1001,1002,1004"));
        assertEquals("台北車站門市(1001)", text(page, R.id.text_store));
        float[] meters = new float[1];
        // The expected distance comes from the same Location.distanceBetween, from the store's
        // coordinates to the fix, rounded to whole meters with an m suffix, so no value is
        // hardcoded.
        Location.distanceBetween(25.047675, 121.517055, 25.0470, 121.5170, meters);
        assertEquals(Math.round(meters[0]) + "m", text(page, R.id.text_distance));
        // A store dynamic link reaching the running app opens the map on the current tab.
        clickTab(MainActivity.TAB_TOOLS);
        // The target link is URL-encoded inside the dynamic link and carries feature=store; it is
        // opened while the Tools tab is current.
        openLink(Uri.parse("https://hilifevip.page.link/?link=" + Uri.encode("https://www.example/?feature=store")));
        // A new map page must open rather than the earlier one being reused.
        assertTrue(waitForPage(StoreMapFragment.class) != page);
    }

    String product(RecyclerView products, int position, int id) {
        // Polls until the row's holder is bound, since rows appear only after the data loads.
        RecyclerView.ViewHolder holder = waitFor(() -> products.findViewHolderForAdapterPosition(position));
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
