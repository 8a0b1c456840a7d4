// Stands in for ImmersionBar's BarHide under its renamed name f.j.a.b; its constant names com.gyf.immersionbar.BarHide's.
package f.j.a;

import com.gyf.immersionbar.BarHide;

public enum b {
    FLAG_HIDE_BAR;

    BarHide real() {
        return BarHide.valueOf(name());
    }
}
