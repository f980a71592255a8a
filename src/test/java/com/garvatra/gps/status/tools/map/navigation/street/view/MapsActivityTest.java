/*
 * Drives MapsActivity along one route. setUp seeds the test geocoder, grants location, points the
 * app at the local directions server and opens the screen with start and destination names and
 * LatLngs. It then waits until the map holds a polyline and the total distance is shown. The map
 * is captured through getMapAsync so its markers and polylines can be read. Fixes arrive through
 * Host.fix, which moves the clock two seconds each time. Address lookups run only when
 * Host.runStartedService runs the queued IntentService.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    private MapsActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // Cleared first so that only these two addresses can be found; the second is the one the
        // first fix resolves to.
        TestGeocoder.clear();
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars, Paris");
        TestGeocoder.add(48.8600, 2.3000, "Avenue de New York, Paris");
        Host.grantLocation();
        Host.startDirections();
        Intent intent = new Intent(Host.app(), MapsActivity.class)
                .putExtra("start_address", "Champ de Mars, Paris")
                .putExtra("dest_address", "Brandenburg Gate, Berlin")
                .putExtra("source_latlan", new LatLng(48.8584, 2.2945))
                .putExtra("dest_lat", new LatLng(52.5163, 13.3777));
        activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Routing finishes in the background, so the screen is ready only once the map, a drawn
        // polyline and the distance text all exist. Host.await fails after about 1000 rounds of 10
        // ms.
        Host.await(() -> map != null && !map.polylines.isEmpty() && text(R.id.map_total_distance).length() > 0);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void routeSpeedAddressAndOneAnnouncement() throws Exception {
        // The start marker is red and titled with the start address; the destination marker is
        // green at the destination LatLng. The polyline runs from the start point to the
        // destination.
        assertEquals(2, map.markers.size());
        assertEquals("Champ de Mars, Paris", map.markers.get(0).title);
        assertEquals(BitmapDescriptorFactory.HUE_RED, map.markers.get(0).icon.hue, 0);
        assertEquals(52.5163, map.markers.get(1).position.latitude, 1e-9);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.markers.get(1).icon.hue, 0);
        assertEquals(48.8584, map.polylines.get(0).points.get(0).latitude, 1e-9);
        assertEquals(13.3777, map.polylines.get(0).points.get(1).longitude, 1e-9);
        // Distance and duration are the ones the directions server answers with for this route.
        assertEquals("879 km", text(R.id.map_total_distance).getText().toString());
        assertEquals("14 hours 39 mins", text(R.id.map_remaing_dist).getText().toString());

        // With sound off the first fix only shows the speed and looks up the address.
        activity.findViewById(R.id.map_alert_img).performClick();
        assertEquals(R.drawable.sound_off, icon(R.id.map_alert_img));
        // 10 m/s times 3.6 gives 36 km/h, shown with a line break before the unit; with sound off
        // nothing is spoken.
        Host.fix(48.8600, 2.3000, 10f);
        assertEquals("36\n KM/H", text(R.id.map_travel_speed).getText().toString());
        assertNull(speech().getLastSpokenText());
        // The fix queued an address lookup service; running it brings the second geocoder address
        // back to the screen.
        Host.runStartedService();
        assertEquals("Avenue de New York, Paris", text(R.id.map_travel_address).getText().toString());

        activity.findViewById(R.id.map_alert_img).performClick();
        assertEquals(R.drawable.sound_on, icon(R.id.map_alert_img));
        // 10.2 m/s is 36.72 km/h and shows as 37, so the speed is rounded, not cut. With sound on,
        // this fix is announced with the speed, the route's total distance and the last looked-up
        // address.
        Host.fix(48.8601, 2.3001, 10.2f);
        assertEquals("37\n KM/H", text(R.id.map_travel_speed).getText().toString());
        assertEquals(" Currently your speed is 37 Kilo meter and your total distance is 879 km and current address is Avenue de New York, Paris",
                speech().getLastSpokenText());

        // The next announcement waits two minutes.
        speech().clearLastSpokenText();
        // Two seconds later, 25 m/s shows as 90 km/h, but nothing is spoken because announcements
        // are at least two minutes apart.
        Host.fix(48.8602, 2.3002, 25f);
        assertEquals("90\n KM/H", text(R.id.map_travel_speed).getText().toString());
        assertNull(speech().getLastSpokenText());
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDeniedLocationPermissionIsNotAskedForAgain() {
        // After a denial, pausing and resuming the screen must not bring the permission prompt
        // back.
        assertFalse(Host.asksAgainAfterADenial(MapsActivity.class));
    }

    @Test
    public void detailsToggleHidesAndShowsThePanel() {
        // The expand button switches the details panel between gone and visible. Its icon is
        // expand_less while the panel is hidden and expand_more while it is shown.
        activity.findViewById(R.id.map_expand_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.map_travel_deatils).getVisibility());
        assertEquals(R.drawable.expand_less, icon(R.id.map_expand_btn));
        activity.findViewById(R.id.map_expand_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_travel_deatils).getVisibility());
        assertEquals(R.drawable.expand_more, icon(R.id.map_expand_btn));
    }
}
