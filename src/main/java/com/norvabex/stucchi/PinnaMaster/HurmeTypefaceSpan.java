/*
 * Text span that draws and measures text with the Typeface it was given instead of the family name
 * passed to the base class.
 */
package com.norvabex.stucchi.PinnaMaster;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class HurmeTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public HurmeTypefaceSpan(String family, Typeface type) {
        super(family);
        this.typeface = type;
    }

    /**
     * Style bits the old paint typeface had but the new one lacks are imitated: missing bold turns
     * on fake bold and missing italic sets a -0.25 skew. For example, old BOLD_ITALIC (3) with a
     * new NORMAL (0) gives 3, so both are imitated. newTypeface must not be null.
     */
    private void applyTypefaceStyle(Paint paint, Typeface newTypeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface == null) ? 0 : oldTypeface.getStyle();
        int newStyle = oldStyle & ~newTypeface.getStyle();
        if ((newStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((newStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newTypeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }
}
