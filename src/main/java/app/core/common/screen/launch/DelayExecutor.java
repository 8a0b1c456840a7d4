package app.core.common.screen.launch;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread after a delay. */
public class DelayExecutor {

    public static void execute(long delayMs, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
