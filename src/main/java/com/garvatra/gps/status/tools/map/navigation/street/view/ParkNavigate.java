/*
 * Acts on the parked position that ParkReminder saves: it reads park_lat and park_lng from the
 * preferences file named after the app and offers three actions. Delete overwrites both keys with
 * empty strings and closes the screen. Navigate passes the coordinates to the maps app for
 * turn-by-turn directions, and share sends a plain-text maps link through a chooser. The banner ad
 * follows the activity's pause, resume and destroy.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ParkNavigate extends AppCompatActivity implements View.OnClickListener{

    /**
     * Parsed once in onCreate from the saved strings; navigate and share read it.
     */
    private LatLng parkedLocation;
    private AdView adView;
    private SharedPreferences prefs;
    private FirebaseAnalytics analytics;

    private long startTime = 0;

    private void recordStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the seconds since recordStart under the key ParkingNavigation. For example, 1250 ms
     * becomes "1.25".
     */
    private void logElapsedTime() {
        Bundle bundle = new Bundle();
        double duration = (System.currentTimeMillis() - startTime);
        bundle.putString("ParkingNavigation", String.valueOf((duration / 1000)));
        analytics.logEvent("moduleStartAt", bundle);
    }

    /**
     * The back arrow finishes directly, without logging elapsed time. Setup exceptions are
     * swallowed.
     */
    private void setupToolbar(){
        try {
            Toolbar t = (Toolbar) findViewById(R.id.toolbar);
            ParkNavigate.this.setSupportActionBar(t);
            t.setNavigationIcon(R.drawable.back);
            t.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   ParkNavigate.this.finish();
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the logging still runs because this method continues
        // afterwards.
        super.onBackPressed();
        logElapsedTime();
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the three layouts registered in onCreate; any other id does nothing.
        switch (view.getId()){
            case R.id.layout_delete:
                // Empty strings replace the saved coordinates rather than removing the keys. apply
                // writes them asynchronously while the screen closes.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("park_lat", "");
                editor.putString("park_lng", "");
                editor.apply();
                ParkNavigate.this.finish();
                break;
            case R.id.layout_navigate:
                // Any exception while building or starting the navigation intent is swallowed.
                try {
                    if (parkedLocation == null){
                        Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                    }else {
                        // Starts turn-by-turn navigation to lat,lng in the maps app. If that app is
                        // missing, nothing happens.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + parkedLocation.latitude + "," + parkedLocation.longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                    }
                }catch (Exception ignored){}
                break;
            case R.id.layout_share:
                if (parkedLocation == null){
                    Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
                }else {
                    // For example, a spot at 12.5,77.25 is shared as the text link ending
                    // q=loc:12.5,77.25. The chooser opens only if some app accepts text/plain.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // Shared as a plain-text maps link with the coordinates in lat,lng order.
                    intent.putExtra(Intent.EXTRA_TEXT, "\nHi, I parked my car here.\nhttps://maps.google.com/maps?q=loc:" + parkedLocation.latitude + "," + parkedLocation.longitude);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "Share Parked Location via"));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_navigate);

        analytics = FirebaseAnalytics.getInstance(this);
        recordStart();
        setupToolbar();

        // Uses the same file name and keys that ParkReminder writes, so both screens share the
        // saved spot.
        prefs = getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
        // The strings come from String.valueOf of a double, so they parse back to the same value;
        // for example, "12.5" becomes 12.5.
        parkedLocation = new LatLng(Double.parseDouble(prefs.getString("park_lat", "")), Double.parseDouble(prefs.getString("park_lng", "")));

        adView = (AdView) findViewById(R.id.adView_navigate);
        AdRequest request_a = new AdRequest.Builder().build();
        adView.loadAd(request_a);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_navigate).setOnClickListener(this);
        findViewById(R.id.layout_delete).setOnClickListener(this);
    }

    /**
     * Releases the banner along with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null){
            adView.destroy();
        }
    }

    /**
     * Pauses the banner while the activity is paused; onResume resumes it.
     */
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
    }
}
