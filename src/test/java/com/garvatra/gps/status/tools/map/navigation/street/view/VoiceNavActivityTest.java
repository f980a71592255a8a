/*
 * Robolectric tests for VoiceNavActivity. A spoken destination should start Google Maps navigation
 * to it and finish the activity. With no speech recognizer, the activity should show a toast and
 * finish.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceNavActivityTest {

    @Test
    public void spokenDestinationStartsNavigation() throws Exception {
        Host.installMaps();
        VoiceNavActivity activity = Robolectric.setupActivity(VoiceNavActivity.class);
        Host.speak(activity, "Eiffel Tower", "Eiffel");
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The first spoken text is used as given, space and all, in the navigation query.
        assertEquals("google.navigation:q=Eiffel Tower", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutARecognizerItSaysSo() {
        // With activity checking on, a started intent that no activity resolves throws
        // ActivityNotFoundException, so no recognizer can be found.
        shadowOf(Host.app()).checkActivities(true);
        VoiceNavActivity activity = Robolectric.setupActivity(VoiceNavActivity.class);
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
