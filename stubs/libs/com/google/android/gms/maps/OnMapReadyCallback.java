// Stand-in for Google Maps' map-ready callback (not served for the support library).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
