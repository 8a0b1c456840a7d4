// Stands in for ImmersionBar under its renamed name f.j.a.h_2; hands on to com.gyf.immersionbar.ImmersionBar.
package f.j.a;

import android.app.Activity;
import android.view.Window;

import com.gyf.immersionbar.ImmersionBar;

public final class h_2 {
    private final ImmersionBar bar;

    private h_2(ImmersionBar bar) {
        this.bar = bar;
    }

    /** with(activity) */
    public static h_2 i0(Activity activity) {
        return new h_2(ImmersionBar.with(activity));
    }

    /** hideBar */
    public h_2 A(b barHide) {
        bar.hideBar(barHide.real());
        return this;
    }

    /** hideStatusBar(window) */
    public static void B(Window window) {
        ImmersionBar.hideStatusBar(window);
    }

    /** init */
    public void C() {
        bar.init();
    }
}
