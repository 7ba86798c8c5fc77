// Stand-in for material-stepper's StepperLayout (not served): a vertical layout holding a pager of
// steps, which the user moves through with the Back / Next / Complete bar below it (not by
// swiping). Next and Complete leave a step only when its verifyStep() returns null.
package com.stepstone.stepper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractStepAdapter;

public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final ViewPager pager;
    private final TextView backButton;
    private final TextView nextButton;
    private final TextView completeButton;
    private AbstractStepAdapter adapter;
    private StepperListener listener;
    private int current;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // The bar holds only the three buttons and shows no step indicator here, unlike
        // material-stepper, which draws dots, tabs or a progress bar for the steps.
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = button(bar, "Back");
        View space = new View(context);
        bar.addView(space, new LayoutParams(0, 0, 1f));
        nextButton = button(bar, "Next");
        completeButton = button(bar, "Complete");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back stays visible on the first step and leads to onReturn there, while
                // material-stepper hides that button on the first step unless
                // ms_showBackButtonOnFirstStep is set.
                if (current == 0) {
                    if (listener != null) {
                        listener.onReturn();
                    }
                } else {
                    select(current - 1);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verify()) {
                    select(current + 1);
                }
            }
        });
        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verify() && listener != null) {
                    listener.onCompleted(completeButton);
                }
            }
        });
    }

    private TextView button(LinearLayout bar, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setAllCaps(true);
        button.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setAdapter(AbstractStepAdapter stepAdapter) {
        adapter = stepAdapter;
        current = 0;
        pager.setAdapter(stepAdapter);
        updateButtons();
        // The pages exist only after the pager's first layout pass.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(0, false);
                Step step = adapter.findStep(0);
                if (step != null) {
                    step.onSelected();
                }
            }
        });
    }

    public void setListener(StepperListener stepperListener) {
        listener = stepperListener;
    }

    public int getCurrentStepPosition() {
        return current;
    }

    /** Whether the current step may be left; if not, the step and the listener get the error. */
    private boolean verify() {
        Step step = adapter.findStep(current);
        VerificationError error = step.verifyStep();
        if (error == null) {
            return true;
        }
        step.onError(error);
        if (listener != null) {
            listener.onError(error);
        }
        return false;
    }

    private void select(int position) {
        current = position;
        pager.setCurrentItem(position, false);
        updateButtons();
        if (listener != null) {
            listener.onStepSelected(position);
        }
        Step step = adapter.findStep(position);
        if (step != null) {
            step.onSelected();
        }
    }

    private void updateButtons() {
        boolean last = current == adapter.getCount() - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
    }
}
