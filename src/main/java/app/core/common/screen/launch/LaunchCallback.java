package app.core.common.screen.launch;

import android.util.Log;

/** Tells ActivityLauncher whether the started screen is showing, and hears the result. */
public abstract class LaunchCallback {

    /** 0 when the started screen is on top, any other value when not. */
    public abstract int getShowState();

    public void onResult(int result) {
        Log.i("ActivityLauncher", result == 0 ? "shown" : "not shown (" + result + ")");
    }
}
