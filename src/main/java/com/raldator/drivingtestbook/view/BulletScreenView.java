package com.raldator.drivingtestbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.R;

/**
 * Bullet comments that run from right to left in a few rows, moved frame by frame. It starts
 * itself when attached; start/stop/pause/resume may be called in any order.
 */
public class BulletScreenView extends FrameLayout {
    private static final int ROWS = 3;
    private static final long FRAME = 16;
    private static final long INTERVAL = 1500;
    private static final long DURATION = 6000;

    private final String[] messages;
    private boolean started;
    private boolean paused;
    private long sinceEmit;
    private int next;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
            postDelayed(this, FRAME);
        }
    };

    public BulletScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        messages = context.getResources().getStringArray(R.array.bullet_messages);
    }

    public void start() {
        if (started) {
            resume();
            return;
        }
        started = true;
        paused = false;
        sinceEmit = INTERVAL;
        removeCallbacks(tick);
        post(tick);
    }

    public void stop() {
        started = false;
        paused = false;
        removeCallbacks(tick);
        removeAllViews();
    }

    public void pause() {
        if (!started || paused) return;
        paused = true;
        removeCallbacks(tick);
    }

    public void resume() {
        if (!started) {
            start();
            return;
        }
        if (!paused) return;
        paused = false;
        post(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /** Moves every comment one frame to the left, drops those gone past the left edge, adds one every INTERVAL. */
    private void step() {
        if (getWidth() == 0) return;
        sinceEmit += FRAME;
        if (sinceEmit >= INTERVAL) {
            sinceEmit = 0;
            emit();
        }
        float distance = (float) getWidth() * FRAME / DURATION;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View item = getChildAt(i);
            item.setTranslationX(item.getTranslationX() - distance);
            if (item.getTranslationX() + item.getMeasuredWidth() < 0) removeViewAt(i);
        }
    }

    private void emit() {
        if (messages.length == 0) return;
        TextView item = new TextView(getContext());
        item.setText(messages[next % messages.length]);
        item.setTextColor(0xFF555555);
        item.setBackgroundResource(R.drawable.bg_view_option);
        item.setPadding(16, 4, 16, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (next % ROWS) * getHeight() / ROWS;
        next++;
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        item.setTranslationX(getWidth());
        addView(item, params);
    }
}
