/*
 * Reports a clicked row's position and an optional image view.
 */
package com.zalnetor.v.adaptercallback;

import android.widget.ImageView;

public interface MethodCallback{
    void methodCallback(int position,ImageView imageView);
}
