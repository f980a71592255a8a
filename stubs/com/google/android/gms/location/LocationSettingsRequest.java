package com.google.android.gms.location;

/**
 * Stand-in for Play services' location settings request (the Play services app isn't here). The
 * stand-in check only asks whether GPS is on, so the requests added are not kept.
 */
public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
