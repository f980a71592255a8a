/*
 * Tests the nearby places grid, where each cell is a category. Tapping a cell sends a geo: search
 * to the maps app installed in setUp, centred on the last known location once the screen has one.
 * The second test gets a location two ways: by granting permission at the prompt, and by turning
 * GPS back on from the settings screen the activity asks for.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyPlacesTest {

    @Before
    public void setUp() throws Exception {
        // Android starts Picasso's provider with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Host.grantLocation();
        Host.installMaps();
    }

    /**
     * Clicks the cell at the given adapter position and returns the intent it started; a view
     * holder exists only for cells already laid out.
     */
    private Intent tap(Nearby_Places activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.near_resturants);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsTheCategoriesAndSearchesNearTheLastLocation() throws Exception {
        Nearby_Places before = Robolectric.setupActivity(Nearby_Places.class);
        RecyclerView grid = before.findViewById(R.id.near_resturants);
        // 53 categories in 3 columns; position 1 is Airport and position 3 is Bank.
        assertEquals(53, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Airport", ((TextView) second.findViewById(R.id.place_to_search)).getText().toString());
        // The cell's picture arrives in the background, so the test waits until its ImageView has
        // a drawable.
        Host.await(() -> ((ImageView) second.findViewById(R.id.place_img)).getDrawable() != null);
        // Before any fix the search has no location, so it goes out as geo:0,0 with only the query
        // and no zoom.
        assertEquals("geo:0,0?q=Airport", tap(before, 1).getDataString());

        // After a fix, a new screen anchors the search there: geo:lat,lng with zoom 10 and the
        // category as q.
        Host.fix(48.8584, 2.2945, 0);
        Intent search = tap(Robolectric.setupActivity(Nearby_Places.class), 3);
        assertEquals("geo:48.8584,2.2945?z=10&q=Bank", search.getDataString());
        assertEquals("com.google.android.apps.maps", search.getPackage());
    }

    @Test
    public void locationAllowedAtThePromptOrTheSettingsDialogAnchorsTheSearch() {
        // Permission is denied first, so a fix exists but the screen must ask before it can use
        // it.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.fix(48.8584, 2.2945, 0);
        Nearby_Places prompted = Robolectric.setupActivity(Nearby_Places.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(prompted).getLastRequestedPermission();
        Host.grantLocation();
        // The request recorded at start is answered by hand with both permissions granted; only
        // then does the screen pick up the fix.
        prompted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertEquals("geo:48.8584,2.2945?z=10&q=Bank", tap(prompted, 3).getDataString());

        ShadowLocationManager gps = shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
        // With GPS off, starting the screen opens a settings screen for result instead of reading
        // a location.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Nearby_Places dialog = Robolectric.setupActivity(Nearby_Places.class);
        ShadowActivity.IntentForResult settings = shadowOf(dialog).getNextStartedActivityForResult();
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.fix(48.8606, 2.3376, 0);
        // GPS is enabled and a new fix arrives before the settings result returns, so the search
        // anchors at this second fix and not the first.
        shadowOf(dialog).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals("geo:48.8606,2.3376?z=10&q=Bank", tap(dialog, 3).getDataString());
    }
}
