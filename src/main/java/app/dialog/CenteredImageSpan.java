/*
 * Draws an image span centered vertically in its line of text. getSize reports the drawable's
 * right bound as the span width. When font metrics are requested, it also reshapes them around the
 * drawable's height. draw then moves the canvas so the drawable sits midway between the line's top
 * and bottom. Any exception is swallowed: draw then paints nothing, and getSize reports a width of
 * 20.
 */
package app.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    /**
     * 居中图片
     */
    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(
            @NonNull Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            @NonNull Paint paint) {
        try {
            Drawable b = getDrawable();
            // save and restore bracket the translation, so later text on the same canvas is drawn
            // at its own offset.
            canvas.save();
            // The bottom bound is taken as the height, which matches the drawable's height only
            // when its bounds start at 0.
            int drawableHeight = b.getBounds().bottom;
            int lineHeight = bottom - top;
            // Example: top 0, bottom 60 and a drawable 40 high give transY = 10, leaving 10 above
            // and below.
            int transY = (lineHeight - drawableHeight) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {

        }
    }

    @Override
    public int getSize(
            @NonNull Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Example: font height 40 and drawable 60 give top 20 and bottom 40, so ascent -40
                // and descent 20 span exactly 60.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        } catch (Exception e) {
            return 20;
        }
    }
}
