/*
 * Lets the user choose a start place and an end place, shows them on a map, and passes the pair of
 * coordinates to the Google Maps app for directions. Each text box accepts typed input with place
 * suggestions, or a spoken phrase. Picking a suggestion starts an asynchronous place lookup by ID,
 * and its callback stores the coordinates in sourceLatLng or destinationLatLng and centers the map
 * there. The route button checks these two fields: any text change clears them, and only a
 * finished lookup sets them. onCreate also requests the map, asks for location permission, and
 * checks location settings; on success the map centers on the last known position.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Locale;

public class Easy_route extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Both boxes share one autocomplete adapter.
     */
    private AutoCompleteTextView sourceInput, destinationInput;

    /**
     * Null until onMapReady runs; every caller that draws on the map checks it first.
     */
    private GoogleMap map;
    /**
     * Set only in the location settings success callback, just before moveToLastKnownLocation,
     * which depends on it.
     */
    private FusedLocationProviderClient fusedLocationClient;
    protected GeoDataClient placesClient;
    /**
     * Both must be non-null, along with non-empty text in both boxes, before find_route launches
     * directions.
     */
    private LatLng sourceLatLng = null, destinationLatLng = null;
    private PlaceAutocompleteAdapter autocompleteAdapter;
    /**
     * Loaded from raw resources in onCreate; the map_mode button switches between the two.
     */
    private MapStyleOptions nightMapStyle, normalMapStyle;
    private AdView trafficAdView;
    private ImageView mapModeButton;
    private InterstitialAd interstitialAd;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Only the first place in the result is used. The picked text has already cleared
     * sourceLatLng, so a lookup that fails or cannot be read leaves it null and shows "Try Again",
     * as does an exception while reading the coordinates or moving the map.
     */
    private OnCompleteListener<PlaceBufferResponse> sourceResultCallback = new OnCompleteListener<PlaceBufferResponse>() {

        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {

            try {
                PlaceBufferResponse places = task.getResult();
                if (places != null) {
                    Place place = places.get(0);
                    if (place != null) {
                        try {
                            sourceLatLng = place.getLatLng();
                            if (map != null && sourceLatLng != null) {
                                moveMapTo(sourceLatLng);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Easy_route.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    places.release();
                }
            } catch (Exception ex) {
                Toast.makeText(Easy_route.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the result the same way as the source callback, but writes destinationLatLng.
     */
    private OnCompleteListener<PlaceBufferResponse> destinationResultCallback = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {

            try {
                PlaceBufferResponse places = task.getResult();
                if (places != null) {
                    Place place = places.get(0);
                    if (place != null) {
                        try {
                            destinationLatLng = place.getLatLng();
                            if (map != null && destinationLatLng != null) {
                                moveMapTo(destinationLatLng);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Easy_route.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    places.release();
                }
            } catch (Exception ex) {
                Toast.makeText(Easy_route.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Clears every marker on the map, adds one marker titled "Current Location" at the point, and
     * jumps the camera there at zoom 15 without animation. It serves the last known position and
     * each looked-up place, so only the most recent point stays marked.
     */
    private void moveMapTo(LatLng latLng) {
        map.clear();
        map.addMarker(new MarkerOptions().position(latLng).title("Current Location"));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Set in onCreate; logElapsedTime measures from this value.
     */
    private long startTime = 0;

    private void recordStartTime() {

        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the seconds since onCreate under the key "EasyRoutes" in a "moduleStartAt" event; for
     * example, 4,500 ms becomes "4.5".
     */
    private void logElapsedTime() {
        Bundle params = new Bundle();
        double milliseconds = (System.currentTimeMillis() - startTime);
        double sec = milliseconds / 1000.0;
        params.putString("EasyRoutes", String.valueOf(sec));
        firebaseAnalytics.logEvent("moduleStartAt", params);

    }

    @Override

    public void onBackPressed() {
        logElapsedTime();
        // With a loaded interstitial, the ad is shown and the activity finishes when the ad
        // closes; otherwise the default back handling runs.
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

        setContentView(R.layout.activity_easy_route);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        recordStartTime();
        sourceInput = (AutoCompleteTextView) findViewById(R.id.tv_source);
        destinationInput = (AutoCompleteTextView) findViewById(R.id.tv_destination);

        // The mic buttons, the route button, the four map type layouts and the map mode button all
        // go to onClick, which switches on the view ID.
        findViewById(R.id.s_mic).setOnClickListener(this);
        findViewById(R.id.d_mic).setOnClickListener(this);
        findViewById(R.id.find_route).setOnClickListener(this);

        // The banner becomes visible only after an ad loads.
        trafficAdView = (AdView) findViewById(R.id.adView_traffic);
        AdRequest adRequest = new AdRequest.Builder().build();
        trafficAdView.loadAd(adRequest);
        trafficAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                trafficAdView.setVisibility(View.VISIBLE);
            }
        });

        // onMapReady is called later, once the map is ready; until then map stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.traffic_map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        nightMapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night_style);
        normalMapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_normal_style);

        // The permission request and the settings check both start here. The settings result
        // arrives asynchronously and calls moveToLastKnownLocation, which checks permission again.
        requestLocationPermissions();
        checkLocationSettings();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        findViewById(R.id.layout_normal).setOnClickListener(this);
        findViewById(R.id.layout_satellite).setOnClickListener(this);
        findViewById(R.id.layout_hybrid).setOnClickListener(this);
        findViewById(R.id.layout_terrain).setOnClickListener(this);
        mapModeButton = (ImageView) findViewById(R.id.map_mode);
        mapModeButton.setOnClickListener(this);

        placesClient = Places.getGeoDataClient(this);
        sourceInput.setOnItemClickListener(sourceItemClickListener);
        destinationInput.setOnItemClickListener(destinationItemClickListener);
        // Any change to an input's text, a pick's included, drops the place it stood for; a picked
        // suggestion sets it again once its place has been looked up.
        sourceInput.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                sourceLatLng = null;
            }
        });
        destinationInput.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                destinationLatLng = null;
            }
        });
        // The adapter receives a fixed bounds box from (-40, -168) to (71, 136), and null as its
        // last argument.
        autocompleteAdapter = new PlaceAutocompleteAdapter(this, placesClient,
                new LatLngBounds(new LatLng(-40, -168),
                        new LatLng(71, 136)),
                null);
        sourceInput.setAdapter(autocompleteAdapter);
        destinationInput.setAdapter(autocompleteAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trafficAdView != null) {
            trafficAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trafficAdView != null) {
            trafficAdView.pause();
        }
    }

    /**
     * Only forwards to the superclass; a granted permission triggers no map or location update
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trafficAdView != null) {
            trafficAdView.resume();
        }
    }

    /**
     * Asks for fine and coarse location together, but only when neither is held and the device
     * runs API level 23 or higher; on lower levels nothing is requested.
     */
    private void requestLocationPermissions() {
        // Check if the Location permission has been granted
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
    }

    /**
     * Checks the device location settings against a default LocationRequest. On success, the fused
     * client is created and the map moves to the last known location. On a resolvable failure, the
     * system dialog for changing settings starts with request code 2, a code that onActivityResult
     * does not act on. Other failures are ignored.
     */
    private void checkLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(Easy_route.this);
                moveToLastKnownLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(Easy_route.this, 2);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the view's window; any failure is swallowed.
     */
    public void hideKeyboard(Context mContext, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    private AdapterView.OnItemClickListener sourceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The position indexes the shared adapter's current predictions; a null prediction
            // makes the click do nothing.
            final AutocompletePrediction item = autocompleteAdapter.getPrediction(position);
            if (item != null) {
                // Until this lookup completes, sourceLatLng stays null, so pressing the route
                // button early shows the source prompt.
                Task<PlaceBufferResponse> placeResult = placesClient.getPlaceById(item.getPlaceId());
                placeResult.addOnCompleteListener(sourceResultCallback);
            }
        }
    };

    private AdapterView.OnItemClickListener destinationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            final AutocompletePrediction item = autocompleteAdapter.getPrediction(position);
            if (item != null) {
                // Until this lookup completes, destinationLatLng stays null, so pressing the route
                // button early shows the destination prompt.
                Task<PlaceBufferResponse> placeResult = placesClient.getPlaceById(item.getPlaceId());
                placeResult.addOnCompleteListener(destinationResultCallback);
            }
        }
    };


    @Override

    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the permission check, so map types, styles and markers work
        // even without location permission.
        map = googleMap;
        if (map == null) {
            return;
        }
        // Without either location permission, the my-location layer and traffic stay off.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setTrafficEnabled(true);
    }

    /**
     * Requires fusedLocationClient to be set; it is called only from the settings success
     * callback, which sets it first. If neither permission is held, it requests them on API 23 and
     * up and returns without moving the map.
     */
    public void moveToLastKnownLocation() {
        // Check if the Location permission has been granted
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            return;
        }
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location, as on a device with no recent fix, shows a toast and
                // leaves the map where it is.
                if (location != null) {
                    // If the map is not ready yet, the location is dropped.
                    if (map != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        moveMapTo(latLng);
                    }
                } else {
                    Toast.makeText(Easy_route.this, "location Not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results that carry data are used. Request code 1001 comes from the
        // destination mic and 2001 from the source mic; other codes do nothing.
        if (null != data && resultCode == Activity.RESULT_OK) {
            List result = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognized phrase is used.
            if (result == null || result.size() <= 0) {
                return;
            }
            if (requestCode == 1001) {
                // Spoken text is not a looked-up place, so the field will not count for routing
                // until a suggestion is picked.
                destinationLatLng = null;
                destinationInput.setText((CharSequence) result.get(0));
                destinationInput.requestFocus();
                // Moves the cursor to the end so the user can keep typing after the spoken text.
                destinationInput.setSelection(destinationInput.length());
            } else if (requestCode == 2001) {
                sourceLatLng = null;
                sourceInput.setText((CharSequence) result.get(0));
                sourceInput.requestFocus();
                sourceInput.setSelection(sourceInput.length());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.s_mic:
                // Launches speech recognition in the default locale with the free-form model; the
                // result returns with code 2001. Devices without a recognizer get a toast instead.
                Intent sIntent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                sIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                sIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                sIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    startActivityForResult(sIntent, 2001);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Easy_route.this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.d_mic:
                // Works the same as the source mic, but with request code 1001.
                Intent dIntent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                dIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                dIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                dIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    startActivityForResult(dIntent, 1001);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Easy_route.this,
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.find_route:
                hideKeyboard(Easy_route.this, sourceInput);
                hideKeyboard(Easy_route.this, destinationInput);
                // The checks run in order. If both places are missing and both boxes are empty,
                // the combined message appears. Otherwise a missing source place or empty source
                // box gives the source message, and then the same test applies to the destination.
                // For example, a picked source with destination text typed but never picked fails
                // the third check, because destinationLatLng is still null.
                if (sourceLatLng == null && destinationLatLng == null && TextUtils.isEmpty(sourceInput.getText().toString().trim()) && TextUtils.isEmpty(destinationInput.getText().toString().trim())) {
                    Toast.makeText(Easy_route.this, "Please enter source & destination location.", Toast.LENGTH_SHORT).show();
                } else if (sourceLatLng == null || TextUtils.isEmpty(sourceInput.getText().toString().trim())) {
                    Toast.makeText(Easy_route.this, "Please enter source location.", Toast.LENGTH_SHORT).show();
                } else if (destinationLatLng == null || TextUtils.isEmpty(destinationInput.getText().toString().trim())) {
                    Toast.makeText(Easy_route.this, "Please enter destination location.", Toast.LENGTH_SHORT).show();
                } else {
                    // The URL carries the raw coordinates, for example
                    // saddr=1.5,2.5&daddr=3.5,4.5. The intent is limited to the Google Maps app
                    // package, and a toast is shown if that app cannot handle it.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?" + "saddr=" + sourceLatLng.latitude + "," + sourceLatLng.longitude + "&daddr=" + destinationLatLng.latitude + "," + destinationLatLng.longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(Easy_route.this, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.map_mode:
                // The button's selected state records the style: selected means the night style is
                // applied.
                if (map != null) {
                    if (mapModeButton.isSelected()) {
                        mapModeButton.setSelected(false);
                        try {
                            map.setMapStyle(normalMapStyle);
                        } catch (Exception ex) {

                        }
                    } else {
                        mapModeButton.setSelected(true);
                        try {
                            map.setMapStyle(nightMapStyle);
                        } catch (Exception ex) {

                        }
                    }
                }
                break;
            // Each of the four map type choices is ignored until the map is ready.
            case R.id.layout_normal:
                if (map != null) {
                    // normal map type
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.layout_satellite:
                if (map != null) {
                    // satellite map type
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.layout_hybrid:
                if (map != null) {
                    // hybrid map type
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
            case R.id.layout_terrain:
                if (map != null) {
                    // terrain map type
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;

        }
    }
}
