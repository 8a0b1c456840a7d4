package app.tools.common.utils;

import com.blankj.utilcode.util.SPStaticUtils;

/**
 * The utilcode default preference file through SPStaticUtils, the store App keeps "oaid_" in.
 */
public class KeyValueStore {

    public static void put(String key, String value) {
        SPStaticUtils.put(key, value);
    }

    public static String getString(String key, String defValue) {
        return SPStaticUtils.getString(key, defValue);
    }
}
