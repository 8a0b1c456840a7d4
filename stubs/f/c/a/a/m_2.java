// Stands in for utilcode's SPUtils under its renamed name f.c.a.a.m_2; hands on to com.blankj.utilcode.util.SPUtils
// (default SharedPreferences file "spUtils").
package f.c.a.a;

import com.blankj.utilcode.util.SPUtils;

public final class m_2 {
    private static final m_2 INSTANCE = new m_2();

    /** getInstance */
    public static m_2 a() {
        return INSTANCE;
    }

    /** getInt */
    public int d(String key, int defaultValue) {
        return SPUtils.getInstance().getInt(key, defaultValue);
    }

    /** getLong */
    public long e(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    /** put int */
    public void i(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    /** put long */
    public void k(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }
}
