/*
 * Checks that the shops page puts each shop on the map as a marker, reading each marker's title
 * and position back from the map's children, whose tag holds the LatLng they were added with.
 */
package com.zalnetor.v.fragment.shop;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.mainmenu.MainActivity;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ShopsFragmentTest extends UserPath {

    @Test
    public void shopsAreMarkersOnTheMap() throws Exception {
        final MainActivity main = openMain("prepaid@example.com", "Prepaid#1");
        tap(main, R.id.pagLayout);
        tap(main, R.id.shopsLayout);
        // Markers arrive after the page opens, so the test waits until the map holds exactly three
        // children, the count the assertion below lists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) main.findViewById(R.id.map)).getChildCount() == 3;
            }
        });
        ViewGroup map = main.findViewById(R.id.map);
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            LatLng at = (LatLng) map.getChildAt(i).getTag();
            // Locale.US keeps the decimal point a dot whatever the default locale, and %.3f
            // rounds, so a latitude of 24.6937 prints as 24.694.
            markers.add(String.format(Locale.US, "%s %.3f %.3f", ((TextView) map.getChildAt(i)).getText(), at.latitude, at.longitude));
        }
        assertEquals(Arrays.asList("Olaya Street shop 24.694 46.685", "Tahlia Street shop 21.549 39.145",
                "King Saud Street shop 26.433 50.103"), markers);
    }
}
