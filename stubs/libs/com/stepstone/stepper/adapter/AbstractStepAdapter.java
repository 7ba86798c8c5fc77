// Stand-in for material-stepper's step adapter (not served): a PagerAdapter whose pages are Steps.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.stepstone.stepper.Step;

public abstract class AbstractStepAdapter extends PagerAdapter {

    protected final Context context;

    public AbstractStepAdapter(@NonNull Context context) {
        this.context = context;
    }

    public abstract Step createStep(@IntRange(from = 0) int position);

    /** The step at this position, or null if its page does not exist yet. */
    public abstract Step findStep(@IntRange(from = 0) int position);
}
