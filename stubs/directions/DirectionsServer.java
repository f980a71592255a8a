package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for Google's Directions web service (its servers can't be reached here): an HTTP server
 * on 127.0.0.1 answering the app's "json?origin=lat,lng&destination=lat,lng&..." request with one
 * route computed from the two points: the great-circle distance, the time it takes at 60 km/h,
 * and one step whose encoded polyline runs from origin to destination. A missing or malformed
 * point answers INVALID_REQUEST with no routes. The app finds it through the system property
 * directions.url, set to baseUrl().
 *
 * Start: java -cp target/classes directions.DirectionsServer [port]
 */
public class DirectionsServer {

    private final HttpServer server;

    public DirectionsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    public DirectionsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** What directions.url is set to; the app appends "json?...". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static String answer(String query) {
        double[] origin = point(query, "origin");
        double[] destination = point(query, "destination");
        if (origin == null || destination == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        long meters = Math.round(greatCircleMeters(origin, destination));
        long seconds = Math.round(meters / (60000.0 / 3600));
        String leg = String.format(Locale.US,
                "{\"distance\":{\"text\":\"%s\",\"value\":%d},\"duration\":{\"text\":\"%s\",\"value\":%d},"
                        + "\"start_location\":{\"lat\":%s,\"lng\":%s},\"end_location\":{\"lat\":%s,\"lng\":%s},"
                        + "\"steps\":[{\"distance\":{\"text\":\"%1$s\",\"value\":%2$d},\"duration\":{\"text\":\"%3$s\",\"value\":%4$d},"
                        + "\"polyline\":{\"points\":\"%s\"}}]}",
                distanceText(meters), meters, durationText(seconds), seconds,
                origin[0], origin[1], destination[0], destination[1],
                (encode(origin[0], origin[1], 0, 0) + encode(destination[0], destination[1], origin[0], origin[1]))
                        .replace("\\", "\\\\"));
        return "{\"status\":\"OK\",\"routes\":[{\"summary\":\"\",\"legs\":[" + leg + "]}]}";
    }

    /** The "lat,lng" value of a query parameter, or null when it is missing or not two numbers in range. */
    private static double[] point(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String parameter : query.split("&")) {
            if (parameter.startsWith(name + "=")) {
                String[] parts = parameter.substring(name.length() + 1).replace("%2C", ",").split(",");
                try {
                    double latitude = Double.parseDouble(parts[0]);
                    double longitude = Double.parseDouble(parts[1]);
                    if (parts.length == 2 && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
                        return new double[]{latitude, longitude};
                    }
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static double greatCircleMeters(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Metres under 1 km ("850 m"), kilometres to one decimal under 100 km ("12.5 km"), else whole
     * kilometres with thousands separators ("1,234 km").
     */
    private static String distanceText(long meters) {
        return meters < 1000 ? meters + " m" : meters < 100000 ? String.format(Locale.US, "%.1f km", meters / 1000.0)
                : String.format(Locale.US, "%,d km", Math.round(meters / 1000.0));
    }

    /** "25 mins", "1 hour 5 mins", "2 hours". */
    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        minutes %= 60;
        String text = hours == 0 ? "" : hours + (hours == 1 ? " hour" : " hours");
        if (minutes > 0) {
            text += (text.isEmpty() ? "" : " ") + minutes + (minutes == 1 ? " min" : " mins");
        }
        return text;
    }

    /** Encoded polyline format: the delta from the previous point in 1e-5 degrees, per coordinate. */
    private static String encode(double latitude, double longitude, double previousLatitude, double previousLongitude) {
        StringBuilder out = new StringBuilder();
        long[] deltas = {Math.round(latitude * 1e5) - Math.round(previousLatitude * 1e5),
                Math.round(longitude * 1e5) - Math.round(previousLongitude * 1e5)};
        for (long delta : deltas) {
            long value = delta < 0 ? ~(delta << 1) : delta << 1;
            while (value >= 0x20) {
                out.append((char) ((0x20 | (value & 0x1f)) + 63));
                value >>= 5;
            }
            out.append((char) (value + 63));
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        DirectionsServer server = new DirectionsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("Directions stand-in at " + server.baseUrl() + " (run the app with -Ddirections.url=" + server.baseUrl() + ")");
    }
}
