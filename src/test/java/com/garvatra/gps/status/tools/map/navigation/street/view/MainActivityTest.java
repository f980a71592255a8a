package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps a home entry, checks the screen it starts, and runs that screen's onCreate. */
    private Intent open(MainActivity home, int entry, Class<? extends Activity> screen) {
        home.findViewById(entry).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(screen, started).setup();
        return started;
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        // Android starts Picasso's provider with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        assertEquals(1, open(home, R.id.home_route_finder, MenuActivity.class).getIntExtra("type", 0));
        assertEquals(2, open(home, R.id.home_navigation, MenuActivity.class).getIntExtra("type", 0));
        assertTrue(open(home, R.id.home_distance_calculator, Start_Travel.class).getBooleanExtra("distance_calculator", false));
        open(home, R.id.home_compass, Compass.class);
        open(home, R.id.home_speedometer, speedo_meter.class);
        open(home, R.id.home_nearby_places, Nearby_Places.class);
        open(home, R.id.home_parking, ParkReminder.class);

        home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("park_lat", "48.8584").putString("park_lng", "2.2945").apply();
        open(home, R.id.home_parking, ParkNavigate.class);
    }
}
