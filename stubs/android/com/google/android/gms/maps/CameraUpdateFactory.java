// Stand-in for Google Maps' camera updates (see MapFragment).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike Maps' opaque CameraUpdate, these expose bounds and padding.
 */
public class CameraUpdateFactory {

    public static class CameraUpdate {
        public final LatLngBounds bounds;
        public final int padding;

        CameraUpdate(LatLngBounds bounds, int padding) {
            this.bounds = bounds;
            this.padding = padding;
        }
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
