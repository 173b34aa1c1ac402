// Stand-in for the driver API and the maps web API, which can't be had here: a small working server
// on localhost. It keeps drivers, rides with their status and waypoints, sessions, received
// locations and uploaded proof files in memory, and computes each answer from the request. Login
// answers result 1, a held session result 4; a wrong access token on a ride call gets HTTP 401.
package server;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each accepted connection is parsed in handle(): the request line, the headers, then
 * Content-Length bytes of body, with query, form or multipart fields merged into one parameter map
 * and uploaded files into another. answer() then runs under the server's lock. It sends the
 * directions path to directions(), and login, verify and logout to code that never returns 401.
 * Every other call must first pass a session check, and ride calls also need a tracking_id that
 * names a ride of the same driver. Each reply is an HTTP code plus a body that Gson writes as
 * JSON. The public maps hold everything stored, for callers to inspect.
 */
public class DriverServer {

    /**
     * Marks a finished ride. getpastrides lists only rides with this status, user() skips them
     * when it picks the current tracking id, and stop_ride sets it.
     */
    public static final String DELIVERED = "Delivered";

    public static class Status {
        public String value;
    }

    public static class WayPoint {
        public int id;
        public String wayPointLocation, wayPointCoordinates;

        WayPoint(int id, String location, String coordinates) {
            this.id = id;
            wayPointLocation = location;
            wayPointCoordinates = coordinates;
        }
    }

    public static class Ride {
        /**
         * Gson leaves transient fields out of the JSON, so ride replies carry only the fields
         * below, while answer() still uses these two to find rides and check who owns them.
         */
        public transient int trackingId;
        public transient String mobile;
        public String name, fromLocation, toLocation, fromCoordinates, toCoordinates;
        public String weightOfLoad, heightOfLoad, deliveryTimeDate;
        /**
         * Nested, so the JSON shows status as an object, e.g. {"value":"Assigned"}.
         */
        public Status status = new Status();
        public List<WayPoint> wayPoints = new ArrayList<>();
    }

    /** Passwords and names by mobile number. */
    public final Map<String, String[]> drivers = new HashMap<>();
    /**
     * Keyed by tracking id, in insertion order. That order fixes the order of past rides and which
     * open ride user() reports.
     */
    public final Map<Integer, Ride> rides = new LinkedHashMap<>();
    /** Mobile number by access token. */
    public final Map<String, String> sessions = new HashMap<>();
    /**
     * Each tracking_location call appends its geolocation parameter exactly as sent, or null when
     * it is absent.
     */
    public final List<String> locations = new ArrayList<>();
    /** File contents by "way point id/file name". */
    public final Map<String, byte[]> proofs = new LinkedHashMap<>();

    private final Gson gson = new Gson();
    /**
     * Set by start(), so url() and stop() work only after start() has run.
     */
    private ServerSocket socket;

    /** Starts with one driver, who has a ride assigned and one delivered. */
    public DriverServer() {
        // Password first, then the name that login greets with and user() returns.
        drivers.put("9876543210", new String[]{"truck123", "Ravi Kumar"});
        // Ride 7 stays Assigned, so login answers trackingId 7; ride 3 is delivered and appears
        // only among past rides.
        Ride ride = addRide(7, "9876543210", "Pune to Mumbai", "Pune", "18.5204,73.8567", "Mumbai", "19.0760,72.8777");
        ride.wayPoints.add(new WayPoint(71, "Lonavala", "18.7546,73.4062"));
        ride.wayPoints.add(new WayPoint(72, "Panvel", "18.9894,73.1175"));
        addRide(3, "9876543210", "Nashik to Pune", "Nashik", "19.9975,73.7898", "Pune", "18.5204,73.8567")
                .status.value = DELIVERED;
    }

    /**
     * Stores the ride under its tracking id, replacing any ride with that id, with a fixed load,
     * delivery time and status Assigned.
     */
    private Ride addRide(int trackingId, String mobile, String name, String from, String fromCoordinates,
                         String to, String toCoordinates) {
        Ride ride = new Ride();
        ride.trackingId = trackingId;
        ride.mobile = mobile;
        ride.name = name;
        ride.fromLocation = from;
        ride.fromCoordinates = fromCoordinates;
        ride.toLocation = to;
        ride.toCoordinates = toCoordinates;
        ride.weightOfLoad = "12";
        ride.heightOfLoad = "9";
        ride.deliveryTimeDate = "2026-12-28T10:30:00";
        ride.status.value = "Assigned";
        rides.put(trackingId, ride);
        return ride;
    }

