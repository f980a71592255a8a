/*
 * Robolectric tests for the Start_Travel screen in both of its modes, chosen by the boolean
 * "distance_calculator" extra: travel mode and calculator mode. Each test builds the activity
 * through start, types into or clicks its views, and then checks the toasts, the field states, the
 * intents it starts, or the routes saved in MapDatabaseHelper. TestGeocoder answers every address
 * lookup from the table that setUp seeds with three Paris places. Many actions click the same
 * button twice with Host.runStartedService in between, and the assertions only expect the finished
 * result after the second click.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTravelTest {

    private Start_Travel activity;

    @Before
    public void setUp() {
        // The TestGeocoder table is static, so it must be cleared first or addresses from an
        // earlier test would still match.
        TestGeocoder.clear();
        // A fix within 1e-3 degrees of these coordinates reverse-geocodes to this line. Any name
        // that is a substring of it, such as "Champ", finds it.
        TestGeocoder.add(48.8584, 2.2945, "Champ de Mars, Paris");
        TestGeocoder.add(48.8606, 2.3376, "Louvre Museum, Paris");
        TestGeocoder.add(48.8530, 2.3499, "Notre-Dame, Paris");
        Host.grantLocation();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the views exist and
     * their listeners are set when the test continues.
     */
    private void start(boolean distanceMode) {
        Intent intent = new Intent(Host.app(), Start_Travel.class).putExtra("distance_calculator", distanceMode);
        activity = Robolectric.buildActivity(Start_Travel.class, intent).setup().get();
    }

    private AutoCompleteTextView field(int id) {
        return activity.findViewById(id);
    }

    /**
     * The assertion reads the most recent toast. If a click shows no toast, an earlier toast's
     * text is what gets compared.
     */
    private void tap(int id, String toast) {
        activity.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void travelModeTakesTheStartFromTheFixAndGoesToTheMap() throws Exception {
        // These coordinates are Champ de Mars's in the table, so the start field is expected to
        // show that address.
        Host.fix(48.8584, 2.2945, 0);
        start(false);
        Host.runStartedService();
        assertFalse(field(R.id.start_address).isEnabled());
        assertEquals("Champ de Mars, Paris", field(R.id.start_address).getText().toString());

        // With the start filled from the fix, only the destination is missing, and the toast names
        // just that.
        tap(R.id.travelgo_btn, "Please Enter Your Destination Address");
        Host.pick(field(R.id.destination_address), "Notre");
        // Typing over the picked suggestion must drop its point. The map is expected with the
        // Louvre's coordinates, which the lookup "Louvre" finds, and not with Notre-Dame's.
        field(R.id.destination_address).setText("Louvre");
        activity.findViewById(R.id.travelgo_btn).performClick();
        Host.runStartedService();
        activity.findViewById(R.id.travelgo_btn).performClick();

        // The source is expected to be the fix itself and the destination the table's Louvre
        // entry. The 1e-9 tolerance requires exact values, not just a match inside the geocoder's
        // 1e-3 window.
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals("Champ de Mars, Paris", maps.getStringExtra("start_address"));
        assertEquals("Louvre", maps.getStringExtra("dest_address"));
        LatLng source = maps.getParcelableExtra("source_latlan");
        LatLng dest = maps.getParcelableExtra("dest_lat");
        assertEquals(48.8584, source.latitude, 1e-9);
        assertEquals(2.2945, source.longitude, 1e-9);
        assertEquals(48.8606, dest.latitude, 1e-9);
        assertEquals(2.3376, dest.longitude, 1e-9);
    }

    @Test
    public void withoutAFixEmptyFieldsAreNamedUntilTheFirstLiveFix() throws Exception {
        // Without a fix before start, the start field stays enabled for typing.
        start(false);
        assertTrue(field(R.id.start_address).isEnabled());
        // The go button and the save button name the missing start with different texts, and the
        // tests pin both.
        tap(R.id.travelgo_btn, "Please Enter Your Address");
        tap(R.id.save_route, "Please enter start address");
        field(R.id.start_address).setText("Champ");
        tap(R.id.save_route, "Please enter destination address");

        // A fix that arrives later replaces what was typed ("Champ") with the address at the fix,
        // Louvre Museum, and locks the field.
        Host.fix(48.8606, 2.3376, 0);
        Host.runStartedService();
        assertFalse(field(R.id.start_address).isEnabled());
        assertEquals("Louvre Museum, Paris", field(R.id.start_address).getText().toString());
    }

    @Test
    public void saveStoresTheRoute() throws Exception {
        Host.fix(48.8584, 2.2945, 0);
        start(false);
        Host.runStartedService();
        field(R.id.destination_address).setText("Notre-Dame");
        activity.findViewById(R.id.save_route).performClick();
        Host.runStartedService();
        // Only the second click, after the started service has run, shows the saved toast.
        tap(R.id.save_route, "Route has been Saved");

        List<SavedRoute> routes = new MapDatabaseHelper(activity).getMapData();
        assertEquals(1, routes.size());
        assertEquals("Champ de Mars, Paris", routes.get(0).source);
        assertEquals("Notre-Dame", routes.get(0).destination);
        // The destination point comes from looking up "Notre-Dame", which matches "Notre-Dame,
        // Paris" at 48.8530.
        assertEquals(48.8530, routes.get(0).destinationLatLng.latitude, 1e-9);
        // The date is today's in dd/MM/yyyy, built with Locale.US so its digits do not depend on
        // the device locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), routes.get(0).date);
    }

    @Test
    public void seeOnMapGeocodesEachMissingPointThenOpensTheDirections() throws Exception {
        Host.installMaps();
        start(true);
        field(R.id.start_address).setText("Champ de Mars");
        field(R.id.destination_address).setText("Louvre");
        activity.findViewById(R.id.route_see_on_map).performClick();
        Host.runStartedService();
        activity.findViewById(R.id.route_see_on_map).performClick();
        Host.runStartedService();
        activity.findViewById(R.id.route_see_on_map).performClick();

        Intent directions = shadowOf(activity).getNextStartedActivity();
        // The saddr and daddr values are the table points found for "Champ de Mars" (48.8584,
        // 2.2945) and "Louvre" (48.8606, 2.3376).
        assertEquals("http://maps.google.com/maps?f=d&saddr=48.8584,2.2945&daddr=48.8606,2.3376", directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }

    @Test
    public void currentLocationButtonFillsTheStartWithTheFixAddress() throws Exception {
        Host.fix(48.8530, 2.3499, 0);
        start(true);
        // In calculator mode a fix does not lock the start field. Only the current-location button
        // fills it.
        assertTrue(field(R.id.start_address).isEnabled());
        activity.findViewById(R.id.curr_loc).performClick();
        Host.runStartedService();
        assertEquals("Notre-Dame, Paris", field(R.id.start_address).getText().toString());
    }

    @Test
    public void speechFillsOnlyTheFieldWhoseMicrophoneWasTapped() {
        start(true);
        activity.findViewById(R.id.source_microphone).performClick();
        // A cancelled recognizer result must leave both fields untouched, and the empty start
        // field is checked at 153.
        Intent cancelled = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.routedest_microphone).performClick();
        // The tapped destination field takes "Louvre Museum", the first of the texts passed, and
        // the start field stays empty.
        assertEquals(100, Host.speak(activity, "Louvre Museum", "Louvre"));
        assertEquals("Louvre Museum", field(R.id.destination_address).getText().toString());
        assertEquals("", field(R.id.start_address).getText().toString());

        activity.findViewById(R.id.source_microphone).performClick();
        Host.speak(activity, "Notre-Dame");
        assertEquals("Notre-Dame", field(R.id.start_address).getText().toString());
        assertEquals("Louvre Museum", field(R.id.destination_address).getText().toString());
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void calculatorShowsTheDistanceAndTheReachTime() throws Exception {
        Host.startDirections();
        // Pont d'Iena is added after setUp so it can be a short second destination. It lies 0.0016
        // degrees of latitude from Champ de Mars, outside the geocoder's 1e-3 match window.
        TestGeocoder.add(48.8600, 2.2925, "Pont d'Iena, Paris");
        start(true);
        field(R.id.start_address).setText("Champ de Mars");
        Host.pick(field(R.id.destination_address), "Louvre");
        text(R.id.avg_speed).setText("4");
        activity.findViewById(R.id.calculate).performClick();
        Host.runStartedService();
        activity.findViewById(R.id.calculate).performClick();

        Host.await(() -> text(R.id.reach_time).length() > 0);
        // The reach time is the distance in km divided by the average speed, for example 3.2 / 4 =
        // 0.8 shown with two decimals. Both sides of the assertion are formatted in the default
        // locale, so the decimal separator agrees.
        assertEquals("3.2 km", text(R.id.dist_total).getText().toString());
        assertEquals(String.format("%.2f H", 3.2f / 4f), text(R.id.reach_time).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.route_see_on_map).getVisibility());

        field(R.id.destination_address).setText("Pont");
        activity.findViewById(R.id.calculate).performClick();
        Host.runStartedService();
        activity.findViewById(R.id.calculate).performClick();
        // The wait is on the " m" ending and not on non-empty text, because dist_total still shows
        // "3.2 km" from the first run. Below one kilometre the distance is shown in whole metres.
        Host.await(() -> text(R.id.dist_total).getText().toString().endsWith(" m"));
        assertEquals("230 m", text(R.id.dist_total).getText().toString());
        assertEquals(String.format("%.2f H", 0.230f / 4f), text(R.id.reach_time).getText().toString());
    }

    @Test
    public void calculatorNamesWhatIsMissingAndDownloadsNothing() {
        start(true);
        // The same toast, with its double space, is expected whether the start or the destination
        // is missing.
        tap(R.id.calculate, "Please Enter Your  Address");
        field(R.id.start_address).setText("Champ de Mars");
        tap(R.id.calculate, "Please Enter Your  Address");
        field(R.id.destination_address).setText("Louvre");
        tap(R.id.calculate, "Please Enter Your Avg speed");
        text(R.id.avg_speed).setText("0");
        // A speed of "0" is refused like an empty one, and the see-on-map button stays hidden.
        tap(R.id.calculate, "Please Enter Your Avg speed");
        assertEquals(View.GONE, activity.findViewById(R.id.route_see_on_map).getVisibility());
    }
}
