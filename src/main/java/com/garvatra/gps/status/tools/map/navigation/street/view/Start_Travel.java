/*
 * Lets the user enter a start and a destination, by typing, by picking a place suggestion, by
 * speech or from the device's location, and resolves each to coordinates before acting on them.
 * The two coordinates are shared by every action. Editing a field clears its coordinate. It is set
 * again by a place lookup, by one of two geocoding services whose answers come back through the
 * result receivers, or by the current fix. Each action (open the map screen, open the Maps app,
 * save the route, calculate distance) geocodes the first missing coordinate and returns, so it
 * runs only on a later tap. In distance mode, directions JSON is downloaded and handed to two
 * parsing tasks. One builds route lines and the other fills in the distance and the travel time.
 * On each resume a settings check leads to a location fetch, and in travel mode that fills the
 * start field with the current address.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.speech.RecognizerIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The distance-mode flag chooses between two layouts: travel mode, with a Go button and a start
 * locked to the current location, and distance mode, with an editable start and the distance
 * calculator.
 */
public class Start_Travel extends AppCompatActivity {
    /**
     * Serves both the shared autocomplete adapter and the getPlaceById lookups made when a
     * suggestion is picked.
     */
    protected GeoDataClient placesClient;
    private FirebaseAnalytics analytics;
    /**
     * A null source or destination means that field's text has not been resolved yet.
     * currentLatLng is set from the device fix and is only read by the other code.
     */
    private LatLng sourceLatLng, destLatLng, currentLatLng;
    private AutoCompleteTextView startField, destinationField;
    private PlaceAutocompleteAdapter placesAdapter;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private ProgressDialog progressDialog;
    private AddressResultReceiver addressReceiver;
    private LatLngResultReceiver latLngReceiver;
    private TextView distanceView, reachTimeView;
    /**
     * Tells onActivityResult which field gets the recognised text. open_microphone sets one and
     * clears the other, and the one used is reset after it is applied.
     */
    private boolean speakingIntoStart = false, speakingIntoDest = false;
    private MapDatabaseHelper routeSaver;
    /**
     * Read once from the launching intent's "distance_calculator" extra. When false, the start
     * field is filled from the current location and disabled.
     */
    private boolean distanceMode = false;
    private EditText avgSpeedField;
    private long startTimeMillis = 0;
    /**
     * Set before the address service starts and cleared only by AddressResultReceiver. While it is
     * true, requestAddressFor and reverseGeocodeLatLng start nothing.
     */
    private boolean geocodingInProgress = false;
    /**
     * Acts as a one-shot fix. Only the first usable location sets currentLatLng and stops updates.
     * Any later deliveries that come before removal find currentLatLng already set and are
     * ignored.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null)
                return;

            List<Location> locations = locationResult.getLocations();
            if (locations.size() > 0) {
                // A batch can hold several fixes, and the last one is the newest.
                Location location = locations.get(locations.size() - 1);

                if (location != null) {
                    if (currentLatLng == null) {
                        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        // Distance mode keeps the start field editable. The fix is only stored, so
                        // Set_current_Location can use it later.
                        if (!distanceMode) {
                            startField.setEnabled(false);
                            sourceLatLng = currentLatLng;
                            requestAddressFor(location);
                        }
                        stopLocationUpdates();
                    }
                }
            }
        }
    };
    /**
     * Uses the first place in the response. If the lookup or getLatLng fails, destLatLng stays
     * null, as the picked text left it, and go_btn geocodes the text instead.
     */
    private OnCompleteListener<PlaceBufferResponse> destLatLngCallback = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {
            try {
                // getResult throws if the lookup failed. The outer catch then leaves destLatLng as
                // it was.
                PlaceBufferResponse places = task.getResult();
                if (places == null)
                    return;
                // An empty buffer throws here. The outer catch skips both the assignment and
                // release.
                Place place = places.get(0);
                if (place != null)
                    try {
                        destLatLng = place.getLatLng();
                    } catch (Exception e) {
                    }
                // The coordinate has already been copied out as a LatLng value, so the buffer can
                // be released.
                places.release();
            } catch (Exception e) {
            }
        }
    };

    /**
     * A picked suggestion is resolved to coordinates by place ID; until that finishes, destLatLng
     * is null.
     */
    private AdapterView.OnItemClickListener destItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes the shared adapter's current prediction list, which both fields
            // use.
            AutocompletePrediction item = placesAdapter.getPrediction(position);
            if (item != null)
                placesClient.getPlaceById(item.getPlaceId())
                        .addOnCompleteListener(destLatLngCallback);
        }
    };
    private AdView adView;
    /**
     * Mirrors destLatLngCallback for the start field. A failed or empty lookup leaves sourceLatLng
     * null, and the next action geocodes the typed text.
     */
    private OnCompleteListener<PlaceBufferResponse> sourceLatLngCallback = new OnCompleteListener<PlaceBufferResponse>() {
        @Override
        public void onComplete(Task<PlaceBufferResponse> task) {

            try {
                PlaceBufferResponse places = task.getResult();
                if (places == null)
                    return;
                Place place = places.get(0);
                if (place != null)
                    try {
                        sourceLatLng = place.getLatLng();
                    } catch (Exception e) {
                    }
                places.release();
            } catch (Exception e) { }
        }
    };

    /**
     * Gates forward geocoding the way geocodingInProgress gates reverse geocoding. It is cleared
     * when LatLngResultReceiver gets any result.
     */
    private boolean fetchingLatLng = false;

    /**
     * Set just before each requestLatLngFor and read when the result arrives, to decide whether
     * the coordinate goes to the source or the destination.
     */
    private boolean isStartSource = true;
    private AdapterView.OnItemClickListener startItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AutocompletePrediction item = placesAdapter.getPrediction(position);
            if (item != null)
                placesClient.getPlaceById(item.getPlaceId())
                        .addOnCompleteListener(sourceLatLngCallback);
        }
    };

    /**
     * Builds the Directions request from two coordinates, with a base URL that the
     * "directions.url" system property can override. For example, start (12.5, 77.25) and end
     * (13.0, 77.6) give
     * ".../directions/json?origin=12.5,77.25&destination=13.0,77.6&sensor=false", followed by the
     * key parameter. Coordinates use Java's default double formatting, so whole values keep their
     * ".0".
     */
    private String buildDirectionsUrl(LatLng start, LatLng end) {

        // Origin of route
        String origin = "origin=" + start.latitude + "," + start.longitude;

        // Destination of route
        String dest = "destination=" + end.latitude + "," + end.longitude;


        // Sensor enabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = origin + "&" + dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/") + output + "?" + parameters + "&key=YOUR_GOOGLE_MAPS_API_KEY";

        return url;
    }

    /**
     * Hides the soft keyboard through the given view's window token. Any failure, such as a view
     * not attached to a window, is swallowed.
     */
    public static void hideKeyboard(Context ctx, View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    /* Calculate Distance and time Duration between two locations*/
    @SuppressLint("StaticFieldLeak")
    private class DistanceTask extends AsyncTask<String, Void, String> {

        protected String parseDistance(String... jsonData) {

            String distance = "";
            JSONObject jObject;
            try {
                // Only the first argument is used. Malformed JSON is logged and leaves "", which
                // showDistance then skips.
                jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();
                // Returns distance and duration as text

                distance = parser.parseDistanceAndDuration(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return distance;
        }

        @Override
        protected String doInBackground(String... strings) {
            return parseDistance(strings);
        }

        protected void showDistance(String distance) {
            try {
                System.gc();
                if (!distance.equals("")) { // If not empty

                    // Keeps only the part before the first "@@@". For example, "12.5 km@@@…"
                    // becomes "12.5 km". With no "@@@", indexOf gives -1 and substring throws, the
                    // catch swallows it, and nothing is displayed.
                    distance = distance.substring(0, distance.indexOf("@@@"));

                    disMiles(distance);
                }
            } catch (Exception e) {
            }
            // Runs on every path. RouteParseTask also dismisses the dialog, so it closes when the
            // first of the two tasks finishes.
            dismissProgress();
        }

        protected void onPostExecute(String distance) {
            showDistance(distance);
        }


    }

    /* Distance and Time Duration */
    private void disMiles(String distance) {
        // The raw distance text is shown even if the time calculation below fails.
        distanceView.setText(distance);
        // Takes the number before the first space and strips thousands separators before parsing.
        // For "1,234 km" this gives "1234", and with an average speed of 60 the time shows as
        // "20.57 H" (1234 / 60 = 20.566…). "12.5 km" gives 12.5, and "850 m" gives 0.85.
        String strdist = distance.substring(0, distance.indexOf(" ")).replace(",", "");

        float distanceValue = Float.valueOf(strdist);
        // Metre distances are converted to kilometres, so both units share one speed unit. "12.5
        // km" does not end in " m" and stays 12.5.
        if (distance.endsWith(" m"))
            distanceValue = distanceValue / 1000;

        // The speed must be a whole number. Text such as "60.5" makes Integer.valueOf throw, and
        // showDistance's catch swallows it, so the reach time is not updated.
        float avgSpeedValue = Integer.valueOf(String.valueOf(avgSpeedField.getText()));

        String reachTime = String.format("%.2f H", distanceValue / avgSpeedValue);
        reachTimeView.setText(reachTime);
    }

    /* AsyncTask to download direction using directions url*/
    @SuppressLint("StaticFieldLeak")
    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread

        protected String downloadDirections(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        protected void onDirectionsDownloaded(String directions) {
            super.onPostExecute(directions);
            // An empty string stands for a failed download or an empty body. Either way nothing is
            // parsed.
            if (!directions.equals("")) {
                RouteParseTask parseTask = new RouteParseTask();
                // Both tasks parse the same JSON independently. Started with execute() on current
                // platforms, they run one after the other on AsyncTask's serial executor.
                parseTask.execute(directions);
                new DistanceTask().execute(directions);
            } else {
                dismissProgress();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return downloadDirections(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            onDirectionsDownloaded(s);
        }
    }

    /* Parses the route points of the directions JSON */
    @SuppressLint("StaticFieldLeak")
    private class RouteParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        // Parsing the data in non-ui thread

        protected List<List<HashMap<String, String>>> parseRoutes(String... dir) {

            // Stays null if parsing fails. drawRoutes treats null the same as no routes.
            List<List<HashMap<String, String>>> routes = null;

            JSONObject jObject;
            try {
                jObject = new JSONObject(dir[0]);

                DirectionsParser parser = new DirectionsParser();
                // Returns RoutePoints
                routes = parser.parseRoutePoints(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }


        /**
         * Each point map must carry "lat" and "lng" strings. Points without "lat" or with
         * unparsable values are skipped one by one, so one bad point does not drop its route.
         */
        protected void drawRoutes(List<List<HashMap<String, String>>> result) {
            try {
                System.gc();
            } catch (Exception e) {
            }

            try {
                if (result != null && result.size() > 0) {
                    // Traversing through all the routes
                    for (int i = 0; i < result.size(); i++) {
                        // Fetching i-th route
                        List<LatLng> points = new ArrayList<>();
                        PolylineOptions lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);

                        // Fetching all the points in i-th route
                        if (path != null && path.size() > 0) {
                            for (int j = 0; j < path.size(); j++) {
                                HashMap<String, String> point = path.get(j);
                                // Only "lat" is checked. A missing "lng" gives parseDouble(null),
                                // which throws, and the point is skipped by the inner catch.
                                if (point != null && point.containsKey("lat")) {

                                    LatLng position;

                                    try {
                                        double lat = Double.parseDouble(point.get("lat"));
                                        double lng = Double.parseDouble(point.get("lng"));
                                        position = new LatLng(lat, lng);
                                        points.add(position);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        // Adding all the points in the route to LineOptions
                        if (points.size() > 0) {
                            lineOptions.addAll(points);
                            lineOptions.width(5.0F);
                            lineOptions.color(Color.RED);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Closes the dialog whatever happened in parsing, just as DistanceTask does.
            dismissProgress();
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
            return parseRoutes(strings);
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> lists) {
            drawRoutes(lists);
        }
    }

    /**
     * Called in onCreate. It marks the start of the period that logTravelDuration reports.
     */
    private void markStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Logs a "moduleStartAt" event whose one parameter is named after the mode and holds the
     * elapsed time in seconds as text. For example, 95500 ms gives "95.5".
     */
    private void logTravelDuration() {
        Bundle bundle = new Bundle();
        bundle.putString((distanceMode) ? "DistanceCalculator" : "StatTravel", String.valueOf((System.currentTimeMillis() - startTimeMillis) / 1000D));
        analytics.logEvent("moduleStartAt", bundle);
    }

    /**
     * Called after the first fix, in onStop and in onDestroy. Any exception from removal is
     * swallowed.
     */
    private void stopLocationUpdates() {
        try {
            if (locationCallback != null && fusedLocationClient != null)
                fusedLocationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Starts continuous updates for locationCallback. With neither location permission granted, it
     * asks for both with request code 12 and returns without requesting updates. The null looper
     * makes the client deliver on the calling thread's looper.
     */
    private void startLocationUpdates() {
        try {
            if (locationCallback != null) {

                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Permission is not granted
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            12
                    );
                    return;
                }

                // The callback stops these updates itself after its first fix.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Runs on every resume. When the device settings satisfy locationRequest, it goes on to
     * fetchLastLocation. When they can be fixed, it shows the system dialog, whose answer comes
     * back to onActivityResult with code 2. Other failures are dropped.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder lsrBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(lsrBuilder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                fetchLastLocation();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {

                    // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                    try {

                        ResolvableApiException resolvable = (ResolvableApiException) e;

                        resolvable.startResolutionForResult(Start_Travel.this, 2);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Asks for both location permissions, with request code 1, only when neither is granted. Below
     * API 23 permissions are granted at install, so no request is made.
     */
    void requestLocationPermission() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Request the location permissions if neither is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted

            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(Start_Travel.this, permissions,
                        1);
            }
        }
    }

    /**
     * Starts reverse geocoding of a device fix unless one is already pending, in which case the
     * call is dropped. Without a platform Geocoder it only shows a toast.
     */
    private void requestAddressFor(Location location) {

        if (!Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }

        if (!geocodingInProgress) {
            geocodingInProgress = true;
            // Start service
            startAddressService(location);
        }
    }

    /**
     * Points the start at the device location and asks for its address. It does nothing until a
     * fix has set currentLatLng. sourceLatLng is assigned even when the geocode is dropped because
     * one is already pending.
     */
    public void Set_current_Location(View view) {
        if (currentLatLng != null) {
            reverseGeocodeLatLng(currentLatLng);
            sourceLatLng = currentLatLng;
        }
    }

    /* Fetch Address from Lat. Lon. */
    protected void startAddressService(Location mLocation) {
        // Create an intent for passing to the intent service responsible for fetching the address
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service
        intent.putExtra("com.garvatra.gps.status.tools.map.RECEIVER", addressReceiver);

        // Pass the location data as an extra to the service
        intent.putExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA", mLocation);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        startService(intent);
    }

    /* Fetch Lat & Lon from Address*/
    private void requestLatLngFor(String address) {

        if (!Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }

        if (!fetchingLatLng) {
            fetchingLatLng = true;
            // Start service
            startLatLngService(address);
        }
    }

    /**
     * Wraps the LatLng in a Location so it can use the same address service as a device fix. It
     * shares the geocodingInProgress gate with requestAddressFor.
     */
    private void reverseGeocodeLatLng(LatLng latLng) {
        if (!Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }

        if (!geocodingInProgress) {
            geocodingInProgress = true;

            Location location = new Location("myLocation");
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);

            // Start service
            startAddressService(location);
        }
    }

    /**
     * Uses the same extra keys as startAddressService, but the data extra holds an address string
     * rather than a Location.
     */
    protected void startLatLngService(String address) {
        // Create an intent for passing to the intent service responsible for fetching the Lat or Lng
        Intent intent = new Intent(this, FetchLatLngIntentService.class);

        // Pass the result receiver as an extra to the service
        intent.putExtra("com.garvatra.gps.status.tools.map.RECEIVER", latLngReceiver);

        // Pass the address as an extra to the service
        intent.putExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA", address);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        startService(intent);
    }

    /* Method for Latitude & Longitude object received from Intent Service */
    class LatLngResultReceiver extends ResultReceiver {
        LatLngResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                // Cleared before anything else, so a new lookup can start even when this result is
                // empty or broken.
                fetchingLatLng = false;

                if (resultData == null) {
                    return;
                }

                // Get the result message from the resultData bundle
                String resultstring = resultData.getString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY");
                if (resultstring == null) {
                    resultstring = "";
                }

                // Any non-empty message is shown, on success or on failure.
                if (!resultstring.equals("")) {
                    Toast.makeText(Start_Travel.this, "" + resultstring,
                            Toast.LENGTH_SHORT).show();
                }

                // The coordinate goes to whichever field the most recent request attempt named.
                // The field text is not changed, so its text watcher does not clear the new value.
                if (resultCode == 0) {
                    if (isStartSource)
                        sourceLatLng = resultData.getParcelable("com.garvatra.gps.status.tools.map.RESULT_LAT_LNG_KEY");
                    else destLatLng = resultData.getParcelable("com.garvatra.gps.status.tools.map.RESULT_LAT_LNG_KEY");
                }

            } catch (Exception e) {
            }
        }
    }

    /* Method for Address object received from Intent Service
     */
    class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                // Cleared first so later reverse lookups are accepted again, whatever this result
                // holds.
                geocodingInProgress = false;

                if (resultData == null) {
                    return;
                }

                // Get the address result data from the resultData bundle
                String resultstring = resultData.getString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY");
                // A missing message is treated as empty, so a success with no text clears the
                // start field.
                if (resultstring == null) {
                    resultstring = "";
                }

                // Show the address in the start field if one was found.
                if (resultCode == 0) {
                    // Only a successful result overwrites the start field; on failure the text is
                    // left as it was. Every lookup here is of the current location, which the
                    // start then stands for again after the new text cleared it.
                    startField.setText(resultstring);
                    sourceLatLng = currentLatLng;
                }
            } catch (Exception e) {
            }
        }

    }

    /* Calculate distance and travel time between the two addresses */
    public void calculate_dist(View view) {
        try {
            hideKeyboard(this, avgSpeedField);

            if (!TextUtils.isEmpty(startField.getText().toString().trim()) && !TextUtils.isEmpty(destinationField.getText().toString().trim())) {

                // The speed check compares against the literal text "0" only.
                if (TextUtils.isEmpty(avgSpeedField.getText()) || "0".equals(avgSpeedField.getText().toString())) {
                    Toast.makeText(this, "Please Enter Your Avg speed", Toast.LENGTH_SHORT).show();
                    avgSpeedField.requestFocus();
                    // Puts the cursor after the existing speed text.
                    avgSpeedField.setSelection(avgSpeedField.length());
                } else if (sourceLatLng == null) {
                    // As in go_btn, typed text is geocoded first, one missing point a tap, and the
                    // distance comes on a later tap.
                    isStartSource = true;
                    requestLatLngFor(startField.getText().toString().trim());
                } else if (destLatLng == null) {
                    isStartSource = false;
                    requestLatLngFor(destinationField.getText().toString().trim());
                } else {
                    // The isShowing check keeps repeated taps from starting parallel downloads
                    // while one is running. The coordinates used are those set from a picked
                    // suggestion, the current location or an earlier geocode.
                    if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();

                        //To Plot Route

                        // Getting URL to the Google Directions API
                        String url = buildDirectionsUrl(sourceLatLng, destLatLng);

                        DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();

                        // Start downloading json data from Google Directions API
                        downloadTask.execute(url);

                        // The map and saved-route buttons appear as soon as the download starts,
                        // not when it finishes.
                        findViewById(R.id.route_see_on_map).setVisibility(View.VISIBLE);
                        findViewById(R.id.saved_route).setVisibility(View.VISIBLE);

                    }
                }
            } else {
                // This branch runs only when at least one field is blank, and both cases add the
                // same word to the message.
                String msg = "Please Enter Your  ";
                if (TextUtils.isEmpty(startField.getText().toString().trim())) {
                    msg = msg + "Address";
                } else if (TextUtils.isEmpty(destinationField.getText().toString().trim())) {
                    msg = msg + "Address";
                }

                Toast.makeText(this, msg,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception during validation or startup closes the dialog, so it cannot stay open
            // with no task running.
            dismissProgress();
        }
    }

    /**
     * Validates the fields, then resolves one missing coordinate per tap. Once both are known, it
     * opens MapsActivity with the texts and the Parcelable LatLngs under the "start_address",
     * "dest_address", "source_latlan" and "dest_lat" keys, which the receiver must read with the
     * same names.
     */
    public void go_btn(View view) {
        try {
            hideKeyboard(this, destinationField);
            if (TextUtils.isEmpty(startField.getText().toString().trim())) {
                Toast.makeText(this, "Please Enter Your Address",
                        Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(destinationField.getText().toString().trim())) {
                Toast.makeText(this, "Please Enter Your Destination Address",
                        Toast.LENGTH_SHORT).show();

            } else {
                if (sourceLatLng == null) {
                    isStartSource = true;
                    requestLatLngFor(startField.getText().toString().trim());

                } else if (destLatLng == null) {
                    isStartSource = false;
                    requestLatLngFor(destinationField.getText().toString().trim());
                } else {
                    Intent intent = new Intent(Start_Travel.this, MapsActivity.class);
                    intent.putExtra("start_address", startField.getText().toString());
                    intent.putExtra("dest_address", destinationField.getText().toString());
                    intent.putExtra("source_latlan", sourceLatLng);
                    intent.putExtra("dest_lat", destLatLng);
                    startActivity(intent);

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Resolves one missing coordinate per tap, like go_btn. It does not check that the fields are
     * non-empty, so blank text is sent to the geocoder.
     */
    public void go_to_see_on_map(View view) {
        String url = "";
        if (sourceLatLng == null) {
            isStartSource = true;
            requestLatLngFor(startField.getText().toString().trim());
        } else if (destLatLng == null) {
            isStartSource = false;
            requestLatLngFor(destinationField.getText().toString().trim());
        } else {

            // For example, source (12.5, 77.25) and destination (13.0, 77.6) give
            // "...maps?f=d&saddr=12.5,77.25&daddr=13.0,77.6".
            url = "http://maps.google.com/maps?f=d&saddr=" + sourceLatLng.latitude + "," +
                    sourceLatLng.longitude + "&daddr=" + destLatLng.latitude + "," +
                    destLatLng.longitude;

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(url));
            // Restricted to the Google Maps app package. If that app is missing, resolveActivity
            // returns null and nothing happens.
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 2 comes from the location-settings resolution dialog and code 100 from speech
        // recognition.
        switch (requestCode) {

            case 2:

                switch (resultCode) {

                    case Activity.RESULT_OK:

                        Toast.makeText(Start_Travel.this, "Location has Enabled", Toast.LENGTH_SHORT).show();

                        break;
                    default:

                        break;
                }
                break;

            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);

                    if (speakingIntoStart) {
                        // Uses the top-ranked recognition. Setting the text fires the field's
                        // watcher, which clears its coordinate, so the spoken address is geocoded
                        // on the next action.
                        startField.setText(result.get(0));
                        startField.requestFocus();
                        startField.setSelection(startField.length());
                        speakingIntoStart = false;
                    }
                    if (speakingIntoDest) {
                        destinationField.setText(result.get(0));
                        destinationField.requestFocus();
                        destinationField.setSelection(destinationField.length());
                        speakingIntoDest = false;
                    }
                }
                break;
        }

    }

    /**
     * Called from several tasks and error paths. The isShowing check makes repeated calls do
     * nothing.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the superclass handles the press.
        logTravelDuration();
    }

    /**
     * Order matters: the receivers and locationRequest exist before onResume first calls
     * checkLocationSettings, and the fields are looked up before listeners and adapters are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start__travel);

        analytics = FirebaseAnalytics.getInstance(this);
        markStartTime();

        routeSaver = new MapDatabaseHelper(this);
        progressDialog = new ProgressDialog(this);
        // A dialog that cannot be cancelled closes only through dismissProgress, so each download
        // path must reach it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Calculating distance please wait...");
        // Each Handler is created here on the main thread, so both receivers deliver results on
        // the UI thread, where they can touch views.
        addressReceiver = new AddressResultReceiver(new Handler());
        latLngReceiver = new LatLngResultReceiver(new Handler());
        distanceView = (TextView) findViewById(R.id.dist_total);
        avgSpeedField = (EditText) findViewById(R.id.avg_speed);
        reachTimeView = (TextView) findViewById(R.id.reach_time);
        placesClient = Places.getGeoDataClient(this);
        adView = (AdView) findViewById(R.id.startadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after an ad loads.
                adView.setVisibility(View.VISIBLE);
            }
        });

        startField = (AutoCompleteTextView) findViewById(R.id.start_address);
        destinationField = (AutoCompleteTextView) findViewById(R.id.destination_address);
        RelativeLayout rlDistanceCalculator = (RelativeLayout) findViewById(R.id.distance_calculat);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, or without the key, the activity stays in travel mode.
            distanceMode = bundle.getBoolean("distance_calculator", false);
        }

        // Travel mode hides the current-location, microphone and search controls for the source,
        // and the calculator panel. Distance mode hides Go and save instead.
        if (!distanceMode) {
            findViewById(R.id.curr_loc).setVisibility(View.GONE);
            findViewById(R.id.source_microphone).setVisibility(View.GONE);
            findViewById(R.id.source_search).setVisibility(View.GONE);
            rlDistanceCalculator.setVisibility(View.GONE);
        }else {

            rlDistanceCalculator.setVisibility(View.VISIBLE);
            findViewById(R.id.travelgo_btn).setVisibility(View.GONE);
            findViewById(R.id.save_route).setVisibility(View.GONE);
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy fixes every 1000 ms, or as often as every 500 ms. Only the first
        // fix is used.
        locationRequest = LocationRequest.create()
                .setInterval(1000L)
                .setFastestInterval(500L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Asks for permission at creation. The first location fetch comes from onResume's settings
        // check.
        requestLocationPermission();

        startField.setOnItemClickListener(startItemClickListener);
        destinationField.setOnItemClickListener(destItemClickListener);
        // Any change to a field's text, a pick's included, drops the place it stood for, so Go,
        // save and calculate geocode the new text; a picked suggestion sets it again once its
        // place has been looked up.
        startField.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                sourceLatLng = null;
            }
        });
        destinationField.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                destLatLng = null;
            }
        });

        // The bounds are passed as the southwest and northeast corners for suggestions, with no
        // filter. One adapter serves both fields.
        placesAdapter = new PlaceAutocompleteAdapter(this, placesClient, new LatLngBounds(new LatLng(-40, -168), new LatLng(71, 136)), null);
        destinationField.setAdapter(placesAdapter);
        startField.setAdapter(placesAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the mode flag as the activity goes away.
        distanceMode = false;
        if (adView != null)
            adView.destroy();
        // Removes any pending location request so the callback does not outlive the activity.
        stopLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    /**
     * Runs after every successful settings check, so in travel mode each resume points the start
     * at the latest known location again. Without permission it asks for it, with code 1 on API 23
     * and up, and returns.
     */
    public void fetchLastLocation() {

        // Checking the permission And getting The current Location
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(Start_Travel.this, permissions,
                        1);
            }
            return;
        }

        Task<Location> task = fusedLocationClient.getLastLocation();
        task.addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location, for example when there has been no recent fix, falls back
                // to live updates handled by locationCallback.
                if (location != null) {
                    Toast.makeText(Start_Travel.this, "location found", Toast.LENGTH_SHORT).show();
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (!distanceMode) {
                        startField.setEnabled(false);
                        sourceLatLng = currentLatLng;
                        requestAddressFor(location);
                    }
                } else startLocationUpdates();
            }
        });
    }

    /**
     * The result is only passed to the superclass. The location fetch is retried by the settings
     * check on the next resume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        // Starts the chain of settings check, last location, optional live updates and address
        // lookup.
        checkLocationSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Live updates stop whenever the activity is no longer visible. The next resume starts the
        // chain again.
        stopLocationUpdates();
    }

    /**
     * Only the source and destination microphone buttons are accepted. Any other view returns
     * without starting recognition.
     */
    public void open_microphone(View view) {

        if (view.getId() == R.id.source_microphone) {
            speakingIntoStart = true;
            speakingIntoDest = false;
        } else if (view.getId() == R.id.routedest_microphone) {
            speakingIntoDest = true;
            speakingIntoStart = false;
        } else {
            return;
        }
        startSpeechRecognition();
    }

    /**
     * Starts free-form speech input with request code 100, handled in onActivityResult. Devices
     * with no recogniser get a toast instead.
     */
    private void startSpeechRecognition() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));

        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates both fields, then resolves one missing coordinate per tap and returns without a
     * toast. Once both are known, it stores the trimmed texts and coordinates.
     */
    public void save_route(View view) {
        String message = "";
        if (TextUtils.isEmpty(startField.getText().toString().trim())) {
            message = "Please enter start address";
        } else if (TextUtils.isEmpty(destinationField.getText().toString().trim())) {
            message = "Please enter destination address";
        } else {
            if (sourceLatLng == null) {
                isStartSource = true;
                requestLatLngFor(startField.getText().toString().trim());

                return;
            } else if (destLatLng == null) {
                isStartSource = false;
                requestLatLngFor(destinationField.getText().toString().trim());
                return;
            } else {
                // When insertMapData returns false, no toast is shown.
                if (!routeSaver.insertMapData(startField.getText().toString().trim(), destinationField.getText().toString().trim(),
                        sourceLatLng, destLatLng))
                    return;
            message = "Route has been Saved";
            }
        }

        // Shows either the validation message or the success message.
        Toast.makeText(this, message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the body of a GET request as one string. readLine drops line breaks, which JSON does
     * not need. Any failure, including an error status that makes getInputStream throw, returns
     * "", because data is assigned only after a full read.
     */
    private String downloadUrl(String strUrl) {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {

        } finally {
            // The stream and the connection are released on every path, whether or not the read
            // succeeded.
            try {
                if (iStream != null)
                    iStream.close();
            } catch (Exception e) {
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }
}
