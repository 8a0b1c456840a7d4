// Stand-in for the maker's SDK base activity (com.raldator.zh.bafenyilib.base.BFYBaseActivity):
// an AppCompatActivity whose layout sits in a swipe-back layout, bound by ButterKnife.
package com.raldator.zh.bafenyilib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BFYBaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    private SwipeBackLayout swipeBackLayout;

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    /** Hook run before the layout is set. */
    public void onPrepareCreate() {
    }

    /** Hook run once the screen is built, for dialog layers. */
    public void initAnylayerShow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareCreate();
        swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(getBaseLayout(), swipeBackLayout, true);
        setContentView(swipeBackLayout);
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    /** Holds the screen's layout; a drag from the left edge past a third of the width closes the screen. */
    public static class SwipeBackLayout extends FrameLayout {
        private boolean enableGesture = true;
        private boolean tracking;
        private float downX;
        private final int touchSlop;

        public SwipeBackLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public void setEnableGesture(boolean enable) {
            enableGesture = enable;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!enableGesture) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                tracking = downX < 20 * getResources().getDisplayMetrics().density;
            }
            return tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getX() - downX > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!enableGesture || !tracking) return super.onTouchEvent(event);
            View content = getChildAt(0);
            float dx = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (content != null) content.setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (content != null) content.setTranslationX(0);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && getContext() instanceof android.app.Activity) {
                        ((android.app.Activity) getContext()).finish();
                    }
                    break;
            }
            return true;
        }
    }
}
