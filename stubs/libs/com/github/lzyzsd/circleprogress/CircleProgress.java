// Stand-in for circleprogress's CircleProgress (not served): a circle filled from the bottom up to
// progress / max of its height. Attributes: circle_max (default 100), circle_finished_color,
// circle_unfinished_color. setProgress(int) serves ObjectAnimator's "progress" property.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalnetor.v.R;

public class CircleProgress extends View {

    private final int max;
    private int progress;
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        max = Math.max(1, a.getInt(R.styleable.CircleProgress_circle_max, 100));
        finishedPaint.setColor(a.getColor(R.styleable.CircleProgress_circle_finished_color, Color.rgb(72, 106, 176)));
        unfinishedPaint.setColor(a.getColor(R.styleable.CircleProgress_circle_unfinished_color, Color.argb(128, 204, 204, 204)));
        a.recycle();
    }

    /** Progress from 0 to max; values outside are held at the nearer end. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        canvas.drawOval(oval, unfinishedPaint);
        // The filled part is the segment below a chord at the fill level; its arc spans 2 * angle
        // around the bottom point (90 degrees).
        float level = progress / (float) max * size;
        float angle = (float) Math.toDegrees(Math.acos((radius - level) / radius));
        canvas.drawArc(oval, 90 - angle, 2 * angle, false, finishedPaint);
    }
}
