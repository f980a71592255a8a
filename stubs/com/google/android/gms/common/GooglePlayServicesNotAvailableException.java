package com.google.android.gms.common;

/**
 * Stand-in for Play services' "not available" error (the Play services app isn't here); nothing
 * here throws it.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
