// Stand-in for Google Maps' map (see MapFragment): draws nothing, keeps the markers, polylines and
// camera it is given, and is loaded at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public CameraUpdateFactory.CameraUpdate camera;
    public boolean myLocationEnabled;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        callback.onMapLoaded();
    }

    public void animateCamera(CameraUpdateFactory.CameraUpdate update) {
        camera = update;
    }
}
