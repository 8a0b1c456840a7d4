// Stands in for utilcode's SPStaticUtils under its renamed name f.c.a.a.l_2; hands on to com.blankj.utilcode.util.SPStaticUtils
// (SharedPreferences file "spUtils", the one behind SPUtils.getInstance()).
package f.c.a.a;

import com.blankj.utilcode.util.SPStaticUtils;

public final class l_2 {
    /** getString */
    public static String b(String key, String defaultValue) {
        return SPStaticUtils.getString(key, defaultValue);
    }

    /** put */
    public static void d(String key, String value) {
        SPStaticUtils.put(key, value);
    }
}
