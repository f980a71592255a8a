/*
 * Covers the two parking screens, which share the spot through the preferences named after the
 * app. ParkReminder follows fixes on its map. Its park button stores the last fix as park_lat and
 * park_lng strings and hands over to ParkNavigate. ParkNavigate reads that spot to navigate to it,
 * share it or delete it.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    private GoogleMap map;

    /**
     * These are the same preferences from which the home screen and both parking screens read the
     * parked spot.
     */
    private SharedPreferences spot() {
        return Host.app().getSharedPreferences(Host.app().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    @Test
    public void reminderFollowsTheFixesAndParksAtTheLastOne() {
        Host.grantLocation();
        ParkReminder reminder = Robolectric.setupActivity(ParkReminder.class);
        ((SupportMapFragment) reminder.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Lets the map callback run so that map is set before any fix arrives.
        Host.idle();
        reminder.findViewById(R.id.park_layout).performClick();
        // Parking before any fix has arrived only shows a wait toast.
        assertEquals("Please wait.", ShadowToast.getTextOfLatestToast());

        Host.fix(48.8584, 2.2945, 0);
        // Each fix moves the camera to it. After two fixes there is still one marker, at the
        // latest fix, and the camera is at zoom 15.
        assertEquals(48.8584, map.camera.target.latitude, 1e-9);
        Host.fix(48.8606, 2.3376, 0);
        assertEquals(1, map.markers.size());
        assertEquals(2.3376, map.markers.get(0).position.longitude, 1e-9);
        assertEquals(2.3376, map.camera.target.longitude, 1e-9);
        assertEquals(15f, map.camera.zoom, 0);

        // Parking now stores the latest fix, 48.8606 and 2.3376, as strings, opens ParkNavigate
        // and finishes the reminder.
        reminder.findViewById(R.id.park_layout).performClick();
        assertEquals("48.8606", spot().getString("park_lat", ""));
        assertEquals("2.3376", spot().getString("park_lng", ""));
        assertEquals(ParkNavigate.class.getName(), shadowOf(reminder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void aDeniedLocationPermissionIsNotAskedForAgain() {
        assertFalse(Host.asksAgainAfterADenial(ParkReminder.class));
    }

    @Test
    public void navigateShareAndDeleteTheSavedSpot() throws Exception {
        Host.installMaps();
        // Gives the share intent an app that takes ACTION_SEND with text/plain.
        Host.install("com.example.messages", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        spot().edit().putString("park_lat", "48.8606").putString("park_lng", "2.3376").apply();
        ParkNavigate navigate = Robolectric.setupActivity(ParkNavigate.class);

        // Navigate sends google.navigation:q=lat,lng, built from the stored strings, to the maps
        // package.
        navigate.findViewById(R.id.layout_navigate).performClick();
        Intent route = shadowOf(navigate).getNextStartedActivity();
        assertEquals("google.navigation:q=48.8606,2.3376", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getPackage());

        navigate.findViewById(R.id.layout_share).performClick();
        // Share goes through a chooser, and the wrapped intent's text ends with a maps link to the
        // spot.
        Intent chooser = shadowOf(navigate).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://maps.google.com/maps?q=loc:48.8606,2.3376"));

        // Delete writes empty strings instead of removing the keys, so reads with a null default
        // get empty strings; the screen then finishes.
        navigate.findViewById(R.id.layout_delete).performClick();
        assertEquals("", spot().getString("park_lat", null));
        assertEquals("", spot().getString("park_lng", null));
        assertTrue(navigate.isFinishing());
    }
}
