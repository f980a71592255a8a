/*
 * Stores saved routes and favorite places in a local SQLite database at version 1, and onCreate
 * builds both tables on first open. Map_Data rows hold source and destination names, their
 * coordinates, a dd/MM/yyyy date and an autoincrement ID. insertMapData writes those rows, and
 * getMapData reads every row back as SavedRoute objects. Fav_Data rows have no key and hold a
 * source, a name, a date, a time and coordinates. insertFavorite adds to that table, getFavorites
 * reads it as PlaceItem objects, and clearFavorites empties it. Each method opens the database
 * itself through getWritableDatabase or getReadableDatabase, so no setup call is needed first.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapDatabaseHelper extends SQLiteOpenHelper {
    MapDatabaseHelper(Context context) {
        // The name and version 1 are passed to SQLiteOpenHelper, which runs onCreate only when the
        // file doesn't exist yet and runs onUpgrade only when this version number rises.
        super(context, "my_map_database.db", null, 1);
    }

    /**
     * Deletes the Map_Data row with a matching ID and returns the number of rows deleted, which is
     * 0 when no row has that ID.
     */
    public Integer deleteMapData(String id) {
        return getWritableDatabase().delete("Map_Data", "ID=? ", new String[]{id});
    }

    List<SavedRoute> getMapData() {
        List<SavedRoute> routes = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("select * from Map_Data", null);
        // A null cursor or an empty table gives an empty list, not null, which differs from
        // getFavorites.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The coordinates are read back as doubles into two LatLng values, source first
                // and destination second, from the same column names that insertMapData writes.
                routes.add(new SavedRoute(cursor.getString(cursor.getColumnIndex("Source")), cursor.getString(cursor.getColumnIndex("Destination")), new LatLng(cursor.getDouble(cursor.getColumnIndex("SLatitide")), cursor.getDouble(cursor.getColumnIndex("SLongitude"))), new LatLng(cursor.getDouble(cursor.getColumnIndex("DLatitide")), cursor.getDouble(cursor.getColumnIndex("DLongitude"))), cursor.getInt(cursor.getColumnIndex("ID")), cursor.getString(cursor.getColumnIndex("Date"))));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return routes;
    }

    /**
     * ID is left to AUTOINCREMENT and Date is taken from the clock at insert time, so the caller
     * supplies only names and coordinates.
     */
    boolean insertMapData(String source, String destination, LatLng sourceLatLng, LatLng destinationLatLng) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Source", source);
        contentValues.put("Destination", destination);
        contentValues.put("SLatitide", sourceLatLng.latitude);
        contentValues.put("SLongitude", sourceLatLng.longitude);
        contentValues.put("DLatitide", destinationLatLng.latitude);
        contentValues.put("DLongitude", destinationLatLng.longitude);
        contentValues.put("Date", DateFormatter.formatCurrentDate("dd/MM/yyyy"));
        // SQLiteDatabase.insert returns -1 on error and the new row id otherwise, so any other
        // value counts as success.
        return writableDatabase.insert("Map_Data", null, contentValues) != -1;
    }

    public boolean insertFavorite(String source, String name, LatLng latLng, String date, String time) {
        boolean inserted = false;
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Source", source);
            contentValues.put("Date", date);
            contentValues.put("Time", time);
            contentValues.put("Name", name);
            // Coordinates are turned into text by string concatenation, so 51.5 becomes "51.5",
            // and getFavorites reads them back as strings.
            contentValues.put("SLatitide", latLng.latitude + "");
            contentValues.put("SLongitude", latLng.longitude + "");
            // Success means a row id above 0; any exception, including one from a null latLng,
            // gives false.
            if (writableDatabase.insert("Fav_Data", null, contentValues) > 0) {
                inserted = true;
            }
            return inserted;

        } catch (Exception e) {

            return false;
        }
    }

    public List<PlaceItem> getFavorites() {
        Cursor cursor;
        // The list stays null when the table is empty, so callers get null rather than an empty
        // list when there are no favorites.
        List<PlaceItem> list = null;
        try {
            cursor = getReadableDatabase().rawQuery("select * from Fav_Data", null);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        list = new ArrayList<>();
                        cursor.moveToFirst();
                        int sourceIndex = cursor.getColumnIndex("Source");
                        int nameIndex = cursor.getColumnIndex("Name");
                        int dateIndex = cursor.getColumnIndex("Date");
                        int latitudeIndex = cursor.getColumnIndex("SLatitide");
                        int longitudeIndex = cursor.getColumnIndex("SLongitude");
                        // Column indexes are looked up once before the loop, whereas getMapData
                        // looks them up again for every row.
                        int timeIndex = cursor.getColumnIndex("Time");
                        while (!cursor.isAfterLast()) {
                            list.add(new PlaceItem(cursor.getString(sourceIndex), cursor.getString(nameIndex), cursor.getString(dateIndex), cursor.getString(timeIndex), cursor.getString(latitudeIndex), cursor.getString(longitudeIndex)));
                            cursor.moveToNext();
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return list;
            } catch (Exception e) {
                // Whatever was read before the failure is still returned
                if (cursor != null) {
                    cursor.close();
                }
                return list;
            } catch (Throwable t) {
                if (cursor != null) {
                    cursor.close();
                }
                throw t;
            }
        } catch (Exception e) {
            // Reached when opening the database or running the query throws.
            return null;
        }
    }

    public void clearFavorites() {
        try {
            // A null where clause deletes every row; Fav_Data has no key, so no method here
            // removes a single favorite.
            getWritableDatabase().delete("Fav_Data", null, null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE Map_Data (ID INTEGER PRIMARY KEY AUTOINCREMENT,Source TEXT,Destination TEXT,SLatitide Double,SLongitude Double,DLatitide Double,Date TEXT,DLongitude Double)");
            // Fav_Data has no primary key, so inserting the same place twice keeps both rows.
            database.execSQL("CREATE TABLE Fav_Data(Source TEXT,Name TEXT,SLatitide Double,SLongitude Double,Date TEXT,Time TEXT)");
        } catch (Exception e) {
            // A failure is only printed, and onCreate does not run again for a database file that
            // already exists.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Map_Data");
    }
}
