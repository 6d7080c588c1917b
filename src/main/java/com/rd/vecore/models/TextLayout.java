/*
 * Builds a new StaticLayout on each draw, as wide as the text's widest line so it breaks only at
 * newlines. It draws that layout translated to (x, y), between save and restore.
 */
package com.rd.vecore.models;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.rd.vecore.graphics.Canvas;

/**
 * Text laid out as wide as itself and drawn with its top left at the given point.
 */
public class TextLayout {
    private final CharSequence text;

    public TextLayout(CharSequence text) {
        this.text = text;
    }

    /**
     * Does nothing when the canvas is null.
     */
    public void draw(Canvas canvas, int x, int y, Paint paint) {
        if (canvas == null) {
            return;
        }
        // TextPaint copies the paint, so the caller's Paint is left as it was.
        TextPaint textPaint = new TextPaint(paint);
        // Rounded up, since a width below the measured one could wrap the last glyph.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).build();
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws with paint, then with textPaint over it: an outline under a fill, say.
     */
    public void draw(Canvas canvas, int x, int y, Paint paint, Paint textPaint) {
        draw(canvas, x, y, paint);
        draw(canvas, x, y, textPaint);
    }
}
