/*
 * Shows a three-column grid of place categories and, on a tap, opens the maps app searching that
 * category near the user's last known location. On create, a location-settings check runs. If it
 * passes, the fused client is built and the last location is stored in currentLatLng, which
 * openMapsForPlace reads later. Permission and settings prompts come back through
 * onRequestPermissionsResult (code 1) and onActivityResult (code 2), and these run the fetch or
 * the check again. One interstitial ad, loaded in onCreate, is shown before leaving the screen or
 * opening a place, and the ad's close callback then carries out that action.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Nearby_Places extends AppCompatActivity {

    /**
     * Built only after the settings check succeeds. fetchLastLocation reads it, so it has to be
     * set before that call runs.
     */
    private FusedLocationProviderClient locationClient;
    private AdView adView;
    /**
     * One instance for the whole screen, loaded in onCreate. Each show sets a new listener, so the
     * latest listener decides what happens when the ad closes.
     */
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    /**
     * Wall-clock milliseconds taken in onCreate; logElapsedTime measures from it.
     */
    private long startTime = 0;


    /**
     * Null until a last location arrives. While it is null, openMapsForPlace sends a search
     * without the device's coordinates.
     */
    public LatLng currentLatLng;
    /**
     * Filled once in onCreate before the adapter is attached; the adapter reads label and icon by
     * grid position.
     */
    private List<IndexLabel> places;


    /**
     * The back arrow shows the interstitial if one is loaded and finishes when it closes;
     * otherwise it finishes at once. Unlike onBackPressed it logs no elapsed time. Any exception
     * during setup is swallowed, leaving the default action bar.
     */
    private void setupToolbar() {
        try {
            Toolbar t = findViewById(R.id.toolbar);
            setSupportActionBar(t);
            t.setNavigationIcon(R.drawable.back);
            t.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialAd != null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                        // The listener is attached after show and replaces any earlier one, so
                        // closing the ad finishes the screen.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Nearby_Places.this.finish();
                            }
                        });
                    }else {
                        Nearby_Places.this.finish();
                    }

                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Asks the settings client whether a default location request can be served. On success the
     * fused client is created and the last location is read. Both listeners are bound to this
     * activity, so they are dropped if it stops before the task completes.
     */
    private void requestLocationSettings() {
        LocationRequest locationRequest = new LocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                locationClient = LocationServices.getFusedLocationProviderClient(Nearby_Places.this);
                fetchLastLocation();
            }
        });
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only resolvable failures show the system dialog, with request code 2; its answer
                // comes to onActivityResult. Any other failure leaves currentLatLng null.
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(Nearby_Places.this, 2);
                    } catch (IntentSender.SendIntentException e1) {
                    }
                }
            }
        });
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the seconds since startTimer as text under this screen's key. For example, 4500 ms
     * gives duration 4500.0 and the string "4.5". analytics must already be set, and onCreate sets
     * it first.
     */
    private void logElapsedTime() {
        Bundle bundle = new Bundle();
        double duration = (System.currentTimeMillis() - startTime);
        bundle.putString("NearByPlaces", String.valueOf((duration / 1000)));
        analytics.logEvent("moduleStartAt", bundle);
    }


    /**
     * Reads the last known location only if fine or coarse permission is held. With neither, it
     * asks for both and stops, and below SDK M it stops without asking. The read is asynchronous,
     * so currentLatLng is set later in the listener, not when this method returns.
     */
    public void fetchLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1. This call returns before any answer, so no location is read on
                // this pass; a grant reads it from onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Nearby_Places.this, PERMISSIONS, 1);
            }
            return;
        }

        locationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null location means the provider has no cached fix. A toast is shown
                        // and currentLatLng keeps its previous value.
                        if (location != null) {
                            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        } else
                            Toast.makeText(Nearby_Places.this, "location Not found", Toast.LENGTH_SHORT).show();

                    }

                });
    }

    @Override
    public void onBackPressed() {
        // Time is logged first, so it is recorded even when the ad delays finishing.
        logElapsedTime();
        // With a loaded ad, finishing happens in onAdClosed instead of through
        // super.onBackPressed.
        if (interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Nearby_Places.this.finish();
                }
            });
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either grant is enough to read the last location.
        for (int result : grantResults) {
            // An empty grantResults array or any code other than 1 leads to no fetch. The return
            // stops at the first grant, so the location is read only once.
            if (requestCode == 1 && result == PackageManager.PERMISSION_GRANTED) {
                fetchLastLocation();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location was turned on in the settings dialog, so the check now passes and the last
        // location is read.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            requestLocationSettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // analytics is set before the timer and toolbar so that logElapsedTime, reachable through
        // back, always has a target. The location check starts early because it completes
        // asynchronously.
        setContentView(R.layout.activity_nearby__places);

        analytics = FirebaseAnalytics.getInstance(this);
        startTimer();
        setupToolbar();
        requestLocationSettings();

        adView = findViewById(R.id.near_places_adView);
        AdRequest request_a = new AdRequest.Builder().build();
        adView.loadAd(request_a);
        // The banner is made visible only after an ad has loaded into it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Loaded once here; the place click listener requests a new ad after each close.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest request = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(request);

        // 53 categories in a fixed order. Each label is shown under its icon and is also sent as
        // the maps search query, so editing a label changes what is searched.
        places = new ArrayList<>();

        places.add(new IndexLabel(R.drawable.accountant, "Accountant"));
        places.add(new IndexLabel(R.drawable.airport, "Airport"));
        places.add(new IndexLabel(R.drawable.car_rental, "Car Rental"));
        places.add(new IndexLabel(R.drawable.bank, "Bank"));
        places.add(new IndexLabel(R.drawable.atm, "Atm"));
        places.add(new IndexLabel(R.drawable.bakery, "Bakery"));
        places.add(new IndexLabel(R.drawable.artgallery, "Art gallery"));
        places.add(new IndexLabel(R.drawable.beauty_salon, "Beauty Salon"));
        places.add(new IndexLabel(R.drawable.bicycle, "Bicycle"));
        places.add((new IndexLabel(R.drawable.bookstore, "Book Store")));
        places.add(new IndexLabel(R.drawable.bowlingalley, "Sports"));
        places.add(new IndexLabel(R.drawable.bus_station, "Bus Station"));
        places.add(new IndexLabel(R.drawable.cafe, "Cafe"));
        places.add(new IndexLabel(R.drawable.car_wash, "Car Wash"));
        places.add(new IndexLabel(R.drawable.casino, "Casino"));
        places.add(new IndexLabel(R.drawable.cemetery, "Cemetery"));
        places.add(new IndexLabel(R.drawable.church, "Church"));
        places.add(new IndexLabel(R.drawable.city_hall, "City Hall"));
        places.add(new IndexLabel(R.drawable.clothing_store, "Clothing Store"));
        places.add(new IndexLabel(R.drawable.convenience_store, "Convenience Store"));
        places.add(new IndexLabel(R.drawable.doctor, "Doctor"));
        places.add(new IndexLabel(R.drawable.dentist, "Dentist"));
        places.add(new IndexLabel(R.drawable.department_store, "Department Store"));
        places.add(new IndexLabel(R.drawable.courthouse, " Court House"));
        places.add(new IndexLabel(R.drawable.electrician, "Electrician"));
        places.add(new IndexLabel(R.drawable.florist, "Florist"));
        places.add(new IndexLabel(R.drawable.embassy, "Embassy"));
        places.add(new IndexLabel(R.drawable.finance, "Finance"));
        places.add(new IndexLabel(R.drawable.grockry, "Grockry"));
        places.add(new IndexLabel(R.drawable.food, "Food"));
        places.add(new IndexLabel(R.drawable.funeral_home, "Funeral Home"));
        places.add(new IndexLabel(R.drawable.furniture_store, "Furniture Store"));
        places.add(new IndexLabel(R.drawable.gas_station, "Gas Station"));
        places.add(new IndexLabel(R.drawable.general_contractor, "General Contractor"));
        places.add(new IndexLabel(R.drawable.gym, "Gym"));
        places.add(new IndexLabel(R.drawable.hair_caree, "Hair Care"));
        places.add(new IndexLabel(R.drawable.car_repair, "Car Repair"));
        places.add(new IndexLabel(R.drawable.amusementpark, "Amusementpark"));
        places.add(new IndexLabel(R.drawable.hardware_store, "Hardware Store"));
        places.add(new IndexLabel(R.drawable.health, "Health"));
        places.add(new IndexLabel(R.drawable.hindu_temple, "Temple"));
        places.add(new IndexLabel(R.drawable.hospital, "Hospital"));
        places.add(new IndexLabel(R.drawable.hotel, "Hotel"));
        places.add(new IndexLabel(R.drawable.insurance_agency, "Insurance Agency"));
        places.add(new IndexLabel(R.drawable.jewelry_store, "Jewelry Store"));
        places.add(new IndexLabel(R.drawable.laundry, "laundry"));
        places.add(new IndexLabel(R.drawable.lawyer, "Lawyer"));
        places.add(new IndexLabel(R.drawable.library, "Library"));
        places.add(new IndexLabel(R.drawable.local_government_office, "Government Office"));
        places.add(new IndexLabel(R.drawable.locksmith, "Locksmith"));
        places.add(new IndexLabel(R.drawable.lodging, "Lodging"));
        places.add(new IndexLabel(R.drawable.market, "Market"));
        places.add(new IndexLabel(R.drawable.meal_delivery, "Meal Delivery"));
        RecyclerView recyclerView = findViewById(R.id.near_resturants);
        // Three columns, so the 53 entries fill 17 full rows and one row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PlaceAdapter());
    }

    /**
     * Raw RecyclerView.Adapter: the overrides take the base holder type and delegate to typed
     * helpers. The cast in onBindViewHolder holds because onCreateViewHolder only creates
     * PlaceViewHolder. The item count follows the outer places list directly.
     */
    public class PlaceAdapter extends RecyclerView.Adapter {

        public PlaceViewHolder createPlaceViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(Nearby_Places.this);
            View view = inflater.inflate(R.layout.nearby, parent, false);
            return new PlaceViewHolder(view);
        }

        public void bindPlace(PlaceViewHolder holder, int position) {
            holder.nameText.setText(places.get(position).label);
            // Picasso loads the drawable resource id into the row's image; label and icon come
            // from the same places entry.
            Picasso.get().load(places.get(position).icon).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return places.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPlaceViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPlace((PlaceViewHolder) holder, position);
        }

        /**
         * Click handling is set once when the holder is made. The position is read at click time
         * through getAdapterPosition, so a recycled holder opens the place it currently shows.
         */
        class PlaceViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameText;

            PlaceViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.place_img);
                nameText = itemView.findViewById(R.id.place_to_search);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interstitialAd != null && interstitialAd.isLoaded()){
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // After the ad closes, a new ad is requested so the next tap
                                    // can show one, and then the place opens.
                                    AdRequest request = new AdRequest.Builder()
                                            .build();
                                    interstitialAd.loadAd(request);
                                    openMapsForPlace(PlaceViewHolder.this.getAdapterPosition());
                                }
                            });
                        }else {
                            openMapsForPlace(PlaceViewHolder.this.getAdapterPosition());
                        }
                    }
                });
            }
        }

        /**
         * Builds a geo URI for the place label and sends it only to the maps app package; if that
         * app cannot take it, nothing happens. For example, currentLatLng 12.5,77.25 and label
         * Bank give geo:12.5,77.25?z=10&q=Bank.
         */
        private void openMapsForPlace(int position) {
            Uri gmmIntentUri;
            if (currentLatLng != null) {
                // Uses the form geo:lat,lng?z=10&q=label, with the latitude and longitude of
                // currentLatLng and zoom 10.
                gmmIntentUri = Uri.parse("geo:" + currentLatLng.latitude + ","
                        + currentLatLng.longitude + "?z=10&q=" + places.get(position).label);
            } else {
                // With no fix yet, the point is 0,0 and only the query is sent, with no zoom.
                gmmIntentUri = Uri.parse("geo:0,0?q=" + places.get(position).label);
            }
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }
}
