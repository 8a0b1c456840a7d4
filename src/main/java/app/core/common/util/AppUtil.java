package app.core.common.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the lock screen's content view. It is made ahead of time (KeepService.onCreate), so
 * NotificationActivity can show it at once, and made anew after each lock screen closes, since a
 * view sits in one parent only.
 */
public class AppUtil {

    public static View sharedView;

    public static void reloadSharedView(Context context) {
        sharedView = new FrameLayout(context.getApplicationContext());
    }
}
