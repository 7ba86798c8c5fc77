// Stand-in for the kennyc BottomSheet listener (not served; 2.3.x signatures).
package com.kennyc.bottomsheet;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BottomSheetListener {

    /** The sheet was dismissed by an item tap, a back press or a tap outside it. */
    int DISMISS_EVENT_MANUAL = -5;

    @IntDef({DISMISS_EVENT_MANUAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface DismissEvent {
    }

    void onSheetShown(@NonNull BottomSheet bottomSheet);

    void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem item);

    void onSheetDismissed(@NonNull BottomSheet bottomSheet, @DismissEvent int dismissEvent);
}
