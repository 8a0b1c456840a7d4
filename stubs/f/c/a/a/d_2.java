// Stands in for utilcode's AppUtils under its renamed name f.c.a.a.d_2; hands on to com.blankj.utilcode.util.AppUtils.
package f.c.a.a;

import com.blankj.utilcode.util.AppUtils;

public final class d_2 {
    /** getAppName */
    public static String a() {
        return AppUtils.getAppName();
    }

    /** getAppPackageName */
    public static String c() {
        return AppUtils.getAppPackageName();
    }

    /** getAppVersionCode */
    public static int d() {
        return AppUtils.getAppVersionCode();
    }

    /** getAppVersionName */
    public static String f() {
        return AppUtils.getAppVersionName();
    }
}
