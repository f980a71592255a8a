/*
 * Shows a menu screen whose visible buttons depend on the intent "type" extra, loads banner and
 * interstitial ads, and opens the chosen feature screen. Click_method routes each button: if an
 * interstitial is loaded it is shown first, and the target activity starts only when the ad
 * closes, after a fresh ad load is queued; otherwise the target starts at once. The driving_route
 * button opens place autocomplete, and onActivityResult passes the chosen place to Google Maps
 * navigation. Time spent on this screen is sent to Firebase Analytics on back press.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MenuActivity extends AppCompatActivity {

    private AdView bottomAdView, topAdView;
    private InterstitialAd interstitialAd;
    /**
     * 1 shows the two route layouts, any other value shows the navigation layout; with no extras
     * it stays 0, no layout is made visible, and analytics uses the "RouteFinderMenu" key.
     */
    private int routeType;
    private FirebaseAnalytics analytics;

    private long startTime = 0;

    /**
     * Called once in onCreate, so the logged duration covers the whole time since the screen was
     * created.
     */
    private void recordStartTime(){
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs elapsed seconds as text, e.g. 12345 ms gives "12.345"; the key is "NavigationMenu" when
     * routeType is 2 and "RouteFinderMenu" otherwise, under the event "moduleStartAt".
     */
    private void logModuleDuration(){
        Bundle bundle = new Bundle();
        bundle.putString(routeType==2? "NavigationMenu":"RouteFinderMenu",
                String.valueOf((double)(System.currentTimeMillis() - startTime)/1000));
        analytics.logEvent("moduleStartAt",bundle);
    }

    public void Click_method(View v){

        switch (v.getId()){

            case R.id.navigation:

                // isLoaded is false until the ad requested in onCreate finishes loading, so early
                // clicks navigate directly.
                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    // The listener is replaced on each click, so the screen opened after the ad
                    // closes is the one for the latest click; reloading first keeps an ad ready
                    // for the next click.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity( new Intent(MenuActivity.this, MapsActivity.class));
                        }
                    });
                }else{
                    startActivity( new Intent(MenuActivity.this, MapsActivity.class));
                }

                break;

            case R.id.start_travel:
                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity( new Intent(MenuActivity.this, Start_Travel.class));
                        }
                    });
                }else{
                    startActivity( new Intent(MenuActivity.this, Start_Travel.class));
                }

                break;

            case R.id.easy_route:
                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity( new Intent(MenuActivity.this, Easy_route.class));
                        }
                    });
                }else{
                    startActivity( new Intent(MenuActivity.this, Easy_route.class));
                }

                break;
            case R.id.route_finder:

                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity( new Intent(MenuActivity.this, Start_Travel.class));
                        }
                    });
                }else{
                    startActivity( new Intent(MenuActivity.this, Start_Travel.class));
                }

                break;

            case R.id.voice_nav:

                if(interstitialAd!=null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity( new Intent(MenuActivity.this, VoiceNavActivity.class));
                        }
                    });
                }else{
                    startActivity( new Intent(MenuActivity.this, VoiceNavActivity.class));
                }
                break;

            case R.id.driving_route:
                try{
                    Intent intent = new PlaceAutocomplete.IntentBuilder
                            (PlaceAutocomplete.MODE_FULLSCREEN).
                                    build(MenuActivity.this);
                    // Request code 2001 is what onActivityResult checks for the place result.
                    startActivityForResult(intent, 2001);
                }catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                }
                break;
            default:


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, but this line still runs and records the time
        // spent.
        logModuleDuration();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        analytics = FirebaseAnalytics.getInstance(this);
        recordStartTime();

        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if(bundle!=null){
            // A missing "type" key counts as 1.
            routeType = bundle.getInt("type",1);

            if(routeType == 1){
                findViewById(R.id.layout_route1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_route2).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.layout_navigation).setVisibility(View.VISIBLE);
            }

        }

        topAdView =(AdView) findViewById(R.id.adView_small_top);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        topAdView.loadAd( adRequest );
        // The banner becomes visible only once an ad has loaded.
        topAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                topAdView.setVisibility( View.VISIBLE );
            }
        } );

        bottomAdView =(AdView) findViewById(R.id.adView_main);
        adRequest =
                new AdRequest.Builder().build();
        bottomAdView.loadAd( adRequest );
        bottomAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bottomAdView.setVisibility( View.VISIBLE );
            }
        } );

        //initialize ads
        interstitialAd = new InterstitialAd(this);
        // Loaded ahead of time so an ad can be ready for the first button click.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd( new AdRequest.Builder().build());


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // A null data intent, which can happen on cancel, is ignored.
        if(requestCode == 2001 && data!=null){

            try{
                if(resultCode == RESULT_OK){
                    Place place = PlaceAutocomplete.getPlace(this, data);

                    // Builds a Google Maps navigation URI, e.g. a place at 12.97, 77.59 gives
                    // "google.navigation:q=12.97,77.59".
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="+
                            place.getLatLng().latitude+","+
                            place.getLatLng().longitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricts the intent to the Google Maps app; if it is not installed,
                    // resolveActivity returns null and nothing starts.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }

                }
                else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Toast.makeText(this,"Try again",Toast.LENGTH_SHORT).show();
                }

            }catch(Exception  e){}
        }
    }

    @Override
    protected void onPause() {
        // Pauses both banners while the screen is in the background; onResume resumes them.
        if (bottomAdView != null) {
            bottomAdView.pause();
        }

        if (topAdView != null) {
            topAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (bottomAdView != null) {
            bottomAdView.resume();
        }

        if (topAdView != null) {
            topAdView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases both banner views before the activity is destroyed.
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }

        if (topAdView != null) {
            topAdView.destroy();
        }
        super.onDestroy();
    }

}
