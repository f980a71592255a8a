package com.google.android.gms.tasks;

/** Stand-in for Google Play services' completion listener (the Play services app isn't here). */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
