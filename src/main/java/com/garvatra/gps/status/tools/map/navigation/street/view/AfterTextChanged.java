package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.text.TextWatcher;

/**
 * A TextWatcher for fields that act only once their text has changed.
 */
abstract class AfterTextChanged implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
