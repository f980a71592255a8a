/*
 * Checks that MenuActivity lays itself out by its type extra: 1 shows the two route groups and 2
 * shows the navigation group, each opening its own screens. It also covers the driving route
 * picker, whose query is geocoded and sent as a navigation intent to the maps app installed in
 * setUp. The last test covers the line logged when each menu is left with back.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // The geocoder is cleared so each test sees only the places it adds. The maps app is
        // installed so intents aimed at its package can resolve.
        TestGeocoder.clear();
        Host.installMaps();
    }

    private ActivityController<MenuActivity> menu(int type) {
        // setup runs create, start and resume, so the visibility checks see the layout that the
        // type chose.
        return Robolectric.buildActivity(MenuActivity.class, new Intent(Host.app(), MenuActivity.class).putExtra("type", type)).setup();
    }

    @Test
    public void routeFinderMenuShowsItsButtonsAndOpensItsScreens() {
        MenuActivity menu = menu(1).get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_route1).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_route2).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_navigation).getVisibility());
        // Start travel and route finder both lead to Start_Travel.
        Host.opens(menu, R.id.start_travel, Start_Travel.class);
        Host.opens(menu, R.id.route_finder, Start_Travel.class);
        Host.opens(menu, R.id.easy_route, Easy_route.class);
    }

    @Test
    public void navigationMenuShowsItsButtonsAndOpensItsScreens() {
        MenuActivity menu = menu(2).get();
        assertEquals(View.GONE, menu.findViewById(R.id.layout_route1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_route2).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_navigation).getVisibility());
        Host.opens(menu, R.id.navigation, MapsActivity.class);
        Host.opens(menu, R.id.voice_nav, VoiceNavActivity.class);
    }

    @Test
    public void drivingRouteNavigatesToThePickedPlaceOrAsksToTryAgain() {
        TestGeocoder.add(48.8584, 2.2945, "Eiffel Tower, Paris");
        MenuActivity menu = menu(2).get();
        menu.findViewById(R.id.driving_route).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        // The place picker is started for result with request code 2001, and its answer is matched
        // by that code.
        assertEquals(2001, picker.requestCode);
        // The picker returns the typed query. The screen geocodes it through the test geocoder to
        // 48.8584,2.2945 and sends google.navigation:q=lat,lng to the maps package.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(SearchManager.QUERY, "Eiffel Tower"));
        Intent navigation = shadowOf(menu).getNextStartedActivity();
        assertEquals("google.navigation:q=48.8584,2.2945", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        menu.findViewById(R.id.driving_route).performClick();
        // An error result from PlaceAutocomplete starts no navigation and only shows a Try again
        // toast.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, PlaceAutocomplete.RESULT_ERROR, new Intent());
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLogsTheTimeUnderTheMenuName() {
        ShadowLog.clear();
        menu(1).get().onBackPressed();
        menu(2).get().onBackPressed();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            log.append(item.msg).append('\n');
        }
        // Each back press logs one line under the FirebaseAnalytics tag: moduleStartAt, the menu's
        // name for its type, an equals sign and a decimal number. The lines appear in the order
        // the menus were closed.
        assertTrue(log.toString(), log.toString().matches("moduleStartAt RouteFinderMenu=\\d+\\.\\d+\nmoduleStartAt NavigationMenu=\\d+\\.\\d+\n"));
    }
}
