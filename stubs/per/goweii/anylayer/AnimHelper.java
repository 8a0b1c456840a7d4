// Stands in for AnyLayer 2.x's AnimHelper: ready-made enter/exit animators.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class AnimHelper {
    /** Fade out. */
    public static Animator createAlphaOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha(), 0f);
    }

    /** Fade in. */
    public static Animator createAlphaInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
    }

    /** Zoom out and fade. */
    public static Animator createZoomAlphaOutAnim(View target) {
        return zoom(target, 1f, 0.8f, target.getAlpha(), 0f);
    }

    /** Zoom in and fade in. */
    public static Animator createZoomAlphaInAnim(View target) {
        return zoom(target, 0.8f, 1f, 0f, 1f);
    }

    private static Animator zoom(View target, float fromScale, float toScale, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
    }
}
