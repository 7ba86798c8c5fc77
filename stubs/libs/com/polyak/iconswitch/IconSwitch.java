// Stand-in for IconSwitch (not served): a two-sided switch drawn as a rounded track with a thumb on
// the checked side. It starts LEFT; a tap or toggle() flips it and notifies the listener.
package com.polyak.iconswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IconSwitch extends View {

    public enum Checked {
        LEFT,
        RIGHT
    }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    private Checked checked = Checked.LEFT;
    private CheckedChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IconSwitch(Context context) {
        this(context, null);
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        // The attributes reach only View, so icons and colours set in XML are neither read nor
        // drawn here, unlike IconSwitch, which shows its left and right icons.
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public Checked getChecked() {
        return checked;
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        listener = checkedChangeListener;
    }

    public void toggle() {
        checked = checked == Checked.LEFT ? Checked.RIGHT : Checked.LEFT;
        // The thumb jumps at once in this stub, with no animation.
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (72 * density), widthMeasureSpec), resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float centreX = checked == Checked.LEFT ? radius : getWidth() - radius;
        canvas.drawCircle(centreX, radius, radius * 0.8f, thumbPaint);
    }
}
