package com.raldator.drivingtestbook.view.smasher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Random;

/**
 * Full-screen overlay that bursts a ring of particles once when the question bank has been
 * updated, then hides itself again.
 */
public class ParticleSmasherView extends View {
    private static final int COUNT = 60;
    private static final int[] COLORS = {0xFF2F7BF5, 0xFFFFC107, 0xFF21A65A, 0xFFE53935};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] angles = new float[COUNT];
    private final float[] speeds = new float[COUNT];
    private float progress;
    private ValueAnimator animator;

    public ParticleSmasherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Plays the burst once; a call while it plays starts it over. */
    public void play() {
        if (animator != null) animator.cancel();
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            angles[i] = (float) (random.nextFloat() * Math.PI * 2);
            speeds[i] = 0.3f + random.nextFloat() * 0.7f;
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(900);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float reach = Math.min(cx, cy) * progress;
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            paint.setAlpha((int) (255 * (1 - progress)));
            float distance = reach * speeds[i];
            canvas.drawCircle(cx + (float) Math.cos(angles[i]) * distance,
                    cy + (float) Math.sin(angles[i]) * distance, 8 * (1 - progress) + 2, paint);
        }
    }
}
