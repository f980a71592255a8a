/*
 * Exercises MapDatabaseHelper on two tables. Saved routes come back as SavedRoute rows in insert
 * order, each with its id and the day it was stored. Favourites come back as PlaceItem rows whose
 * coordinates are kept as strings. Each test starts from an empty database, so the first reads
 * show how an empty table is reported.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapDatabaseHelperTest {

    private final MapDatabaseHelper database = new MapDatabaseHelper(Host.app());

    @Test
    public void savedRoutesAreListedAndDeletedById() {
        // An empty route table gives an empty list, but an empty favourites table gives null, so
        // callers must handle the two differently.
        assertTrue(database.getMapData().isEmpty());
        assertTrue(database.insertMapData("Home", "Office", new LatLng(12.5, 77.25), new LatLng(13.0, 77.5)));
        assertTrue(database.insertMapData("Office", "Airport", new LatLng(13.0, 77.5), new LatLng(13.2, 77.7)));

        List<SavedRoute> routes = database.getMapData();
        assertEquals(2, routes.size());
        SavedRoute second = routes.get(1);
        assertEquals("Office", second.source);
        assertEquals("Airport", second.destination);
        assertEquals(13.0, second.sourceLatLng.latitude, 0);
        assertEquals(77.5, second.sourceLatLng.longitude, 0);
        assertEquals(13.2, second.destinationLatLng.latitude, 0);
        assertEquals(77.7, second.destinationLatLng.longitude, 0);
        // No date is passed in; the helper stamps the row with today's date as dd/MM/yyyy, so the
        // expected value is built the same way at run time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), second.date);

        // The id is passed as a string, and the return value is the number of rows removed: 1 the
        // first time, 0 when the same id is deleted again.
        assertEquals(Integer.valueOf(1), database.deleteMapData(String.valueOf(second.id)));
        assertEquals(Integer.valueOf(0), database.deleteMapData(String.valueOf(second.id)));
        assertEquals(1, database.getMapData().size());
        assertEquals("Home", database.getMapData().get(0).source);
    }

    @Test
    public void favouritesAreListedAndCleared() {
        assertNull(database.getFavorites());
        assertTrue(database.insertFavorite("Paris", "Tower", new LatLng(48.8584, 2.2945), "17/12/2026", "10:00"));
        assertTrue(database.insertFavorite("London", "Bridge", new LatLng(51.5055, -0.0754), "18/12/2026", "11:30"));

        List<PlaceItem> favourites = database.getFavorites();
        assertEquals(2, favourites.size());
        PlaceItem bridge = favourites.get(1);
        assertEquals("London", bridge.source);
        assertEquals("Bridge", bridge.name);
        assertEquals("18/12/2026", bridge.date);
        assertEquals("11:30", bridge.time);
        // Latitude and longitude are stored and returned as strings, so they are parsed before
        // comparing.
        assertEquals(51.5055, Double.parseDouble(bridge.latitude), 0);
        assertEquals(-0.0754, Double.parseDouble(bridge.longitude), 0);

        // A favourite without a LatLng is refused with false and nothing is stored.
        assertFalse(database.insertFavorite("Nowhere", "No place", null, "18/12/2026", "12:00"));
        database.clearFavorites();
        // After clearing, the read is null again, as on an empty table.
        assertNull(database.getFavorites());
    }
}
