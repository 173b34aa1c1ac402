package model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point kept as the "lat" and "lng" text it arrives in.
 */
public class Coordinates {

    private String lat;
    private String lng;

    public Coordinates(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    /**
     * "lat,lng", as the directions API takes a point.
     */
    public String getLatLngString() {
        return lat + "," + lng;
    }
}
