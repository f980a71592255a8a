/*
 * Runs a live navigation screen on a Google map. It plots a route between a source and a
 * destination taken from the launching intent and tracks the device to show speed, address and
 * route distance. onCreate reads the extras and requests the map; onMapReady places markers and
 * starts DirectionsTask, whose downloaded JSON goes to RoutePolylineTask for the line and to
 * RouteSummaryTask for the distance and duration text. onResume checks location settings and then
 * starts fused location updates; each update refreshes the speed, asks FetchAddressIntentService
 * for an address through AddressResultReceiver, and may speak a summary. Updates stop in onStop
 * and onDestroy.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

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

public class MapsActivity extends FragmentActivity
        implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady assigns it; drawRoute and drawRoutes do nothing while it is
     * null.
     */
    private GoogleMap map;
    private ImageView expandButton, alertImage;
    private TextView speedText, addressText, distanceText, remainingDistText;
    private RelativeLayout travelDetailsLayout;
    /**
     * detailsVisible mirrors the details panel state that showDeatils toggles; soundOn gates the
     * spoken summary and is flipped by map_alert_off.
     */
    private boolean detailsVisible = true, soundOn = true;

    private String startAddress = "", destAddress = "";
    /**
     * sourceLatLng and destLatLng come from the intent extras, but the first location fix replaces
     * sourceLatLng with currentLatLng.
     */
    private LatLng sourceLatLng, destLatLng, currentLatLng;

    private FusedLocationProviderClient locationClient;

    /**
     * True while an address lookup is in flight: requestAddress sets it and onReceiveResult clears
     * it, so at most one request to FetchAddressIntentService is outstanding at a time.
     */
    private boolean addressRequested = false;
    /**
     * Ensures the permission dialog is requested at most once per activity instance, even though
     * startLocationUpdates runs on every resume.
     */
    private boolean permissionAsked = false;
    private AddressResultReceiver addressReceiver;
    /**
     * Asks for fixes about every 1000 ms, never faster than 500 ms, at high accuracy;
     * checkLocationSettings checks against this same request, so the settings it verifies match
     * the updates that follow.
     */
    private LocationRequest locationRequest = LocationRequest.create()
            .setInterval(1000L)
            .setFastestInterval(500L)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Handles each batch of fused location fixes: updates speed, triggers an address lookup and,
     * when allowed, speaks a summary.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            try {

                List<Location> locationList=locationResult.getLocations();
                if(locationList.size()<=0){
                    return;
                }

                // A batch can hold several fixes; only the last, most recent one is used.
                Location location = locationList.get(locationList.size()-1);
                if (location == null) {
                    return;
                }

                // Runs only for the first fix, so currentLatLng keeps that first position for the
                // activity's lifetime.
                if(currentLatLng==null){
                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    sourceLatLng = currentLatLng;
                }


                double speed=location.getSpeed();
                // getSpeed is in metres per second; multiplying by 3.6 gives km/h, e.g. 12.5 m/s
                // becomes 45.0, shown as "45".
                speed=speed*3.6;
                try{
                    int speed_final=(int)Math.round(speed);
                    speedText.setText(String.format("%s\n KM/H", String.valueOf(speed_final)));



                    //Request address from location and read
                    requestAddress(location);

                    //Speak out voice
                    if(textToSpeech!=null){
                        // canSpeak starts false and first becomes true in showSummary, so nothing
                        // is spoken until a route summary has been displayed; the spoken text
                        // reads whatever distanceText and addressText currently show.
                        if(!textToSpeech.isSpeaking() && canSpeak && soundOn){
                            canSpeak=false;
                            textToSpeech.speak(" Currently your speed is "+speed_final+" Kilo meter and your total distance is "
                                    +distanceText.getText()
                                    +" and current address is "+addressText.getText(), TextToSpeech.QUEUE_FLUSH,null);
                            // Blocks further speech for 120000 ms (two minutes) after each
                            // announcement, then re-enables it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canSpeak=true;
                                }
                            },120000);
                        }
                    }
                }catch (Exception ep){}

            }catch (Exception e){}

        }
    };
    /**
     * Shared by onLocationResult, the two-minute timer and showSummary to rate-limit speech.
     */
    private boolean canSpeak = false;
    private TextToSpeech textToSpeech;


    //This method is used to get execute query for getting to destination point locations
    private String buildDirectionsUrl(LatLng start, LatLng end) {
        //Source postion our Url
        String origin = "origin=" + start.latitude + "," + start.longitude;
        // Destination position our Url
        String destination = "destination=" + end.latitude + "," + end.longitude;
        String sensor = "sensor=false";
        String parameters = origin + "&" + destination + "&" + sensor;
        // The base URL can be overridden with the "directions.url" system property. Example: start
        // (12.5, 77.6) and end (13.0, 77.7) give
        // ".../json?origin=12.5,77.6&destination=13.0,77.7&sensor=false" followed by the key
        // parameter.
        return System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions/") + "json?" + parameters + "&key=YOUR_API_KEY";
    }

    //This method read out json data as string
    private String downloadUrl(String strUrl) {
        // Stays "" if anything fails, which DirectionsTask.onPostExecute treats as no data.
        String  data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader  br = new BufferedReader(new InputStreamReader(iStream));

            StringBuilder sb  = new StringBuilder();
            String line = "";
            // Lines are joined without separators; JSON parses the same either way.
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){

        }finally{

            // Closes the stream and disconnects whether or not the read succeeded.
            try {
                if (iStream != null) {
                    iStream.close();
                }
            }catch (Exception s){

            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    //This is automatically called when onMapReady is successully executed and draw path there is condition may be previous
    //Activity may pass point to start our activity
    private void drawRoute(LatLng source, LatLng destination, String locationTitle, String destTitle) {
        try{

            // If either point is missing, e.g. the activity was opened without route extras, no
            // markers or route are drawn and the map only shows the device location.
            if(source!=null && destination!=null){
                if(map!=null) {
                    //Add marker to map for source point
                    map.addMarker(new MarkerOptions()
                            .position(source)
                            .title(locationTitle)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                    // Zoom level 5 centres the camera on the source at a wide, regional scale.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(source, 5));

                    //Add maker to map for destination point
                    map.addMarker(new MarkerOptions()
                            .position(destination)
                            .title(destTitle)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                    // Getting URL to the Google Directions API
                    String url = buildDirectionsUrl(source, destination);
                    // Each call starts a new network request; the only caller in this class is
                    // onMapReady.
                    MapsActivity.DirectionsTask downloadTask = new MapsActivity.DirectionsTask();
                    downloadTask.execute(url);
                }
            }

        }catch(Exception e){}
    }

    //Downloads the Directions API response in the background
    @SuppressLint("StaticFieldLeak")
    private class DirectionsTask extends AsyncTask<String, Void, String> {
        // Call Route Task to obtain json data in background mode
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                // downloadUrl already catches its own errors and returns "" on failure.
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        //After Download the json read out data from
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                // An empty result skips parsing; otherwise the same JSON is parsed separately by
                // two tasks, one for the line and one for the summary.
                if(!result.equals("")) {
                    //Call Route Polyline Task to draw Polylines on the Map
                    new RoutePolylineTask().execute(result);
                    new RouteSummaryTask().execute(result);
                }
            }catch (Exception e){}
        }
    }


    //This is Route Polyline class that Used for draw Line based on Location point supply to len
    @SuppressLint("StaticFieldLeak")
    private class RoutePolylineTask extends AsyncTask<String, Void, List<List<HashMap<String, String>>> > {
        @Override
        protected List<List<HashMap<String, String>>>doInBackground(String... jsonData) {

            // Stays null if the JSON cannot be parsed; drawRoutes then draws nothing.
            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();

                // Starts parsing data
                routes = parser.parseRoutePoints(jObject);
            }catch (Exception e){e.printStackTrace();}
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>> > routes) {
            drawRoutes(routes);
        }

        protected void drawRoutes(List<List<HashMap<String, String>>> result){
            PolylineOptions polyLines = null;
            try{

                if(map==null){
                    return;
                }

                System.gc();

                // Each entry in result is one route's list of points, each point a map holding
                // "lat" and "lng" strings.
                if(result!=null && result.size()>0){

                    for(int i=0;i<result.size();i++){

                        ArrayList<LatLng> points = new ArrayList<LatLng>();;
                        polyLines = new PolylineOptions();

                        List<HashMap<String, String>> path = result.get(i);

                        // Empty or missing routes are skipped without affecting the others.
                        if(path==null || path.size()<=0){
                            continue;
                        }

                        for(int j=0;j<path.size();j++){
                            HashMap<String,String> point = path.get(j);

                            if(point==null){
                                continue;
                            }

                            // A point with a missing or non-numeric lat or lng throws here and is
                            // skipped; the rest of that route is kept.
                            try{

                                double lat=Double.parseDouble(point.get("lat"));
                                double lng=Double.parseDouble(point.get("lng"));
                                LatLng position=new LatLng(lat, lng);
                                points.add(position);

                            }catch(Exception  e1){

                            }

                        }


                        // Line styling is applied only when the route has at least one valid
                        // point.
                        if(points.size() > 0){

                            polyLines.addAll(points);
                            polyLines.width(5.0F);
                            polyLines.color(Color.RED);
                        }

                    }

                }

                // Stays null when result is null or empty, so no polyline is added.
                if(polyLines != null){
                    map.addPolyline(polyLines);
                }

            }catch(Exception e){

            }
        }

    }

    //Parses the route distance summary and shows it in the details panel
    @SuppressLint("StaticFieldLeak")
    private class RouteSummaryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... jsonData) {

            // Stays "" on parse failure, which showSummary treats as nothing to show.
            String summary="";
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();

                // Starts parsing data
                summary = parser.parseDistanceAndDuration(jObject);
            }catch (Exception e){e.printStackTrace();}
            return summary;
        }

        @Override
        protected void onPostExecute(String text) {
            showSummary(text);
        }

        protected void showSummary(String text){
            try{
                System.gc();
                String distance="";
                String duration="";

                // The parser returns distance and duration joined by "@@@", e.g. "12.3 km@@@25
                // mins" gives distance "12.3 km" and duration "25 mins"; without "@@@" the
                // substring throws, the catch swallows it, and neither field changes.
                if(!text.equals("")){

                    // The two values are separated by "@@@"
                    distance=text.substring(0,text.indexOf("@@@"));
                    duration=text.substring(text.indexOf("@@@")+3);
                    distanceText.setText(distance);
                    remainingDistText.setText(String.valueOf(duration));

                    // Allows the first spoken summary now that the distance text is filled in.
                    canSpeak=true;
                }

            }catch (Exception e){}
        }

    }

    //Starts the address lookup for the location unless one is already pending
    private void requestAddress(Location lastlocation) {

        // This check runs on every location update, so the toast shows on each fix when no
        // Geocoder is present.
        if (!Geocoder.isPresent()) {
            Toast.makeText(this, R.string.no_geocoder_available, Toast.LENGTH_LONG).show();
            return;
        }else if(!addressRequested){
            addressRequested = true;
            startAddressService(lastlocation);
        }
    }

    /**
     * Needs setContentView to have run first, because findViewById returns null before the layout
     * is set.
     */
    private void initViews(){
        alertImage=(ImageView)findViewById(R.id.map_alert_img);
        speedText=(TextView)findViewById(R.id.map_travel_speed);
        addressText=(TextView)findViewById(R.id.map_travel_address);
        travelDetailsLayout=(RelativeLayout)findViewById(R.id.map_travel_deatils);
        expandButton=(ImageView)findViewById(R.id.map_expand_btn);
        distanceText=(TextView)findViewById(R.id.map_total_distance);
        remainingDistText=(TextView)findViewById(R.id.map_remaing_dist);
    }

    /**
     * Checks whether device settings meet locationRequest: on success updates start; if the
     * failure can be resolved, the system settings dialog opens with request code 2. When that
     * dialog closes onResume runs again and repeats this check.
     */
    private void checkLocationSettings() {
        LocationSettingsRequest.Builder settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                startLocationUpdates();
            }}
        );

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(MapsActivity.this, 2);
                    } catch (IntentSender.SendIntentException sendEx) { }
                }
            }
        });
    }

    private void startLocationUpdates()
    {
        try
        {
            if(locationCallback != null)
            {
                int per1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int per2=ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Either fine or coarse permission is enough. The permission dialog pauses the
                // activity, and when it closes onResume runs checkLocationSettings again, which
                // retries this: a grant starts the updates, and a denial is not asked again.
                if(per1 != PackageManager.PERMISSION_GRANTED && per2!=PackageManager.PERMISSION_GRANTED ){
                    if(!permissionAsked){
                        permissionAsked = true;
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                    return;
                }
                // With a null looper, callbacks run on the calling thread's looper, here the main
                // thread, so the callback can update views directly.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            }
        }catch (SecurityException e){}

    }

    private void stopLocationUpdates(){
        // Removing the same callback object that was registered stops the updates; this is safe to
        // call when none are active.
        if(locationCallback != null && locationClient != null)
        {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The receiver and location travel as intent extras under these keys; the service must read
     * the same keys.
     */
    protected void startAddressService(Location lastlocation) {
        try{
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            intent.putExtra("com.garvatra.gps.status.tools.map.RECEIVER", addressReceiver);
            intent.putExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA", lastlocation);
            startService(intent);
        }catch (Exception  e){}

    }

    //Receives the address lookup result from FetchAddressIntentService
    class AddressResultReceiver extends ResultReceiver {
        /**
         * The handler is created on the main thread in onCreate, so onReceiveResult runs there and
         * can update addressText.
         */
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try{

                // Cleared before any other check so that the next location update can start a new
                // lookup even if this result is empty or failed.
                addressRequested = false;

                if(resultData==null){
                    return;
                }

                // Display the address string sent from the intent service.
                String addressString = resultData.getString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY");

                if(addressString==null){
                    addressString="";
                }

                // Only result code 0 updates the address; any other code leaves the previous text
                // in place.
                if (resultCode == 0) {
                    addressText.setText(addressString);
                }

            }catch(Exception e){}

        }
    }

    //he interface that receives callbacks when the map is ready to be used
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //Association current map to internal map both set
        map = googleMap;

        //If Map is not created that code should be permature stop
        if (map == null) {
            return;
        }

        // Either fine or coarse permission is enough; with neither the method returns before
        // drawing, so the route needs permission to be held already when the map loads.
        int per1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int per2= ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(per1 != PackageManager.PERMISSION_GRANTED && per2!=PackageManager.PERMISSION_GRANTED ){
            return;
        }else{
            map.setMyLocationEnabled(true);

            //Call routing based on supply source and destination
            drawRoute(sourceLatLng, destLatLng,startAddress, destAddress);
        }

    }

    /**
     * Flips soundOn, which onLocationResult checks before speaking, and swaps the icon to match.
     */
    public void map_alert_off(View view){
        if(soundOn){
            soundOn=false;
            alertImage.setImageResource(R.drawable.sound_off);
        }else{
            soundOn=true;
            alertImage.setImageResource(R.drawable.sound_on);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Created before any location update can run, since updates start only from onResume, so
        // startAddressService always has a receiver to pass.
        addressReceiver = new AddressResultReceiver(new Handler());
        initViews();

        //Get data from route Finder source and Destination address
        Bundle bundle = getIntent().getExtras();
        // Without extras the four fields keep their defaults, so no route is drawn.
        if(bundle!=null){
            startAddress=bundle.getString("start_address");
            destAddress=bundle.getString("dest_address");
            sourceLatLng=bundle.getParcelable("source_latlan");
            destLatLng=bundle.getParcelable("dest_lat");
        }

        // English is set only once the engine reports a non-error init status; a speak call made
        // before then may not be heard.
        textToSpeech=new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status!=TextToSpeech.ERROR){
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            /*
             Set the callback to be notified when the map has loaded
             and calling the callback's onMapReady method.
            */
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Stops any speech in progress and releases the engine.
        if(textToSpeech!=null){
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // onStop normally removes the updates first; calling it again here does no harm.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so updates removed in onStop restart when the screen returns.
        checkLocationSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location work while the screen is not visible.
        stopLocationUpdates();
    }

    /**
     * Toggles the travel details panel; the icon shows expand_less while the panel is hidden and
     * expand_more while it is shown.
     */
    public void showDeatils(View view){

        if(detailsVisible){
            detailsVisible=false;
            travelDetailsLayout.setVisibility(View.GONE);
            expandButton.setImageResource(R.drawable.expand_less);
        }
        else{
            detailsVisible=true;
            travelDetailsLayout.setVisibility(View.VISIBLE);
            expandButton.setImageResource(R.drawable.expand_more);
        }

    }






}
