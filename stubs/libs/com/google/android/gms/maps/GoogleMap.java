// Stand-in for Google Maps' map (not served for the support library; the real map also needs Google
// Play services): markers are shown as their titles in a plain view, placed by an equirectangular
// projection around the camera centre, where zoom z shows 360 / 2^z degrees of longitude across
// the view's width.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private final MapLayout layout;

    GoogleMap(MapLayout layout) {
        this.layout = layout;
    }

    /** Moves the camera at once; the markers are placed anew. */
    public void animateCamera(CameraUpdate update) {
        layout.target = update.target;
        layout.zoom = update.zoom;
        layout.requestLayout();
    }

    public void addMarker(MarkerOptions options) {
        TextView marker = new TextView(layout.getContext());
        marker.setText(options.getTitle());
        if (options.getIcon() != null) {
            marker.setTextColor(options.getIcon().getColor());
        }
        marker.setTag(options.getPosition());
        layout.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** The map's view: each child is a marker whose tag is its LatLng. */
    static class MapLayout extends FrameLayout {

        LatLng target = new LatLng(0, 0);
        float zoom;

        MapLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int width = right - left;
            int height = bottom - top;
            double pixelsPerDegree = width / (360 / Math.pow(2, zoom));
            for (int i = 0; i < getChildCount(); i++) {
                android.view.View child = getChildAt(i);
                LatLng position = (LatLng) child.getTag();
                // The marker's bottom centre sits on its position.
                int x = (int) (width / 2 + (position.longitude - target.longitude) * pixelsPerDegree);
                int y = (int) (height / 2 - (position.latitude - target.latitude) * pixelsPerDegree);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            }
        }
    }
}
