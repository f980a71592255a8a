/*
 * Runs FetchAddressIntentService and FetchLatLngIntentService directly through Robolectric's
 * intent-service controller against TestGeocoder, capturing what each one sends. The anonymous
 * receiver records the last result code and bundle in fields, so a null code means nothing was
 * sent since it was last cleared. run builds the intent with the receiver and either a Location or
 * an address string under the same extra key. It then creates the service and hands it the intent
 * in the same call, so results are ready as soon as run returns.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GeocodingServicesTest {

    private Integer code;
    private Bundle answer;
    /**
     * With a null Handler, send calls onReceiveResult on the sending thread, so code and answer
     * are set before handleIntent returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            answer = resultData;
        }
    };

    @Before
    public void setUp() {
        TestGeocoder.clear();
    }

    private void run(Class<? extends IntentService> service, ResultReceiver to, Parcelable location, String address) {
        Intent intent = new Intent(Host.app(), service)
                .putExtra("com.garvatra.gps.status.tools.map.RECEIVER", to);
        // Both kinds of input share one key, and only the non-null one is put, so each service
        // finds the type it reads.
        if (location != null) {
            intent.putExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA", location);
        }
        if (address != null) {
            intent.putExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA", address);
        }
        // handleIntent delivers the intent to onHandleIntent within this call, with no worker
        // thread.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
    }

    private String message() {
        return answer.getString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY");
    }

    private Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void addressServiceJoinsTheAddressLines() {
        // One place with three address lines. The address service is expected to join them with
        // the platform line separator.
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars", "5 Avenue Anatole France", "75007 Paris");
        run(FetchAddressIntentService.class, receiver, at(48.8584, 2.2945), null);
        assertEquals(Integer.valueOf(0), code);
        String separator = System.getProperty("line.separator");
        assertEquals("Champ de Mars" + separator + "5 Avenue Anatole France" + separator + "75007 Paris", message());
    }

    @Test
    public void addressServiceReportsEachFailure() {
        // A point in range with no known place yields code 1 and the generic text. Latitude 100
        // below lies outside -90..90 and is reported with the invalid-coordinates text.
        run(FetchAddressIntentService.class, receiver, at(10, 10), null);
        assertEquals(Integer.valueOf(1), code);
        assertEquals(Host.app().getString(R.string.no_address_found), message());

        run(FetchAddressIntentService.class, receiver, at(100, 10), null);
        assertEquals(Host.app().getString(R.string.invalid_lat_long_used), message());

        // With the geocoder marked down, the service-not-available text replaces the generic one.
        TestGeocoder.serviceDown = true;
        run(FetchAddressIntentService.class, receiver, at(10, 10), null);
        assertEquals(Integer.valueOf(1), code);
        assertEquals(Host.app().getString(R.string.service_not_available), message());
    }

    @Test
    public void addressServiceSendsNothingWithoutReceiverOrLocation() {
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars");
        // code stays null: one run lacks the receiver and the other lacks the location, and
        // neither one sends.
        run(FetchAddressIntentService.class, null, at(48.8584, 2.2945), null);
        run(FetchAddressIntentService.class, receiver, null, null);
        assertNull(code);
    }

    @Test
    public void latLngServiceGeocodesTheAddress() {
        TestGeocoder.add(51.5007, -0.1246, "Westminster, London");
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars, Paris");
        // Lowercase text finds the Paris entry rather than Westminster. The message is that
        // match's address line and the LatLng its coordinates.
        run(FetchLatLngIntentService.class, receiver, null, "champ de mars");
        assertEquals(Integer.valueOf(0), code);
        assertEquals("Champ de Mars, Paris", message());
        LatLng latLng = answer.getParcelable("com.garvatra.gps.status.tools.map.RESULT_LAT_LNG_KEY");
        assertEquals(48.8584, latLng.latitude, 1e-9);
        assertEquals(2.2945, latLng.longitude, 1e-9);
    }

    @Test
    public void latLngServiceReportsEachFailure() {
        run(FetchLatLngIntentService.class, receiver, null, "Nowhere");
        assertEquals(Integer.valueOf(1), code);
        assertEquals(Host.app().getString(R.string.no_address_found), message());
        // On failure the LatLng key is present but null, since FetchLatLngIntentService writes it
        // on every delivery.
        assertNull(answer.getParcelable("com.garvatra.gps.status.tools.map.RESULT_LAT_LNG_KEY"));

        TestGeocoder.serviceDown = true;
        run(FetchLatLngIntentService.class, receiver, null, "Nowhere");
        assertEquals(Host.app().getString(R.string.service_not_available), message());

        // code is reset so the next assertion shows that these two runs, one without a receiver
        // and one without an address, sent nothing.
        code = null;
        run(FetchLatLngIntentService.class, null, null, "Nowhere");
        run(FetchLatLngIntentService.class, receiver, null, null);
        assertNull(code);
    }
}
