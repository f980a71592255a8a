/*
 * Has no layout of its own. onCreate at once launches the platform speech recognizer with request
 * code 100. onActivityResult turns the first recognized phrase into a google.navigation query
 * aimed at the Google Maps package. The activity finishes on every path: when no recognizer
 * exists, when recognition is cancelled or returns nothing, and after handing off to navigation.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Voice navigation: asks the speech recognizer for a destination and starts turn-by-turn
 * navigation to what was said in the maps app.
 */
public class VoiceNavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            // Request code 100 is checked again in onActivityResult to tell this answer apart.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The first result is the best match. The screen closes whether or not anything was said.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0) {
                // The spoken phrase becomes the destination query of the navigation URI.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + result.get(0)));
                mapIntent.setPackage("com.google.android.apps.maps");
                // With no activity in the Maps package to handle the intent, nothing is started,
                // and the screen still closes through the finish below.
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        }
        finish();
    }
}
