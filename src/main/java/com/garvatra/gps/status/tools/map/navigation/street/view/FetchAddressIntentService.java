/*
 * Turns a Location into a street address on the IntentService worker thread and sends it back
 * through a ResultReceiver passed in the intent. The intent must carry both the receiver extra and
 * the location extra; if either is missing, the work ends without a reply. Geocoder failures and
 * empty results send code 1 with a message. Success sends code 0 with the address lines joined by
 * the system line separator.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    /**
     * Read from each intent before any result is sent; deliverResult depends on it.
     */
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    /**
     * Success and failure text both go under one fixed key; errors while sending are swallowed.
     */
    private void deliverResult(int resultCode, String address) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("com.garvatra.gps.status.tools.map.RESULT_DATA_KEY", address);
            resultReceiver.send(resultCode, bundle);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
            resultReceiver = intent.getParcelableExtra("com.garvatra.gps.status.tools.map.RECEIVER");

            if (resultReceiver == null) {
                return;
            }
            Location location = intent.getParcelableExtra("com.garvatra.gps.status.tools.map.LOCATION_DATA_EXTRA");

            if (location == null) {
                return;
            }

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            String errorMessage = "";

            List<Address> addresses = null;

            try {
                // Asks for at most one result, and only the first is used.
                addresses = geocoder.getFromLocation(
                        location.getLatitude(),
                        location.getLongitude(),
                        1);
            } catch (IOException ioException) {
                errorMessage = getString(R.string.service_not_available);
            } catch (IllegalArgumentException illegalArgumentException) {
                errorMessage = getString(R.string.invalid_lat_long_used);
            }

            // An IOException or invalid coordinates leave addresses null and keep their own
            // message; only an empty result with no earlier error gets the no-address message.
            if (addresses == null || addresses.size() == 0) {
                if (errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.no_address_found);
                }
                // 1 reports failure to the receiver
                deliverResult(1, errorMessage);
            } else {
                Address address = addresses.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();

                // The bound is inclusive; an address with no lines reports -1, so the loop adds
                // nothing and an empty string is sent.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                // 0 reports success to the receiver
                deliverResult(0,
                        TextUtils.join(System.getProperty("line.separator"),
                                addressFragments));
            }
        } catch (Exception ex) {
        }
    }
}
