// Stands in for utilcode's SPUtils under another build's renamed name h.c.a.a.k_2; hands on to com.blankj.utilcode.util.SPUtils
// (default SharedPreferences file "spUtils", the same store as f.c.a.a.m_2 and f.c.a.a.l_2).
package h.c.a.a;

import com.blankj.utilcode.util.SPUtils;

public final class k_2 {
    private static final k_2 INSTANCE = new k_2();

    /** getInstance */
    public static k_2 a() {
        return INSTANCE;
    }

    /** getLong */
    public long d(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    /** put long */
    public void h(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }
}
