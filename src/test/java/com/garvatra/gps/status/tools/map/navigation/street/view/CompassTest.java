/*
 * Drives the Compass screen with sensor events faked through Robolectric's shadow sensor manager.
 * Each test registers the sensors the device should have before starting the activity, because
 * which sensors exist decides how the screen behaves; with none, it shows a dialog. report pushes
 * readings to the registered listeners. shows checks that the label reads whole degrees, a degree
 * sign and a direction, and that the dial is rotated by minus that heading.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    /**
     * Shadow of the application's sensor manager; sensors added to it are the ones the activity
     * finds when it starts.
     */
    private ShadowSensorManager sensors;
    private Compass activity;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE));
    }

    private void report(int type, float... values) {
        Sensor sensor = ((SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    private void shows(int degrees, String direction) {
        assertEquals(degrees + "\u00B0 " + direction, ((TextView) activity.findViewById(R.id.compass_text)).getText().toString());
        // The tolerance is zero, so the dial must turn by exactly minus the whole-degree heading
        // the label shows, not the raw fractional angle.
        assertEquals(-degrees, activity.findViewById(R.id.compass).getRotation(), 0);
    }

    @Test
    public void rotationVectorTurnsTheDialAndNamesTheDirection() {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        activity = Robolectric.setupActivity(Compass.class);
        String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        int[] headings = {5, 45, 90, 135, 180, 225, 270, 315, 355};
        for (int i = 0; i < headings.length; i++) {
            // A turn about the vertical axis by minus the heading, as a unit quaternion.
            double half = Math.toRadians(-(headings[i] + 0.4)) / 2;
            // Values are x, y, z, w. For a turn about the vertical z axis only z = sin(half) and w
            // = cos(half) are non-zero.
            report(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, (float) Math.sin(half), (float) Math.cos(half));
            shows(headings[i], directions[i]);
        }
    }

    @Test
    public void accelerometerAndMagnetometerGiveTheHeadingOnceBothReported() {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        activity = Robolectric.setupActivity(Compass.class);
        // Gravity straight along z means the device lies flat. Until a magnetic reading arrives,
        // the screen is expected to read 0 N.
        report(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        shows(0, "N");
        // Lying flat and facing east, magnetic north is to the device's left.
        report(Sensor.TYPE_MAGNETIC_FIELD, -22f, -0.1f, -40f);
        shows(90, "E");
    }

    @Test
    public void withoutSensorsTheDialogClosesTheScreen() {
        activity = Robolectric.setupActivity(Compass.class);
        // With neither sensor registered the screen raises this dialog, and pressing its negative
        // button must close the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your device doesn't support the Compass.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // isFinishing is checked only after Host.idle, so that work the click posts has had a
        // chance to run.
        Host.idle();
        assertTrue(activity.isFinishing());
    }
}
