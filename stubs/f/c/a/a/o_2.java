// Stands in for utilcode's SizeUtils under its renamed name f.c.a.a.o_2; hands on to com.blankj.utilcode.util.SizeUtils.
package f.c.a.a;

import com.blankj.utilcode.util.SizeUtils;

public final class o_2 {
    /** dp2px */
    public static int a(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
