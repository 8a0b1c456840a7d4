package util.common.storage.prefs;

import com.blankj.utilcode.util.SPUtils;

/** The app's default key-value store (utilcode's SPUtils file, which KeepService also writes). */
public class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long def) {
        return SPUtils.getInstance().getLong(key, def);
    }

    public void putLong(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }
}
