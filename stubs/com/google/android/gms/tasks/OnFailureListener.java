package com.google.android.gms.tasks;

/** Stand-in for Google Play services' failure listener (the Play services app isn't here). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
