// Stand-in for Google Maps' marker image (not served for the support library): a default marker
// tinted by a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The marker colour: the hue at full saturation and value. */
    public int getColor() {
        return android.graphics.Color.HSVToColor(new float[]{hue, 1f, 1f});
    }
}
