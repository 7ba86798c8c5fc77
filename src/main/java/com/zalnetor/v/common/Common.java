package com.zalnetor.v.common;

import android.graphics.Bitmap;
import android.view.View;

import com.zalnetor.v.App;
import com.zalnetor.v.R;

public class Common {

    /**
     * Shows the panel at once.
     */
    public static void expand(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel at once; a hidden panel stays hidden.
     */
    public static void collapse(View v) {
        v.setVisibility(View.GONE);
    }

    public static String getEmail() {
        return App.getContext().getString(R.string.contact_email);
    }

    public static String getPhoneNumber() {
        return App.getContext().getString(R.string.contact_phone);
    }

    /**
     * Height comes before width. The source bitmap is left as it is.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
