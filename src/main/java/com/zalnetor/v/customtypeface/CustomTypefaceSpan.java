/*
 * Text span that measures and draws its text with a given Typeface. When the paint's current style
 * asks for bold or italic that the new face lacks, it fakes that style before switching faces.
 */
package com.zalnetor.v.customtypeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mNewType;

    public CustomTypefaceSpan(Typeface type) {
        super("");
        this.mNewType = type;
    }

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        this.mNewType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, mNewType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, mNewType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {

        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as NORMAL, so nothing gets faked.
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();

        // Example: old style BOLD_ITALIC (3) and new face BOLD (1) give 3 & ~1 = 2, so only italic
        // is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);

    }
}
