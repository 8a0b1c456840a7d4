package app.core.common.screen.launch;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts a screen from a background component (a service), then checks after CHECK_DELAY_MS
 * whether it is showing and passes the callback's answer to onResult (-1 when the start failed).
 */
public class ActivityLauncher {

    public static final long CHECK_DELAY_MS = 500;

    public static void start(Context context, Intent intent, LaunchCallback callback, String tag, Class<?> target) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w("ActivityLauncher", "start " + tag + " " + target.getSimpleName() + " failed", e);
            callback.onResult(-1);
            return;
        }
        DelayExecutor.execute(CHECK_DELAY_MS, () -> callback.onResult(callback.getShowState()));
    }
}
