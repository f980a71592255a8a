package com.garvatra.gps.status.tools.map.navigation.street.view;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions answer. Malformed input throws JSONException, which the callers catch.
 */
public class DirectionsParser {

    /**
     * One list per route, holding the decoded points of every step's encoded polyline in order.
     * Each point is a map with "lat" and "lng" as text.
     */
    public List<List<HashMap<String, String>>> parseRoutePoints(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePolyline(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * The first route's first leg as distance text + "@@@" + duration text, e.g. "12 km@@@15 mins".
     */
    public String parseDistanceAndDuration(JSONObject jObject) throws JSONException {
        JSONObject leg = jObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
        return leg.getJSONObject("distance").getString("text") + "@@@" + leg.getJSONObject("duration").getString("text");
    }

    /**
     * Encoded polyline format: each coordinate is the delta from the previous one in 1e-5 degrees,
     * zigzag-signed and written in 5-bit chunks offset by 63, low chunk first, 0x20 marking that
     * another chunk follows.
     */
    private List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] deltas = new int[2];
            for (int d = 0; d < 2; d++) {
                int shift = 0, result = 0, chunk;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                deltas[d] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += deltas[0];
            lng += deltas[1];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }
}
