package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;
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

    private Intent tap(Nearby_Places activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.near_resturants);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsTheCategoriesAndSearchesNearTheLastLocation() throws Exception {
        Nearby_Places before = Robolectric.setupActivity(Nearby_Places.class);
        RecyclerView grid = before.findViewById(R.id.near_resturants);
        assertEquals(53, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Airport", ((TextView) second.findViewById(R.id.place_to_search)).getText().toString());
        Host.await(() -> ((ImageView) second.findViewById(R.id.place_img)).getDrawable() != null);
        assertEquals("geo:0,0?q=Airport", tap(before, 1).getDataString());

        Host.fix(48.8584, 2.2945, 0);
        Intent search = tap(Robolectric.setupActivity(Nearby_Places.class), 3);
        assertEquals("geo:48.8584,2.2945?z=10&q=Bank", search.getDataString());
        assertEquals("com.google.android.apps.maps", search.getPackage());
    }
}
