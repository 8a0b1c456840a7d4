// Stands in for utilcode's AppUtils under another build's renamed name h.c.a.a.d_2; hands on to com.blankj.utilcode.util.AppUtils.
package h.c.a.a;

import com.blankj.utilcode.util.AppUtils;

public final class d_2 {
    /** getAppPackageName */
    public static String c() {
        return AppUtils.getAppPackageName();
    }
}
