package com.raldator.drivingtestbook.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldator.drivingtestbook.R;

import java.util.ArrayList;

/**
 * Bullet comments that run from right to left in a few rows. It starts itself when attached;
 * start/stop/pause/resume may be called in any order.
 */
public class BulletScreenView extends FrameLayout {
    private static final int ROWS = 3;
    private static final long INTERVAL = 1500;
    private static final long DURATION = 6000;

    private final String[] messages;
    private final ArrayList<ObjectAnimator> running = new ArrayList<>();
    private boolean started;
    private boolean paused;
    private int next;

    private final Runnable emitter = new Runnable() {
        @Override
        public void run() {
            emit();
            postDelayed(this, INTERVAL);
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
        post(emitter);
    }

    public void stop() {
        started = false;
        paused = false;
        removeCallbacks(emitter);
        for (ObjectAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }

    public void pause() {
        if (!started || paused) return;
        paused = true;
        removeCallbacks(emitter);
        for (ObjectAnimator animator : running) {
            animator.pause();
        }
    }

    public void resume() {
        if (!started) {
            start();
            return;
        }
        if (!paused) return;
        paused = false;
        for (ObjectAnimator animator : running) {
            animator.resume();
        }
        postDelayed(emitter, INTERVAL);
    }

    public void j() {
        start();
    }

    public void k() {
        stop();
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

    private void emit() {
        if (getWidth() == 0 || messages.length == 0) return;
        TextView item = new TextView(getContext());
        item.setText(messages[next % messages.length]);
        item.setTextColor(0xFF555555);
        item.setBackgroundResource(R.drawable.bg_view_option);
        item.setPadding(16, 4, 16, 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (next % ROWS) * getHeight() / ROWS;
        next++;
        addView(item, params);
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, getWidth(), -item.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(item);
            }
        });
        running.add(animator);
        animator.start();
    }
}
