// Stands in for MagicIndicator's LinePagerIndicator: a rounded line at the bottom under the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private float lineWidth;
    private int mode;
    private List<Integer> colors;
    private List<View> titles;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        titles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty()) return;
        int current = Math.min(position, titles.size() - 1);
        int next = Math.min(current + 1, titles.size() - 1);
        float left = left(titles.get(current)) + (left(titles.get(next)) - left(titles.get(current))) * positionOffset;
        float right = right(titles.get(current)) + (right(titles.get(next)) - right(titles.get(current))) * positionOffset;
        line.set(left, getHeight() - lineHeight, right, getHeight());
        if (colors != null && !colors.isEmpty()) paint.setColor(colors.get(current % colors.size()));
        canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
    }

    private float left(View title) {
        return title.getLeft() + (title.getWidth() - width(title)) / 2;
    }

    private float right(View title) {
        return left(title) + width(title);
    }

    private float width(View title) {
        if (mode == MODE_EXACTLY) return lineWidth;
        return title.getWidth();
    }
}
