/*
 * Exercises the Easy_route screen under Robolectric with the test helpers. setUp loads three known
 * places into TestGeocoder and grants location. start builds the activity and keeps the GoogleMap
 * the map fragment hands back, so assertions can read its camera, markers, type and style. The
 * tests pick suggestions, type over fields, speak into them, or press the route and map buttons.
 * They then check the map, the intent sent to Maps, and the toasts.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EasyRouteTest {

    private Easy_route activity;
    private GoogleMap map;

    @Before
    public void setUp() {
        // Each test starts from only these three places: Paris, Paris and Sydney.
        TestGeocoder.clear();
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars, Paris");
        TestGeocoder.add(48.8606, 2.3376, "Louvre Museum, Paris");
        TestGeocoder.add(-33.8568, 151.2153, "Sydney Opera House, Bennelong Point");
        Host.grantLocation();
    }

    private void start() {
        activity = Robolectric.buildActivity(Easy_route.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.traffic_map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        Host.idle();
    }

    @Test
    public void pickedPlacesMoveTheMapAndOpenTheRoute() throws Exception {
        Host.installMaps();
        start();
        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_source), "Champ");
        assertEquals("Champ de Mars, Paris", ((AutoCompleteTextView) activity.findViewById(R.id.tv_source)).getText().toString());
        // Picking the source moves the camera to its latitude and adds exactly one marker.
        assertEquals(48.8584, map.camera.target.latitude, 1e-9);
        assertEquals(1, map.markers.size());
        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_destination), "Sydney Op");
        assertEquals(151.2153, map.camera.target.longitude, 1e-9);
        // After the destination pick, the camera sits on the destination at zoom 15.
        assertEquals(15f, map.camera.zoom, 0);

        activity.findViewById(R.id.find_route).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        // The route goes to Maps as an saddr/daddr URL built from the two picked coordinates, with
        // the Maps package set on the intent.
        assertEquals("http://maps.google.com/maps?saddr=48.8584,2.2945&daddr=-33.8568,151.2153", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());
    }

    private void findRoute(String toast) {
        activity.findViewById(R.id.find_route).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingInputHasItsToastAndTypingOrSpeechNeedsAPick() throws Exception {
        start();
        findRoute("Please enter source & destination location.");
        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_source), "Champ");
        findRoute("Please enter destination location.");
        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_destination), "Louvre");
        ((AutoCompleteTextView) activity.findViewById(R.id.tv_destination)).setText("Sydney Opera House");
        findRoute("Please enter destination location.");

        activity.findViewById(R.id.s_mic).performClick();
        // Speech puts the phrase into the source field, yet the source still counts as missing
        // until a suggestion is picked. speak returns 2001 for the source mic here and 1001 for
        // the destination mic below.
        assertEquals(2001, Host.speak(activity, "Louvre Museum", "Louvre"));
        assertEquals("Louvre Museum", ((AutoCompleteTextView) activity.findViewById(R.id.tv_source)).getText().toString());
        findRoute("Please enter source location.");

        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_source), "Champ");
        // This pick, with the true flag, ends in the Try Again toast. Afterwards the source counts
        // as missing even though Champ was picked just before.
        Host.pick((AutoCompleteTextView) activity.findViewById(R.id.tv_source), "Louvre", true);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        findRoute("Please enter source location.");

        activity.findViewById(R.id.d_mic).performClick();
        assertEquals(1001, Host.speak(activity, "Champ de Mars"));
        assertEquals("Champ de Mars", ((AutoCompleteTextView) activity.findViewById(R.id.tv_destination)).getText().toString());
    }

    @Test
    public void mapFollowsTheLastFixAndTheMapButtons() {
        // The last fix is set before the activity starts, so the map opens centred on it with a
        // Current Location marker.
        Host.fix(48.85, 2.29, 0);
        start();
        assertEquals(48.85, map.camera.target.latitude, 1e-9);
        assertEquals("Current Location", map.markers.get(0).title);
        assertTrue(map.myLocationEnabled);
        assertTrue(map.trafficEnabled);

        int[] buttons = {R.id.layout_satellite, R.id.layout_hybrid, R.id.layout_terrain, R.id.layout_normal};
        // These are GoogleMap's type constants: satellite 2, hybrid 4, terrain 3 and normal 1.
        int[] types = {2, 4, 3, 1};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(types[i], map.mapType);
        }

        // The mode button toggles. The first click selects it and applies a style containing
        // #242f3e; the second click resets the style to an empty JSON array.
        activity.findViewById(R.id.map_mode).performClick();
        assertTrue(activity.findViewById(R.id.map_mode).isSelected());
        assertTrue(map.style.json.contains("#242f3e"));
        activity.findViewById(R.id.map_mode).performClick();
        assertEquals("[]", map.style.json.trim());
    }
}
