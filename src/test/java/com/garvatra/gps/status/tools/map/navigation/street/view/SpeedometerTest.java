/*
 * Tests the speedometer screen. Its gauge text follows each fix's speed in km/h. Its stopwatch is
 * driven by clicks while the main looper's clock is moved by hand. With GPS off, it asks for the
 * location settings screen.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedometerTest {

    private speedo_meter activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main thread's clock forward and runs whatever comes due, so the stopwatch ticks
     * without real waiting.
     */
    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gaugeShowsTheSpeedInKilometresPerHour() {
        Host.grantLocation();
        activity = Robolectric.setupActivity(speedo_meter.class);
        Host.fix(48.85, 2.29, 25f);
        // The speed in m/s is multiplied by 3.6: 25 gives 90 and 10 gives 36.
        assertEquals("90", text(R.id.ananlog_meter));
        Host.fix(48.86, 2.30, 10f);
        assertEquals("36", text(R.id.ananlog_meter));
        Host.fix(48.87, 2.31, 100f);
        // 100 m/s would be 360 km/h, but the gauge shows 280, which caps what it displays.
        assertEquals("280", text(R.id.ananlog_meter));
    }

    @Test
    public void stopwatchStartsStopsAndResets() {
        activity = Robolectric.setupActivity(speedo_meter.class);
        // The window comes on screen, which Robolectric leaves to the test; the stopwatch ticks only then.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Chronometer stopwatch = activity.findViewById(R.id.start_speedo);

        activity.findViewById(R.id.start_stop_speedo).performClick();
        assertEquals("Stop", text(R.id.start_stop_speedo));
        waitMillis(5500);
        // Elapsed seconds are measured from the stopwatch's base, so the expected text follows the
        // clock; after 5.5 s this is at least 5.
        long seconds = (SystemClock.elapsedRealtime() - stopwatch.getBase()) / 1000;
        assertTrue(seconds >= 5);
        assertEquals(String.format("00:%02d", seconds), text(R.id.start_speedo));

        activity.findViewById(R.id.start_stop_speedo).performClick();
        assertEquals("Start", text(R.id.start_stop_speedo));
        // While stopped, the shown time stays the same as 5 more seconds pass.
        waitMillis(5000);
        assertEquals(String.format("00:%02d", seconds), text(R.id.start_speedo));

        activity.findViewById(R.id.reset_speedo).performClick();
        // Reset shows 00:00 and the count runs again, reaching 00:03 after 3.5 s.
        assertEquals("00:00", text(R.id.start_speedo));
        waitMillis(3500);
        assertEquals("00:03", text(R.id.start_speedo));
    }

    @Test
    public void withGpsOffTheSettingsScreenIsAskedFor() {
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity = Robolectric.setupActivity(speedo_meter.class);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());
        // The settings screen is started for result with request code 2.
        assertEquals(2, request.requestCode);
    }
}
