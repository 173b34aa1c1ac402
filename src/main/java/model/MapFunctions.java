package model;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFunctions {

    private static final String TAG = "MapFunctions";

    /**
     * Draws the first route of a directions reply: its overview polyline, decoded, in the given
     * colour. A reply without a route draws nothing.
     */
    public static void drawPath(String result, GoogleMap map, int color) {
        try {
            String encoded = new JSONObject(result).getJSONArray("routes").getJSONObject(0)
                    .getJSONObject("overview_polyline").getString("points");
            map.addPolyline(new PolylineOptions().addAll(decodePoly(encoded)).width(12).color(color));
        } catch (JSONException e) {
            Log.d(TAG, "No route in directions", e);
        }
    }

    /**
     * Joins the points with "|", as the directions API takes its waypoints.
     */
    public static String getWaypointsString(List<Coordinates> wayPoints) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < wayPoints.size(); i++) {
            if (i > 0)
                builder.append("|");
            builder.append(wayPoints.get(i).getLatLngString());
        }
        return builder.toString();
    }

    /**
     * Decodes an encoded polyline: each value is a zigzag-encoded delta of lat or lng times 1e5,
     * in 5-bit chunks offset by 63, a chunk with bit 0x20 set meaning another follows.
     */
    private static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
