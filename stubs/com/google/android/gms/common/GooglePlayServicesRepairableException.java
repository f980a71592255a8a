package com.google.android.gms.common;

/**
 * Stand-in for Play services' "repairable" error (the Play services app isn't here); nothing here
 * throws it.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
