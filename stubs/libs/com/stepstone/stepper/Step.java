// Stand-in for material-stepper's step (not served): a page of StepperLayout.
package com.stepstone.stepper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Step {

    /** Null when the step may be left forward, else the reason it may not. */
    @Nullable
    VerificationError verifyStep();

    void onSelected();

    void onError(@NonNull VerificationError error);
}