    /** Serves on a free port of this machine, one connection at a time. */
    public DriverServer start() throws IOException {
        // Port 0 lets the system choose a free port; binding to loopback limits clients to this
        // machine, and up to 50 can wait in the queue.
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // Requests are served one after another on this thread, and try-with-resources closes
            // each client socket after its single reply.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    handle(client);
                } catch (IOException e) {
                    // Closed by stop(), or the client went away.
                }
            }
        });
        // A daemon thread, so a pending accept() does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public String url() {
        return "http://localhost:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        // Closing makes a blocked accept() throw; isClosed() is then true, which ends the loop.
        socket.close();
    }

    /**
     * Reads one HTTP/1.1 request and answers it, then closes. A plain socket, since the directions
     * call sends "|" unescaped in its query, as the maps web API takes it.
     */
    private void handle(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        // The second token of the request line keeps the query, e.g.
        // "/v1/api/drivers/ride_details?tracking_id=7".
        String target = readLine(in).split(" ")[1], type = "";
        int length = 0;
        // Headers run until the first empty line; names are compared in lower case, and only the
        // length and type are used.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String name = line.substring(0, line.indexOf(':')).trim().toLowerCase();
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (name.equals("content-length"))
                length = Integer.parseInt(value);
            else if (name.equals("content-type"))
                type = value;
        }
        // ISO-8859-1 maps each byte to one char, so binary file parts survive the string round
        // trip in parseMultipart; with no Content-Length, no body is read.
        String body = new String(in.readNBytes(length), StandardCharsets.ISO_8859_1);
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        int query = target.indexOf('?');
        // Query fields are parsed first, so a body field with the same name overwrites them.
        parseForm(query < 0 ? null : target.substring(query + 1), params);
        if (type.startsWith("multipart/form-data"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        else
            parseForm(body, params);
        Object[] reply;
        synchronized (this) {
            // answer() reads and changes the shared maps, so it holds this object's lock.
            reply = answer(query < 0 ? target : target.substring(0, query), params, files);
        }
        // reply[0] is the status code and reply[1] the body; the reason phrase is always "Reply",
        // and the connection closes after this one answer.
        byte[] out = gson.toJson(reply[1]).getBytes(StandardCharsets.UTF_8);
        OutputStream stream = client.getOutputStream();
        stream.write(("HTTP/1.1 " + reply[0] + " Reply\r\nContent-Type: application/json\r\nContent-Length: "
                + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        stream.write(out);
        stream.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads up to LF and drops every CR, so both CRLF and bare LF endings work; each byte
        // becomes one char.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                throw new IOException("Request ended early");
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }

    /** HTTP code and reply body for a request. */
    private Object[] answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.equals("/maps/api/directions/json"))
            return directions(p);
        // Reduces the path to its call name, e.g. "/v1/api/drivers/start_ride/" gives
        // "start_ride"; any other path stays whole and matches no case.
        String call = path.replaceAll("^/v1/api/drivers/([a-z_]+)/?$", "$1");
        String mobile = p.get("mobile"), token = p.get("access_token");
        String[] driver = drivers.get(mobile);
        // These three run before the session check, so they answer HTTP 200 with a result code
        // even when the token is wrong.
        switch (call) {
            case "driver_login":
                if (driver == null || !driver[0].equals(p.get("password")))
                    return ok(result(0, "Wrong mobile number or password"));
                // Each login creates a new random token, and the driver's earlier tokens stay
                // valid.
                token = UUID.randomUUID().toString();
                sessions.put(token, mobile);
                return ok(user(1, "Welcome " + driver[1], mobile, token));
            case "driver_verify":
                // The session holds only when the token maps to this same mobile: the reply is
                // then result 4 with the user data, otherwise result 5.
                return ok(mobile != null && mobile.equals(sessions.get(token))
                        ? user(4, "Session valid", mobile, token) : result(5, "Session expired"));
            case "driver_logout":
                if (mobile == null || !mobile.equals(sessions.get(token)))
                    return ok(result(0, "Not logged in"));
                sessions.remove(token);
                return ok(result(1, "Logged out"));
        }
        // From here on, every call needs an access_token that maps to this mobile; otherwise the
        // reply is HTTP 401.
        if (mobile == null || !mobile.equals(sessions.get(token)))
            return new Object[]{401, result(0, "Invalid access token")};
        if (call.equals("getpastrides")) {
            List<Object> data = new ArrayList<>();
            for (Ride ride : rides.values())
                if (ride.mobile.equals(mobile) && DELIVERED.equals(ride.status.value))
                    data.add(truckForTransit(ride));
            return ok(data(data));
        }
        // A missing or non-numeric tracking_id gives null instead of a parse error, and another
        // driver's ride counts as missing, so both get 404.
        Ride ride = p.get("tracking_id") == null || !p.get("tracking_id").matches("\\d+") ? null
                : rides.get(Integer.parseInt(p.get("tracking_id")));
        if (ride == null || !ride.mobile.equals(mobile))
            return new Object[]{404, result(0, "No such ride")};
        switch (call) {
            case "ride_details":
                return ok(data(truckForTransit(ride)));
            case "start_ride":
                // No order between states is checked; e.g. stop_ride on an Assigned ride marks it
                // Delivered at once.
                ride.status.value = "In Transit";
                return ok(result(1, "Ride started"));
            case "loading_begin":
                ride.status.value = "Loading";
                return ok(result(1, "Pre-loading confirmed"));
            case "stop_ride":
                ride.status.value = DELIVERED;
                return ok(result(1, "Ride stopped"));
            case "tracking_location":
                locations.add(p.get("geolocation"));
                return ok(result(1, "Location received"));
            case "proof_of_delivery":
                // Files are stored only when way_point_id matches one of this ride's waypoints.
                // Keys look like "71/pod.jpg", so a repeat upload with the same name replaces the
                // earlier bytes. With no files the reply counts 0 images.
                for (WayPoint wayPoint : ride.wayPoints) {
                    if (String.valueOf(wayPoint.id).equals(p.get("way_point_id"))) {
                        for (Map.Entry<String, byte[]> file : files.entrySet())
                            proofs.put(wayPoint.id + "/" + file.getKey(), file.getValue());
                        return ok(result(1, "Proof of delivery received: " + files.size() + " image(s)"));
                    }
                }
                return new Object[]{404, result(0, "No such way point")};
        }
        return new Object[]{404, result(0, "Unknown call")};
    }

    /** A route through origin, the "|"-separated waypoints and destination, as one encoded polyline. */
    private Object[] directions(Map<String, String> p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        List<Object> routes = new ArrayList<>();
        reply.put("routes", routes);
        // A missing origin or destination gives status INVALID_REQUEST with empty routes, still as
        // HTTP 200.
        if (p.get("origin") == null || p.get("destination") == null) {
            reply.put("status", "INVALID_REQUEST");
            return ok(reply);
        }
        List<String> points = new ArrayList<>();
        points.add(p.get("origin"));
        if (p.get("waypoints") != null && !p.get("waypoints").isEmpty())
            points.addAll(Arrays.asList(p.get("waypoints").split("\\|")));
        points.add(p.get("destination"));
        StringBuilder encoded = new StringBuilder();
        // Each point is written as its change from the previous one, in units of 1e-5 degrees, and
        // the first is measured from 0,0; e.g. Pune's latitude 18.5204 becomes 1852040.
        long lastLat = 0, lastLng = 0;
        for (String point : points) {
            String[] latLng = point.split(",");
            long lat = Math.round(Double.parseDouble(latLng[0]) * 1e5);
            long lng = Math.round(Double.parseDouble(latLng[1]) * 1e5);
            encode(lat - lastLat, encoded);
            encode(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("overview_polyline", Map.of("points", encoded.toString()));
        routes.add(route);
        reply.put("status", "OK");
        return ok(reply);
    }

    private static void encode(long value, StringBuilder out) {
        // Zigzag step of the encoded polyline format: the value is doubled and negatives are
        // inverted, so the lowest bit carries the sign; e.g. -1 becomes ~(-2) = 1, and 1 becomes
        // 2.
        value = value < 0 ? ~(value << 1) : value << 1;
        // Emits 5-bit groups, lowest first, sets 0x20 on every group but the last, and adds 63 to
        // reach printable ASCII; e.g. 2 gives the single char 'A' (2+63=65).
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    /**
     * Every JSON reply starts with result and message, and LinkedHashMap keeps that field order.
     */
    private static Map<String, Object> result(int result, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> data(Object data) {
        // Success envelope: result 1, message "OK", then data.
        Map<String, Object> reply = result(1, "OK");
        reply.put("data", data);
        return reply;
    }

    private static Object truckForTransit(Ride ride) {
        // Wraps a ride as {"tracking":{"ride":...}}, the shape both ride_details and getpastrides
        // return.
        return Map.of("tracking", Map.of("ride", ride));
    }

    /** Reply to login and verify: the driver and the tracking id of a ride not yet delivered. */
    private Map<String, Object> user(int result, String message, String mobile, String token) {
        // Stays 0 when the driver has no open ride; with several open rides, the last in insertion
        // order wins.
        int trackingId = 0;
        for (Ride ride : rides.values())
            if (ride.mobile.equals(mobile) && !DELIVERED.equals(ride.status.value))
                trackingId = ride.trackingId;
        Map<String, Object> reply = result(result, message);
        // The driver's name is drivers.get(mobile)[1], and trackingId goes into the JSON as a
        // number.
        reply.put("user", Map.of("name", drivers.get(mobile)[1], "accessToken", token, "trackingId", trackingId));
        return reply;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty())
            return;
        // Splits on "&" and then on the first "=", decoding both sides as UTF-8 with "+" as a
        // space; a key without "=" gets an empty value, and a later duplicate key wins.
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Text parts go to params, parts with a file name to files; the body is read as ISO-8859-1. */
    private static void parseMultipart(String body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
        // Splitting on "--" plus the boundary leaves an empty leading piece and a closing "--\r\n"
        // piece; neither has a blank line, so both are skipped.
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String headers = part.substring(0, split);
            // Content starts after the blank line and drops the CRLF that comes before the next
            // boundary.
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = name.matcher(headers), f = fileName.matcher(headers);
            // filename is checked first because a file part's header also has name=; files are
            // keyed by file name, so two files with the same name keep only the last.
            if (f.find())
                files.put(f.group(1), content);
            else if (n.find())
                params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }
}
