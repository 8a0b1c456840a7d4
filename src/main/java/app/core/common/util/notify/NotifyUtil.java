package app.core.common.util.notify;

import android.content.Context;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

public class NotifyUtil {

    /** Records whether the push service has woken the app (pref "pushWoken"). */
    public static void setWoken(Context context, boolean woken) {
        PreferenceUtil.put("pushWoken", woken);
    }
}
