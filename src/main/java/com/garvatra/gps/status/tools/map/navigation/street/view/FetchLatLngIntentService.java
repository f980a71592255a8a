/*
 * Turns an address string into coordinates on the IntentService worker thread. onHandleIntent
 * reads the receiver and the address from the intent extras and asks the platform Geocoder for one
 * match. It then hands the outcome to deliverResult, which packs a message and a LatLng into a
 * Bundle under fixed keys. The receiver sits in a field only so deliverResult can reach it, so
 * deliverResult must run after onHandleIntent has set it. Result code 0 carries the match's first
 * address line and its coordinates; code 1 carries an error text and a null LatLng.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Geocodes one address and sends either its coordinates and address line, or an error message,
 * to the caller's ResultReceiver.
 */
public class FetchLatLngIntentService extends IntentService {

    /**
     * Holds the receiver of the intent being handled; it is set on each onHandleIntent call before
     * any deliverResult can run.
     */
    protected ResultReceiver resultReceiver;

    public FetchLatLngIntentService() {
        super("FetchLatLngIntentService");
    }

    /**
     * Both keys are written on every call, so a failure bundle holds a null LatLng that the
     * receiver can test for.
     */
    private void deliverResult(int resultCode, String message, LatLng latLng) {
        Bundle bundle = new Bundle();
        bundle.putString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY", message);
        bundle.putParcelable("com.garvatra.gps.status.tools.map.RESULT_LAT_LNG_KEY", latLng);
        resultReceiver.send(resultCode, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // With no receiver or no address, nothing is sent, as in FetchAddressIntentService.
        resultReceiver = intent.getParcelableExtra("com.garvatra.gps.status.tools.map.RECEIVER");
        String addressText = intent.getStringExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA");
        if (resultReceiver == null || addressText == null) {
            return;
        }

        String errorMessage = "";
        List<Address> addresses = null;
        try {
            // maxResults is 1, so at most one match comes back, and only addresses.get(0) is ever
            // read.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(addressText, 1);
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
        }

        // An exception leaves addresses null and sets a specific message. A lookup that simply
        // found nothing leaves the message empty, so the generic no-address text is sent instead.
        if (addresses == null || addresses.size() == 0) {
            // 1 reports failure to the receiver
            deliverResult(1, errorMessage.isEmpty() ? getString(R.string.no_address_found) : errorMessage, null);
        } else {
            Address address = addresses.get(0);
            // 0 reports success to the receiver
            deliverResult(0, address.getAddressLine(0), new LatLng(address.getLatitude(), address.getLongitude()));
        }
    }
}
