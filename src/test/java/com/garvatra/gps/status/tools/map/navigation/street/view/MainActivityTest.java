/*
 * Taps each home entry and checks, through Host.opens, which screen it starts and with what
 * extras. Parking is tapped twice: once with no saved spot, and again after a spot is written to
 * the app's preferences, so that entry's target depends on that stored spot.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachHomeEntryOpensItsScreen() {
        // Android starts Picasso's provider with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        // Both menu entries open MenuActivity and differ only in the type extra, 1 or 2; a 0 would
        // mean the extra was missing.
        assertEquals(1, Host.opens(home, R.id.home_route_finder, MenuActivity.class).getIntExtra("type", 0));
        assertEquals(2, Host.opens(home, R.id.home_navigation, MenuActivity.class).getIntExtra("type", 0));
        // The distance calculator reuses Start_Travel, marked by the distance_calculator extra.
        assertTrue(Host.opens(home, R.id.home_distance_calculator, Start_Travel.class).getBooleanExtra("distance_calculator", false));
        Host.opens(home, R.id.home_compass, Compass.class);
        Host.opens(home, R.id.home_speedometer, speedo_meter.class);
        Host.opens(home, R.id.home_nearby_places, Nearby_Places.class);
        Host.opens(home, R.id.home_parking, ParkReminder.class);

        home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("park_lat", "48.8584").putString("park_lng", "2.2945").apply();
        Host.opens(home, R.id.home_parking, ParkNavigate.class);
    }
}
