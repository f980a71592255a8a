/*
 * Checks DirectionsParser against small hand-built Directions answers. step and route assemble the
 * JSON text with one leg per route, so each test states only polylines and texts. One test covers
 * decoding across several steps and routes, plus the distance summary. The other two check that a
 * step without a polyline and an answer with an empty routes array throw JSONException.
 */
package com.garvatra.gps.status.tools.map.navigation.street.view;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DirectionsParserTest {

    private static String step(String points) {
        return "{\"polyline\":{\"points\":\"" + points + "\"}}";
    }

    /**
     * The steps are joined with commas inside the steps array; passing no steps gives an empty
     * array.
     */
    private static String route(String distance, String duration, String... steps) {
        return "{\"legs\":[{\"distance\":{\"text\":\"" + distance + "\"},\"duration\":{\"text\":\"" + duration + "\"},"
                + "\"steps\":[" + String.join(",", steps) + "]}]}";
    }

    @Test
    public void eachRouteGetsTheDecodedPointsOfAllItsSteps() throws JSONException {
        // (38.5, -120.2), (40.7, -120.95), (43.252, -126.453) in one step, then (43.253, -126.452).
        JSONObject answer = new JSONObject("{\"routes\":["
                + route("1,234 km", "20 hours 34 mins", step("_p~iF~ps|U_ulLnnqC_mqNvxq`@"), step("gz~fG~sxbW"))
                + "," + route("9 km", "9 mins", step("_p~iF~ps|U")) + "]}");
        DirectionsParser parser = new DirectionsParser();

        List<List<HashMap<String, String>>> routes = parser.parseRoutePoints(answer);
        assertEquals(2, routes.size());
        // Points are appended in step order, so index 3 is the single point of the second step.
        assertEquals(4, routes.get(0).size());
        assertEquals("40.7", routes.get(0).get(1).get("lat"));
        assertEquals("-120.95", routes.get(0).get(1).get("lng"));
        assertEquals("43.252", routes.get(0).get(2).get("lat"));
        assertEquals("-126.453", routes.get(0).get(2).get("lng"));
        // The second step decodes to 43.253, -126.452 on its own, because decoding starts again
        // from zero for each polyline and is not offset by the previous step's last point.
        assertEquals("43.253", routes.get(0).get(3).get("lat"));
        assertEquals("-126.452", routes.get(0).get(3).get("lng"));
        // The second route gets its own list, which starts again at 38.5 from the same encoding as
        // the first step.
        assertEquals(1, routes.get(1).size());
        assertEquals("38.5", routes.get(1).get(0).get("lat"));

        // Only the first route's first leg is summarised, so the second route's 9 km never
        // appears.
        assertEquals("1,234 km@@@20 hours 34 mins", parser.parseDistanceAndDuration(answer));
    }

    @Test(expected = JSONException.class)
    public void aStepWithoutAPolylineIsMalformed() throws JSONException {
        // The lone step has no polyline key, so getJSONObject throws before any point is decoded.
        new DirectionsParser().parseRoutePoints(new JSONObject("{\"routes\":[" + route("1 km", "1 min", "{\"distance\":{}}") + "]}"));
    }

    @Test(expected = JSONException.class)
    public void anAnswerWithoutRoutesHasNoSummary() throws JSONException {
        // An empty routes array fails at getJSONObject(0), whatever the status field says.
        new DirectionsParser().parseDistanceAndDuration(new JSONObject("{\"status\":\"INVALID_REQUEST\",\"routes\":[]}"));
    }
}
