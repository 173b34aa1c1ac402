// Stand-in for Google Maps' marker icons (see MapFragment): an icon is its hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static final float HUE_ORANGE = 30.0f;

    public static class BitmapDescriptor {
        public final float hue;

        BitmapDescriptor(float hue) {
            this.hue = hue;
        }
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
