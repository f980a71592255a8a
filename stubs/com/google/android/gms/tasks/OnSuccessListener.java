package com.google.android.gms.tasks;

/** Stand-in for Google Play services' success listener (the Play services app isn't here). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
