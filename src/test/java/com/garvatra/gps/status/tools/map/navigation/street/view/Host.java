package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import directions.DirectionsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and other programs do around the app, done with Robolectric for the tests.
 */
final class Host {

    private static DirectionsServer directions;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The user denies location at the screen's prompt; the prompt closing pauses and resumes the
     * screen. Returns whether the screen then asked again.
     */
    static boolean asksAgainAfterADenial(Class<? extends Activity> screen) {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);
        controller.pause().resume();
        idle();
        return asked != shadowOf(controller.get()).getLastRequestedPermission();
    }

    /** A GPS fix, as the device reports it to LocationManager. */
    static Location fix(double latitude, double longitude, float speed) {
        // Two seconds pass between fixes, so each is past the requested update interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        return location;
    }

    /** Makes another app present, answering the given filter. */
    static void install(String packageName, IntentFilter filter) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static void installMaps() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        for (String scheme : new String[]{"http", "https", "geo", "google.navigation"}) {
            filter.addDataScheme(scheme);
        }
        install("com.google.android.apps.maps", filter);
    }

    /** Taps a button that opens a screen, checks which one, and runs that screen's start. */
    static Intent opens(Activity from, int button, Class<? extends Activity> screen) {
        from.findViewById(button).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(screen, started).setup();
        return started;
    }

    /** Android runs the IntentService a screen started; its answer reaches the screen's receiver. */
    static void runStartedService() throws Exception {
        Intent service = shadowOf(app()).getNextStartedService();
        Class<? extends IntentService> type = Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
        Robolectric.buildIntentService(type, service).create().handleIntent();
        idle();
    }

    /** Types into an address field, waits for its suggestions and picks the first one. */
    static void pick(AutoCompleteTextView field, String typed) throws Exception {
        pick(field, typed, false);
    }

    /** As pick, but with lookupFails the geocoding service is down once the suggestions show. */
    static void pick(AutoCompleteTextView field, String typed, boolean lookupFails) throws Exception {
        field.requestFocus();
        field.setText(typed);
        // The suggestions are looked up on the filter's own thread.
        for (int i = 0; i < 500 && field.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        field.showDropDown();
        idle();
        TestGeocoder.serviceDown |= lookupFails;
        field.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        field.performCompletion();
        idle();
    }

    /** The speech recognizer the activity asked for hears the given phrases; returns the request code. */
    static int speak(Activity activity, String... phrases) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(activity.getString(R.string.speech_prompt), request.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases))));
        return request.requestCode;
    }

    /** Starts the Directions stand-in on a free port and points the app at it. */
    static void startDirections() throws Exception {
        if (directions == null) {
            directions = new DirectionsServer(0).start();
        }
        System.setProperty("directions.url", directions.baseUrl());
    }

    /**
     * Lets time pass until the background work the screen started has come back; background
     * threads wait on the clock that the main thread's idling moves.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is waiting on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
