/*
 * Shows shops as markers on a Google map. onCreateView inflates the layout, reads "apiKey" from
 * the arguments and asks the child map fragment for its map. Once the map is ready, onMapReady
 * either draws the shop list already cached in App or requests it over the network. A fetched list
 * is cached before its markers are drawn. The pending request is kept in call so onDestroy can
 * cancel it.
 */
package com.zalnetor.v.fragment.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalnetor.v.App;
import com.zalnetor.v.R;
import com.zalnetor.v.model.Shop;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopsFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set only when the cache is empty and a network request is started; otherwise it stays null
     * and onDestroy skips the cancel.
     */
    Call<ArrayList<Shop>> call;
    SupportMapFragment mapFragment;
    /**
     * Stays empty unless the arguments carry "apiKey"; it is sent with listShops.
     */
    String apiKey = "";
    View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        try {
            root = inflater.inflate(
                    R.layout.activity_maps, container, false);
            final Bundle args = getArguments();

            if (args != null) {
                apiKey = args.getString("apiKey", "");

            }

            // The map lives as a child fragment inside the inflated layout, so it is looked up
            // through the child fragment manager; getMapAsync later calls onMapReady on this
            // fragment.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        }catch (Exception ex){

        }
        return root;
    }   @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling a request still in flight keeps onResponse from adding markers after the
            // fragment is destroyed.
            if (call != null) {
                call.cancel();
            }
        }catch (Exception ex){

        }


    }
    /**
     * Only the hue is used because defaultMarker takes a hue in degrees (0 to 360); saturation and
     * value are dropped, and a string Color.parseColor cannot read throws.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }
    /**
     * Assigned before the request is started in onMapReady, so the response callback always finds
     * it set.
     */
    private GoogleMap mMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            LatLng mapCenter = new LatLng(24.7241503, 46.2620372);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, 4));
            // A cached list with at least one shop skips the network; a null or empty list
            // triggers a fetch.
            if (App.getShopList() != null && App.getShopList().size() > 0) {
                for (int i = 0; i < App.getShopList().size(); i++) {
                    Shop shop = App.getShopList().get(i);
                    // Coordinates arrive as strings; a non-numeric value throws, the outer catch
                    // ends the loop, and the markers already added stay on the map.
                    LatLng latLng = new LatLng(Float.parseFloat(shop.getLatitude()), Float.parseFloat(shop.getLongitude()));
                    // The second title call replaces "Marker", and "" + turns a null shop name
                    // into the text "null".
                    final MarkerOptions marker = new MarkerOptions()
                            .position(latLng)
                            .title("Marker")
                            .title("" + shop.getShopName())
                            .icon(getMarkerIcon("#194680"));
                    mMap.addMarker(marker);
                }
            } else {
                String locales= getResources().getConfiguration().locale.toString();
                String locale="";
                // Only the first two characters of the locale decide the language: "ar_SA" gives
                // "ar", while "fr_FR" falls back to "en".
                if(locales.substring(0,2).equals("ar")){
                    locale="ar";
                }else{
                    locale="en";
                }
                call = App.getShops(root.getContext()).listShops(apiKey, "0", "1000000" + "", "N", locale);
                call.enqueue(new Callback<ArrayList<Shop>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Shop>> call, Response<ArrayList<Shop>> response) {
                        try {

                            // Only status 200 draws markers; any other status leaves the map empty
                            // and the cache unchanged.
                            if (response.code() == 200) {
                                ArrayList<Shop> shops = response.body();
                                // The list is cached before drawing, so the next onMapReady reuses
                                // it instead of fetching again.
                                App.setShopList(shops);
                                for (int i = 0; i < shops.size(); i++) {
                                    Shop shop = shops.get(i);
                                    LatLng latLng = new LatLng(Float.parseFloat(shop.getLatitude()), Float.parseFloat(shop.getLongitude()));
                                    MarkerOptions marker = new MarkerOptions()
                                            .position(latLng)
                                            .title("Marker")
                                            .title("" + shop.getShopName())
                                            .icon(getMarkerIcon("#194680"));
                                    mMap.addMarker(marker);
                                }
                            }
                        }catch (Exception ex){

                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<Shop>> call, Throwable t) {

                    }
                });
            }
        }catch (Exception ex){

        }
    }
}
