package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Stand-in for Play services' resolvable failure (the Play services app isn't here): the
 * location settings check fails with it while GPS is off, and resolving it opens the device's
 * location settings screen for a result.
 */
public class ResolvableApiException extends Exception {

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
