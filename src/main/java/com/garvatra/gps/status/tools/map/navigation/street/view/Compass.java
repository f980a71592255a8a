/*
 * Shows a live compass heading by turning a dial image and writing the heading in degrees with one
 * of eight direction labels. Sensor input comes from the rotation vector sensor when the device
 * has one, otherwise from the accelerometer and magnetometer together. Listeners are registered in
 * onResume and removed in onPause. Each sensor event recomputes the azimuth into the shared
 * degrees field and then redraws the dial and label. Two banner ads and an interstitial are loaded
 * in onCreate, and a loaded interstitial is shown before leaving by back press or by the toolbar
 * arrow.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Compass extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;

    private Sensor magnetometerSensor;
    private Sensor accelerometerSensor;
    private Sensor rotationVectorSensor;

    /**
     * Holds the result of registering the rotation vector listener; onPause reads it to decide
     * which listeners to remove.
     */
    private boolean registered = false;

    /**
     * 3x3 rotation matrix in row-major order, filled by either sensor path and then read by
     * SensorManager.getOrientation.
     */
    private float[] rotationMatrix = new float[9];
    /**
     * Receives azimuth, pitch and roll in radians; only index 0, the azimuth, is used.
     */
    private float[] orientation = new float[3];

    /**
     * The last reading of each sensor is kept so that a new reading from one sensor can be paired
     * with the latest reading from the other.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];

    /**
     * Both flags must be true before the accelerometer and magnetometer path computes a heading,
     * so nothing is derived until each sensor has reported at least once.
     */
    private boolean hasAccelerometerData = false;
    private boolean hasMagnetometerData = false;

    /**
     * Last heading in whole degrees, 0 to 359, written by both sensor paths and read by the
     * display code.
     */
    private int degrees;

    private AdView adViewTop, adViewBottom;

    private ImageView compassImage;
    private TextView compassText;

    private InterstitialAd interstitialAd;

    private FirebaseAnalytics firebaseAnalytics;
    private long startTime = 0;

    private void recordStartTime() {

        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the seconds since onCreate, as text under the key "Compass", in a "moduleStartAt"
     * event; for example, 12,345 ms elapsed becomes "12.345".
     */
    private void logElapsedTime() {
        Bundle params = new Bundle();
        double milliseconds = (System.currentTimeMillis() - startTime);
        double sec = milliseconds / 1000.0;
        params.putString("Compass", String.valueOf(sec));
        firebaseAnalytics.logEvent("moduleStartAt", params);
    }

    @Override
    public void onBackPressed() {
        // The time is logged before any ad is shown, so it does not include time spent on the
        // interstitial.
        logElapsedTime();
        // With a loaded interstitial, the ad is shown and the activity finishes when the ad is
        // closed; otherwise the default back handling runs.
        if (interstitialAd!=null&&interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        recordStartTime();
        setupToolbar();

        compassImage = (ImageView) findViewById(R.id.compass);
        compassText = (TextView) findViewById(R.id.compass_text);

        // Sensors are not registered here; registerSensors runs from onResume, which follows
        // onCreate.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        adViewBottom = (AdView) findViewById(R.id.compass_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewBottom.loadAd(adRequest);
        // The banner is made visible only once an ad has loaded into it.
        adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewBottom.setVisibility(View.VISIBLE);
            }
        });

        adViewTop = (AdView) findViewById(R.id.compass_adView_top);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adViewTop.loadAd(adRequest1);
        adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewTop.setVisibility(View.VISIBLE);
            }
        });

        // Loaded once here and used by both the back press path and the toolbar back arrow.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adViewTop != null) {
            adViewTop.destroy();
        }
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adViewBottom != null) {
            adViewBottom.pause();
        }
        if (adViewTop != null) {
            adViewTop.pause();
        }
        // Removes the rotation vector listener when its registration succeeded, otherwise the
        // accelerometer and magnetometer listeners, so no events arrive while the activity is
        // paused.
        if (sensorManager != null) {
            if (registered) {
                sensorManager.unregisterListener(this, rotationVectorSensor);
            } else {
                sensorManager.unregisterListener(this, accelerometerSensor);
                sensorManager.unregisterListener(this, magnetometerSensor);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering on every resume pairs with the removal in onPause.
        registerSensors();

        if (adViewBottom != null) {
            adViewBottom.resume();
        }
        if (adViewTop != null) {
            adViewTop.resume();
        }
    }

    /**
     * Prefers the rotation vector sensor. Without it, both a magnetometer and an accelerometer are
     * required, and a device missing either gets the unsupported dialog. Events are requested at
     * the UI delay rate.
     */
    public void registerSensors() {
        if (sensorManager != null) {
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                registered = sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            } else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // registered only tracks the rotation vector sensor, so onPause unregisters both of these
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                showUnsupportedDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so Close is the only way out, and it ends the activity.
     */
    public void showUnsupportedDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Your device doesn't support the Compass.");
        dialog.setCancelable(false);
        dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Accuracy changes are ignored; the heading is drawn from whatever values the sensors report.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // azimuth in whole degrees, normalised to 0..359
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            // Example: an azimuth of -π/2 radians gives -90, adding 360 gives 270, and 270 % 360
            // stays 270. The cast truncates before the remainder, so 365.7 becomes 365 and then 5.
            degrees = (int) (Math.toDegrees(SensorManager.getOrientation(rotationMatrix, orientation)[0]) + 360) % 360;
        }
        // Each event updates only the stored reading for its own sensor type.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, event.values.length);
            hasAccelerometerData = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, event.values.length);
            hasMagnetometerData = true;
        }
        // Once both readings exist, every later event from either sensor recomputes the heading
        // from the latest pair.
        if (hasAccelerometerData && hasMagnetometerData) {
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
            SensorManager.getOrientation(rotationMatrix, orientation);
            degrees = (int) (Math.toDegrees(SensorManager.getOrientation(rotationMatrix, orientation)[0]) + 360) % 360;
        }

        degrees = Math.round(degrees);

        // Turns the dial counter-clockwise by the heading; at a heading of 90 the image is rotated
        // -90.
        compassImage.setRotation(-degrees);
        // Buckets: N is 350 to 359 and 0 to 10, NE 11 to 80, E 81 to 100, SE 101 to 170, S 171 to
        // 190, SW 191 to 260, W 261 to 280, NW 281 to 349. For example, 270 gives "W" and 11 gives
        // "NE". The ranges cover 0 to 359 with no gap.
        String direction = "";
        if (degrees >= 350 || degrees <= 10) direction = "N";
        if (degrees < 350 && degrees > 280) direction = "NW";
        if (degrees <= 280 && degrees > 260) direction = "W";
        if (degrees <= 260 && degrees > 190) direction = "SW";
        if (degrees <= 190 && degrees > 170) direction = "S";
        if (degrees <= 170 && degrees > 100) direction = "SE";
        if (degrees <= 100 && degrees > 80) direction = "E";
        if (degrees <= 80 && degrees > 10) direction = "NE";
        // Produces text such as "270° W".
        compassText.setText(degrees + "\u00B0 " + direction);
    }

    private void setupToolbar() {
        // Any exception, such as one from a missing toolbar view, is swallowed, and the screen
        // then runs without the navigation arrow.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same interstitial flow as onBackPressed; elapsed time is not logged
                    // on this path.
                    if (interstitialAd!=null&&interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
