/*
 * Draws a solid rectangle that fills its bounds, with white text centred on it and sized from the
 * bounds on every draw. Instances are made only through the builder, and alpha and colour filters
 * apply to both the fill and the text.
 */
package com.renverex.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A rectangle of one colour with a short text centred on it, used as a letter tile.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        this.text = text;
        fillPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, fillPaint);
        // The text size follows the bounds, so a 96-pixel-high tile gets 48-pixel text.
        textPaint.setTextSize(r.height() / 2f);
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline down until the glyphs' vertical middle sits on the centre.
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
