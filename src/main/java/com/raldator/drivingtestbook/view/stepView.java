package com.raldator.drivingtestbook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.R;

/**
 * Bar showing how far now has come of number (done questions of all questions).
 */
public class stepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int number;
    private int now;

    public stepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    public void setNow(int now) {
        this.now = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(ContextCompat.getColor(getContext(), R.color.view_card_bg));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (number <= 0 || now <= 0) {
            return;
        }
        rect.right = getWidth() * Math.min(1f, (float) now / number);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.view_primary));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
