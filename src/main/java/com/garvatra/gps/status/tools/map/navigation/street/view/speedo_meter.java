/*
 * Shows the device's current speed on an analog gauge, driven by fused location updates. The
 * screen also has a stopwatch with start, stop and reset buttons, a banner ad and an interstitial
 * ad, and it sends a Firebase event for the time spent on it. onCreate builds the location request
 * and may ask for location permission. Each onResume checks location settings; on success it
 * creates the fused client and starts updates through locationCallback, and onStop and onDestroy
 * remove them. A settings failure that can be resolved opens the system dialog, whose result
 * returns to onActivityResult. Back and toolbar navigation show the interstitial when it has
 * loaded and finish once it closes.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class speedo_meter extends AppCompatActivity {

    private AdView adView;
    private InterstitialAd interstitialAd;
    private ImageSpeedometer speedometer;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    /**
     * True while the stopwatch is stopped; the start/stop button flips this flag and its own label
     * together.
     */
    private boolean canStart = true;
    /**
     * Set when the permission dialog is requested, from requestLocationPermissions or from
     * startLocationUpdates, so the prompt appears at most once for each activity instance.
     */
    private boolean permissionAsked = false;
    /**
     * Wall-clock milliseconds recorded in onCreate; logModuleTime subtracts this value to get the
     * seconds spent on the screen.
     */
    private long moduleStartTime = 0;
    private Chronometer chronometer;
    private TextView startStopButton;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Receives the location batches registered by startLocationUpdates and moves the gauge needle.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A null result is ignored, and the needle stays at its last speed.
            if (locationResult == null) {
                return;
            }
            List<Location> locations = locationResult.getLocations();
            if (locations.size() > 0) {
                // The newest fix is the last one in the list; a reported speed of 10 m/s shows as
                // 36 on the 0 to 280 gauge.
                Location location = locations.get(locations.size() - 1);
                if (location != null) {
                    speedo_meter.this.speedometer.setWithTremble(true);

                    // m/s to km/h
                    speedo_meter.this.speedometer.setSpeedAt((float) (location.getSpeed() * 3.6d));
                }
            }
        }
    };

    private void recordStartTime() {
        this.moduleStartTime = System.currentTimeMillis();
    }

    /**
     * Logs the seconds since onCreate as a decimal string under the key Speedometer, so 90500 ms
     * gives "90.5"; only onBackPressed calls this.
     */
    private void logModuleTime() {
        Bundle bundle = new Bundle();
        bundle.putString("Speedometer", String.valueOf((System.currentTimeMillis() - this.moduleStartTime) / 1000.0d));
        this.firebaseAnalytics.logEvent("moduleStartAt", bundle);
    }

    private void setupToolbar() {
        // Any failure while finding or setting up the toolbar is ignored, and the screen is then
        // left without the navigation handler.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When this check passes, finish is deferred to the ad listener's onAdClosed()
                    // callback. Otherwise the activity closes at once.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                speedo_meter.this.finish();
                            }
                        });
                    } else {
                        speedo_meter.this.finish();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Runs on every onResume, so updates start again after each onStop once the settings check
     * passes.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(this.locationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                // The fused client is created only here, so startLocationUpdates does nothing
                // until the first settings check succeeds.
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(speedo_meter.this);
                startLocationUpdates();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Other failures are dropped, and no updates start until a later check succeeds.
                if (exception instanceof ResolvableApiException) {
                    try {
                        // Result arrives in onActivityResult with request code 2
                        ((ResolvableApiException) exception).startResolutionForResult(speedo_meter.this, 2);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        });
    }

    private void startLocationUpdates() {
        try {
            // Returns quietly before the first settings success, while the client is still null.
            if (this.locationCallback == null || this.locationRequest == null || this.fusedLocationClient == null) {
                return;
            }
            // Either fine or coarse permission is enough.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // A null looper delivers the callbacks on the calling thread's looper, which here
                // is the main thread.
                this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, null);
                return;
            }
            // The permission dialog pauses the activity. A grant takes effect through
            // checkLocationSettings on the next onResume; a prompt already shown, here or from
            // onCreate, is not shown again.
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
            }
        } catch (SecurityException e) {

        }
    }

    /**
     * Called from both onStop and onDestroy, and does nothing before the fused client exists.
     */
    private void stopLocationUpdates() {
        if (this.locationCallback != null && this.fusedLocationClient != null) {
            this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    void requestLocationPermissions() {
        // Asks only on API 23 and above, where runtime permissions apply, and only when neither
        // fine nor coarse location is granted.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            permissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 2 matches startResolutionForResult. Updates then start from
        // the next settings check.
        switch (requestCode) {
            case 2:
                switch (resultCode) {
                    case RESULT_OK:
                        Toast.makeText(this, "Location has Enabled", Toast.LENGTH_SHORT).show();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Time is logged even when closing is deferred to the interstitial's onAdClosed() callback.
        logModuleTime();
        // With no loaded ad, the default back handling finishes the activity at once.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            super.onBackPressed();
            return;
        }
        interstitialAd.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                speedo_meter.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_speedo_meter);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The start time is taken once per creation, so a recreated activity starts counting again
        // from zero.
        recordStartTime();
        setupToolbar();
        // The interstitial loads in the background; a back press before loading completes closes
        // the screen without an ad.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.adView = (AdView) findViewById(R.id.speedo_adView);
        this.adView.loadAd(new AdRequest.Builder().build());
        // The banner view is made visible only once an ad has loaded into it.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                speedo_meter.this.adView.setVisibility(View.VISIBLE);
            }
        });
        this.speedometer = findViewById(R.id.ananlog_meter);
        // The gauge range is 0 to 280, in the km/h units that locationCallback converts into.
        this.speedometer.setMaxSpeed(280.0f);
        this.speedometer.setMinSpeed(0.0f);
        // Requests a fix every second, accepts fixes as often as every half second and uses high
        // accuracy; both the settings check and startLocationUpdates use this same request.
        this.locationRequest = LocationRequest.create().setInterval(1000L).setFastestInterval(500L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Prompting here sets permissionAsked, so the onResume that follows does not prompt again
        // while this dialog is open.
        requestLocationPermissions();
        this.startStopButton = findViewById(R.id.start_stop_speedo);
        this.chronometer = findViewById(R.id.start_speedo);
        this.startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canStart being true means the stopwatch is stopped, so a tap starts it and
                // offers Stop; otherwise a tap stops it and offers Start.
                if (canStart) {
                    chronometer.start();
                    startStopButton.setText("Stop");
                    canStart = false;
                    return;
                }
                chronometer.stop();
                startStopButton.setText("Start");
                canStart = true;
            }
        });
        findViewById(R.id.reset_speedo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset moves the base to now, so the display restarts from zero and keeps running
                // even if it was stopped; canStart and the button label stay as they were.
                chronometer.start();
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the stopwatch ticking, removes location updates and releases the banner.
        this.chronometer.stop();
        stopLocationUpdates();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.adView != null) {
            // Only the banner pauses here; location updates keep running until onStop.
            this.adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results only go to the superclass; a grant takes effect through the settings check in
        // the onResume after the dialog closes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        // Settings are checked again on every resume, so enabling location in the system dialog or
        // in settings takes effect on return.
        checkLocationSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates stop while the screen is hidden and start again through the settings check in
        // onResume.
        stopLocationUpdates();
    }
}
