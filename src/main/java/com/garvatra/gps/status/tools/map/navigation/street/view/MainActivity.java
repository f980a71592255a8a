/*
 * Home screen whose tiles are handled by Click_method. That method maps the clicked view's id to
 * an activity and starts it on top of this one, which is never finished, so Back returns here.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: opens each feature of the app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Route Finder and Navigation share MenuActivity, told apart by "type". Parking opens the
     * saved spot when ParkReminder has stored one, and the picker otherwise.
     */
    public void Click_method(View v) {
        switch (v.getId()) {
            case R.id.home_route_finder:
                startActivity(new Intent(this, MenuActivity.class).putExtra("type", 1));
                break;
            case R.id.home_navigation:
                startActivity(new Intent(this, MenuActivity.class).putExtra("type", 2));
                break;
            case R.id.home_distance_calculator:
                startActivity(new Intent(this, Start_Travel.class).putExtra("distance_calculator", true));
                break;
            case R.id.home_compass:
                startActivity(new Intent(this, Compass.class));
                break;
            case R.id.home_speedometer:
                startActivity(new Intent(this, speedo_meter.class));
                break;
            case R.id.home_nearby_places:
                startActivity(new Intent(this, Nearby_Places.class));
                break;
            case R.id.home_parking:
                // The empty-string default means a key that was never stored opens ParkReminder,
                // and any non-empty park_lat opens ParkNavigate. The preferences file is named
                // after the app_name string, so it must be the same file the parking screens write
                // to.
                String parkLat = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getString("park_lat", "");
                startActivity(new Intent(this, parkLat.isEmpty() ? ParkReminder.class : ParkNavigate.class));
                break;
            // Clicks from any other view id fall through and do nothing.
            default:
        }
    }
}
