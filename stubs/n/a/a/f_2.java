// Stands in for AnyLayer 2.x's AnimHelper (renamed n.a.a.f_2): ready-made enter/exit animators.
package n.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class f_2 {
    /** Fade out. */
    public static Animator a(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha(), 0f);
    }

    /** Fade in. */
    public static Animator b(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
    }

    /** Zoom out and fade. */
    public static Animator c(View target) {
        return zoom(target, 1f, 0.8f, target.getAlpha(), 0f);
    }

    /** Zoom in and fade in. */
    public static Animator d(View target) {
        return zoom(target, 0.8f, 1f, 0f, 1f);
    }

    private static Animator zoom(View target, float fromScale, float toScale, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
    }
}
