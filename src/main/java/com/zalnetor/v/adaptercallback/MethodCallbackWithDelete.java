/*
 * Like MethodCallback, but also reports a delete request for a position.
 */
package com.zalnetor.v.adaptercallback;

import android.widget.ImageView;

public interface MethodCallbackWithDelete{
    void methodCallback(int position,ImageView imageView);
    void delete(int position,ImageView imageView);
}
