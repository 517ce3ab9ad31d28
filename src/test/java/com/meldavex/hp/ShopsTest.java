/*
 * Robolectric tests of the screens that list and map the shops selling one product, and of the
 * shop detail and single-shop map screens. Each test drives the activities against the catalog
 * server's data and feeds a GPS fix through the shadow LocationManager. Results are read back from
 * list rows built by the adapter and from the map view, whose marker rows read "title latitude,
 * longitude". The activities keep location, paging and the chosen shop in static fields, so noFix
 * resets them before every test. Later steps, such as the detail and map screens, read the
 * selectedShop set by an earlier click.
 */
package com.meldavex.hp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.meldavex.hp.dialogs.DialogTell;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ShopsTest extends ScreenTestBase {
    /**
     * Product id sent as idNode; the info-window test uses 17 instead, which yields two shops.
     */
    private static final int TV = 16;

    @Before
    public void noFix() {
        // Static fields outlive an activity within one test JVM, so each test starts with no fix
        // at (0, 0), pages of 8 rows and loadMoreCustomDot off; without this a fix from one test
        // would change the shop order seen by the next.
        ShopsActivity.Latitude = ShopsActivity.Longitude = 0;
        ShopInMapActivity.Latitude = ShopInMapActivity.Longitude = 0;
        ShopsActivity.loadCount = 8;
        ShopsActivity.loadMoreCustomDot = false;
    }

    /**
     * Launches the shops screen for the TV product on the given tab ("shops" gives tab 0, "map"
     * gives tab 1 in the tests below), then simulates one GPS fix. It first waits for the rows of
     * the load made before any fix, then for rows together with ShopsActivity.Latitude equal to
     * the fix. The rows present at that moment may still be the earlier ones, so callers also wait
     * for an expected first shop.
     */
    private ShopsActivity_ openShops(String show, double lat, double lon) {
        ShopsActivity_ shops = AppHost.launch(ShopsActivity_.class, intent(ShopsActivity_.class).putExtra("show", show)
                .putExtra("idNode", TV).putExtra("nodeName", "Телевизор Экран 55").putExtra("nodePrice", "52100 - 53000"));
        AppHost.waitFor(() -> rowCount(shops) > 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) shops.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        AppHost.waitFor(() -> rowCount(shops) > 0 && ShopsActivity.Latitude == lat);
        return shops;
    }

    private static int rowCount(Activity shops) {
        ListView list = shops.findViewById(R.id.list_shops);
        // A ListView with footers wraps its adapter so that getCount includes them; the footer is
        // subtracted to count shops only, and no adapter yet means nothing has loaded, counted as
        // 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View row(Activity shops, int position) {
        ListView list = shops.findViewById(R.id.list_shops);
        // Asks the adapter for a new row view with no recycled view, so texts and click listeners
        // reflect the adapter's current data rather than what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(FragmentActivity activity) {
        // The fragment's GoogleMap exists only once the fragment's view has been created.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static View mapView(FragmentActivity activity) {
        // The fragment's view is the map's LinearLayout: child 0 holds one TextView per marker,
        // and child 1 is the frame holding the open info window, whose own click reaches the
        // info-window listener.
        return activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    @Test
    public void shopsListNearestFirstWithLoadMoreAndDetails() {
        ShopsActivity_ shops = openShops("shops", 55.7558, 37.6173);
        // Row 0 becomes Техномир only after the list is reloaded for the fix; Техномир sits at the
        // fix's exact coordinates (see the map test), so it is nearest, with Электрон next.
        AppHost.waitFor(() -> "Техномир".equals(text(row(shops, 0), R.id.shop_name)));
        assertEquals(0, ((TabHost) shops.findViewById(R.id.tabhost_shop)).getCurrentTab());
        // Eight rows, the page size set through ShopsActivity.loadCount in noFix.
        assertEquals(8, rowCount(shops));
        View first = row(shops, 0);
        assertEquals("1", text(first, R.id.position_shop));
        assertEquals("52100", text(first, R.id.shop_price));
        assertEquals("Электрон", text(row(shops, 1), R.id.shop_name));

        // The product has 10 shops, so the first press brings 2 more rows and the button stays
        // visible; the second press brings none and hides the button, leaving 10 rows.
        click(shops, R.id.load_more);
        AppHost.waitFor(() -> rowCount(shops) == 10);
        assertEquals(View.VISIBLE, shops.findViewById(R.id.load_more).getVisibility());
        click(shops, R.id.load_more);
        AppHost.waitFor(() -> shops.findViewById(R.id.load_more).getVisibility() == View.GONE);
        assertEquals(10, rowCount(shops));

        // The row's clickable area starts the detail screen and stores the row's shop in the
        // static ShopsActivity.selectedShop, compared below with a freshly built row 2.
        row(shops, 2).findViewById(R.id.relat_list_click).performClick();
        Intent detail = next(shops);
        assertEquals(ShopDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(text(row(shops, 2), R.id.shop_name), ShopsActivity.selectedShop.getName());

        row(shops, 0).findViewById(R.id.ib_tell_in_list).performClick();
        // The phone button shows a dialog; Robolectric's ShadowDialog returns the one shown last.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
    }

    @Test
    public void shopsWithoutLocationLoadAroundZeroAndSayWhy() {
        // Built with a controller rather than launched, so the test can run pause, stop and
        // destroy itself later; setup() creates, starts, resumes and shows the activity, and no
        // fix is ever simulated.
        ActivityController<ShopsActivity_> controller = Robolectric.buildActivity(ShopsActivity_.class,
                intent(ShopsActivity_.class).putExtra("show", "shops").putExtra("idNode", TV)).setup();
        ShopsActivity_ shops = controller.get();
        // With no fix the screen warns at once, still loads a first page of 8 rows and sets
        // notLoaded.
        assertEquals("Не удалось определить точное местоположение.", toast());
        AppHost.waitFor(() -> rowCount(shops) == 8);
        assertTrue(ShopsActivity.notLoaded);

        LocationManager manager = (LocationManager) shops.getSystemService(Context.LOCATION_SERVICE);
        // While open, the screen is registered for location updates; after destroy the listener
        // list must be empty, so the activity has to unregister in its teardown.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue("no updates after the screen is gone", shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void infoWindowOpensOnlyItsOwnShop() {
        // No fix is given, and only the map tab is opened for product 17.
        ShopsActivity_ shops = AppHost.launch(ShopsActivity_.class, intent(ShopsActivity_.class).putExtra("show", "map").putExtra("idNode", 17));
        AppHost.waitFor(() -> rowCount(shops) == 2);
        ViewGroup markers = (ViewGroup) ((ViewGroup) mapView(shops)).getChildAt(0);
        // Taps the marker row titled Домовой Плюс, which opens its info window through the map's
        // adapter.
        for (int i = 0; i < markers.getChildCount(); i++)
            if (((TextView) markers.getChildAt(i)).getText().toString().startsWith("Домовой Плюс"))
                markers.getChildAt(i).performClick();
        ((View) ((ViewGroup) ((ViewGroup) mapView(shops)).getChildAt(1)).getChildAt(0).getParent()).performClick();
        assertEquals(ShopDetailActivity_.class.getName(), next(shops).getComponent().getClassName());
        // A second next() of null shows that only one detail screen was started, and selectedShop
        // shows that the marker was matched to its own shop.
        assertNull("one shop opened", next(shops));
        assertEquals("Домовой Плюс", ShopsActivity.selectedShop.getName());
    }

    @Test
    public void shopsMapMarkersInfoWindowLongPressAndMyLocation() {
        ShopsActivity_ shops = openShops("map", 55.7558, 37.6173);
        // "map" opens the second tab. Marker rows print doubles as Java does, and both the user's
        // marker and Техномир sit at the fix.
        assertEquals(1, ((TabHost) shops.findViewById(R.id.tabhost_shop)).getCurrentTab());
        List<String> texts = AppHost.texts(shops);
        assertTrue(texts.toString(), texts.contains("Моя позиция 55.7558, 37.6173"));
        assertTrue(texts.toString(), texts.contains("Техномир 55.7558, 37.6173"));

        ViewGroup markers = (ViewGroup) ((ViewGroup) mapView(shops)).getChildAt(0);
        View technomir = null;
        for (int i = 0; i < markers.getChildCount(); i++)
            if (((TextView) markers.getChildAt(i)).getText().toString().startsWith("Техномир"))
                technomir = markers.getChildAt(i);
        // Stays null, and so throws here, if no marker row starts with Техномир.
        technomir.performClick();
        // The info window holds the adapter's view, so the name and opening hours come from the
        // shop's data.
        View window = ((ViewGroup) ((ViewGroup) mapView(shops)).getChildAt(1)).getChildAt(0);
        assertEquals("Техномир", text(window, R.id.name));
        assertEquals("Пн-Вс 9:00-21:00", text(window, R.id.time_work));
        ((View) window.getParent()).performClick();
        assertEquals(ShopDetailActivity_.class.getName(), next(shops).getComponent().getClassName());

        // A long press reports the camera's target rather than a pressed spot, so the camera is
        // moved first; 37.60 then prints as 37.6 in the marker text, and Южный Пассаж becomes
        // nearest once the list reloads around the new point.
        map(shops).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(55.61, 37.60), 12, 0, 0)), null);
        mapView(shops).performLongClick();
        AppHost.waitFor(() -> "Южный Пассаж".equals(text(row(shops, 0), R.id.shop_name)));
        assertTrue(AppHost.texts(shops).contains("Моя позиция 55.61, 37.6"));

        // The my-location button puts the user marker back at the GPS fix and recentres the
        // camera; camera moves take effect at once here, so the target can be checked straight
        // away.
        click(shops, R.id.bt_gotomyloc);
        assertTrue(AppHost.texts(shops).contains("Моя позиция 55.7558, 37.6173"));
        assertEquals(55.7558, map(shops).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void locationOffSaysSo() {
        // No fix is simulated; turning GPS off must reach the activity's provider-disabled
        // callback, which sets the static onProviderDisabled flag the test waits for.
        ShopsActivity_ shops = AppHost.launch(ShopsActivity_.class, intent(ShopsActivity_.class).putExtra("show", "map").putExtra("idNode", TV));
        LocationManager manager = (LocationManager) shops.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHost.waitFor(() -> ShopsActivity.onProviderDisabled);
        click(shops, R.id.bt_gotomyloc);
        assertEquals("Службы геолокации отключены, проверьте настройки.", toast());
    }

    /**
     * Opens the list with the fix used throughout, clicks the given row (0 is Техномир, 1 is
     * Электрон), and launches the detail screen from the intent that click started, because
     * Robolectric records started activities without creating them.
     */
    private ShopDetailActivity_ openShopDetail(int position) {
        ShopsActivity_ shops = openShops("shops", 55.7558, 37.6173);
        AppHost.waitFor(() -> "Техномир".equals(text(row(shops, 0), R.id.shop_name)));
        row(shops, position).findViewById(R.id.relat_list_click).performClick();
        return (ShopDetailActivity_) AppHost.launch(ShopDetailActivity_.class, next(shops));
    }

    @Test
    public void shopDetailsShowTheShopAndOpenSiteCallAndMap() {
        // Clears earlier logs so that only tracker hits from this test can satisfy the checks
        // below.
        ShadowLog.clear();
        ShopDetailActivity_ detail = openShopDetail(0);
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("Техномир", "http://tehnomir.example", "Пн-Вс 9:00-21:00",
                "info@tehnomir.example", "Тел.: +7 495 123-45-67, +7 495 765-43-21", "N 55.7558  E 37.6173")));
        // Every tracker hit is written to the log under the EasyTracker tag, so the event text
        // shows up in the message.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("viewing the shop: Техномир")));

        click(detail, R.id.browser_btn);
        Intent site = next(detail);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://tehnomir.example", site.getDataString());

        // The dialog lists the two numbers from the contact line; picking the second one dials it,
        // and the dial intent carries "tel:" plus that item's text.
        click(detail, R.id.tell_btn);
        android.app.AlertDialog call = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, call.getListView().getCount());
        call.getListView().performItemClick(call.getListView().getChildAt(1), 1, 1);
        Intent dial = next(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + call.getListView().getAdapter().getItem(1), dial.getDataString());
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(l -> l.msg.contains("call to: Техномир")));

        click(detail, R.id.map_btn);
        assertEquals(ShopInMapActivity_.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void shopOnMapShowsItsInfoWindowAndLongPressSetsPosition() {
        // Selects row 1, Электрон, as ShopsActivity.selectedShop; the map screen is then launched
        // with a bare intent, and the last check compares it against that static field.
        openShopDetail(1);
        ShopInMapActivity_ onMap = AppHost.launch(ShopInMapActivity_.class, intent(ShopInMapActivity_.class));
        List<String> texts = AppHost.texts(onMap);
        // An exact "Электрон" cannot be a marker row, whose text has coordinates appended, so it
        // comes from the info window, shown without a tap.
        assertTrue(texts.toString(), texts.contains("Электрон"));
        assertTrue(texts.toString(), texts.contains("Моя позиция 55.7558, 37.6173"));

        // As on the list's map, the long press takes the camera target, here 55.9, 37.55, as the
        // new position.
        map(onMap).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(55.9, 37.55), 12, 0, 0)), null);
        mapView(onMap).performLongClick();
        assertTrue(AppHost.texts(onMap).contains("Моя позиция 55.9, 37.55"));
        click(onMap, R.id.mylocation_btn);
        assertTrue(AppHost.texts(onMap).contains("Моя позиция 55.7558, 37.6173"));
        assertEquals(55.7558, map(onMap).getCameraPosition().target.latitude, 1e-9);

        // The long press now sets the position to the camera target left by the my-location
        // button; a new map screen must still centre on the shop's own latitude, parsed from the
        // string in its location.
        mapView(onMap).performLongClick();
        ShopInMapActivity_ again = AppHost.launch(ShopInMapActivity_.class, intent(ShopInMapActivity_.class));
        assertEquals("a new map shows the shop", Double.parseDouble(ShopsActivity.selectedShop.getLocation().getLatitude()),
                map(again).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void callDialogWithoutNumbersSaysSo() {
        // Any activity can host the dialog; the settings screen serves only that purpose.
        Activity any = AppHost.launch(SettingActivity_.class, intent(SettingActivity_.class));
        // With these arguments no phone number is found, and the dialog reports this with a toast
        // instead of showing a list.
        new DialogTell().showDialogTell("Адрес: Невский пр., 1", "Питерская лавка", "16", any);
        assertEquals("Нет телефонных номеров.", toast());
    }
}
