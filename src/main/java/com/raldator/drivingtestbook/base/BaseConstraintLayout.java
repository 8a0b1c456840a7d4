package com.raldator.drivingtestbook.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

/**
 * Base for the app's compound views: inflates getLayout() into itself and binds it with ButterKnife
 * before the subclass constructor body runs.
 */
public abstract class BaseConstraintLayout extends ConstraintLayout {

    public Context context;
    public Context mContext;

    public BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mContext = context;
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        ButterKnife.bind(this);
    }

    @LayoutRes
    public abstract int getLayout();

    /** One debounce window with the activities: BaseActivity.isQuickClick. */
    public static boolean isFastClick() {
        return BaseActivity.isQuickClick();
    }

    public static boolean isQuickClick() {
        return isFastClick();
    }

    /** Shrinks the view while pressed; the touch is not consumed, so clicks still arrive. */
    public void setClickTarget(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                    break;
            }
            return false;
        });
    }

    public void setViewSpringAnim(TextView view) {
        setClickTarget(view);
    }

    public void initTextView(TextView view) {
        setViewSpringAnim(view);
    }
}
