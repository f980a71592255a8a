/*
 * Tracks the device's position on a map and lets the user save it as the parking spot. Each resume
 * runs a location-settings check, and success starts high-accuracy updates into locationCallback.
 * The callback keeps the newest fix in lastLocation and redraws a single marker. Tapping the
 * pulsing park layout stores that fix as strings in shared preferences, opens ParkNavigate and
 * finishes this screen. Updates are removed in onStop and onDestroy, and the check in onResume
 * registers them again.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class ParkReminder extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady. Before then the callback skips drawing but still records
     * lastLocation.
     */
    private GoogleMap map;
    /**
     * 2 s interval, 1 s fastest, high accuracy. Built in onCreate before onResume uses it in
     * startLocationUpdates.
     */
    private LocationRequest locationRequest;
    /**
     * Newest fix. It stays null until the first update, so a park tap before that only shows a
     * toast.
     */
    private Location lastLocation;
    private SharedPreferences prefs;
    private AdView adView;
    private FirebaseAnalytics analytics;
    private FusedLocationProviderClient locationClient;
    /**
     * Set true the first time the prompt is shown in this activity instance, and never reset.
     */
    private boolean permissionAsked = false;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Null results and empty location lists leave lastLocation and the map unchanged.
            if (locationResult == null) {
                return;
            }
            List<Location> locationList = locationResult.getLocations();
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                lastLocation = locationList.get(locationList.size() - 1);
                // Each update clears the map before adding a marker, then moves the camera to the
                // fix at zoom 15.
                if(lastLocation != null && map != null){
                    map.clear();
                    map.addMarker(new MarkerOptions().position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude()),15));
                }
            }
        };
    };

    /**
     * Scales the view from its current size to half and back, without end, one second each way, so
     * a full cycle takes two seconds. The X and Y animators start together, so they stay in step.
     */
    private void animatePulse(View view) {
        ObjectAnimator growX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f);
        growX.setRepeatMode(ObjectAnimator.REVERSE);
        growX.setRepeatCount(ObjectAnimator.INFINITE);
        growX.setDuration(1000);
        ObjectAnimator growY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f);
        growY.setRepeatMode(ObjectAnimator.REVERSE);
        growY.setRepeatCount(ObjectAnimator.INFINITE);
        growY.setDuration(1000);
        growX.start();
        growY.start();
    }

    private long startTime = 0;

    private void recordStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the seconds since recordStart under the key Parking; for example, 3000 ms becomes
     * "3.0".
     */
    private void logElapsedTime() {
        Bundle bundle = new Bundle();
        double duration = (System.currentTimeMillis() - startTime);
        bundle.putString("Parking", String.valueOf((duration / 1000)));
        analytics.logEvent("moduleStartAt", bundle);
    }

    @Override
    public void onBackPressed() {
        // super finishes first; logging still runs afterwards.
        super.onBackPressed();
        logElapsedTime();
    }

    /**
     * Needs both the callback and the request, and registers updates only when fine or coarse
     * permission is held. A SecurityException from the register call is ignored and leaves no
     * updates.
     */
    private void startLocationUpdates() {
        try {
            if (locationCallback != null && locationRequest != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1, asked once: closing the prompt resumes the screen and runs this
                    // again. This pass returns without registering, so no updates arrive until this
                    // method runs again with a grant.
                    if (!permissionAsked) {
                        permissionAsked = true;
                        ActivityCompat.requestPermissions(ParkReminder.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                    return;
                }
                locationClient.requestLocationUpdates(locationRequest,locationCallback,null);

            }
        } catch (SecurityException unlikely){}
    }

    /**
     * Runs from both onStop and onDestroy. The null checks skip removal if there is no client.
     */
    private void stopLocationUpdates() {
        if (locationCallback != null && locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Checks a new default request held in a local that hides the field, not the high-accuracy
     * one. On success, updates start. A resolvable failure opens the system dialog with code 2,
     * and its answer takes effect when the screen resumes and this check runs again.
     */
    private void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                startLocationUpdates();
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(ParkReminder.this, 2);
                    } catch (IntentSender.SendIntentException e1) {
                    }
                }
            }
        });
    }

    /**
     * The back arrow finishes directly, without logging elapsed time. Setup exceptions are
     * swallowed.
     */
    private void setupToolbar(){
        try {
            Toolbar t = (Toolbar) findViewById(R.id.toolbar);
            ParkReminder.this.setSupportActionBar(t);
            t.setNavigationIcon(R.drawable.back);
            t.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParkReminder.this.finish();
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request and client are built here, before onResume uses them. The map loads
        // asynchronously into onMapReady.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_reminder);

        analytics = FirebaseAnalytics.getInstance(this);
        recordStart();
        setupToolbar();

        prefs = getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
        // High-accuracy priority is the last setting applied, after the intervals of 2000
        // and 1000.
        locationRequest = LocationRequest.create()
                .setInterval(2000L)
                .setFastestInterval(1000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        adView = (AdView) findViewById(R.id.adView_reminder);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        animatePulse(findViewById(R.id.park_layout));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // With no map fragment, updates still fill lastLocation but nothing is drawn.
        if(mapFragment != null){
            mapFragment.getMapAsync(ParkReminder.this);
        }

        findViewById(R.id.park_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (lastLocation == null) {
                    Toast.makeText(ParkReminder.this, "Please wait.", Toast.LENGTH_SHORT).show();
                } else {
                    // Coordinates are saved as decimal strings that ParkNavigate parses back; for
                    // example, latitude 12.5 is stored as "12.5". Finishing afterwards keeps this
                    // screen off the back stack once the spot is saved.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("park_lat", String.valueOf(lastLocation.getLatitude()));
                    editor.putString("park_lng", String.valueOf(lastLocation.getLongitude()));
                    editor.apply();
                    startActivity(new Intent(ParkReminder.this, ParkNavigate.class));
                    ParkReminder.this.finish();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The stored map is what the location callback draws on from now on.
        map = googleMap;
        if (map != null){
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null){
            adView.destroy();
        }
        // Updates are removed here as well as in onStop.
        stopLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null){
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null){
            adView.resume();
        }

        // Runs on every resume, so updates start again after onStop and after the settings or
        // permission prompt closes.
        checkLocationSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates whenever the screen is no longer visible.
        stopLocationUpdates();
    }
}
