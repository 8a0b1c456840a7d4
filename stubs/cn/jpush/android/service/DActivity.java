// Stand-in for JPush's wake-up activity (cn.jpush.android.service.DActivity): started by another app
// to wake this one, it reports the wake to the app's WakedResultReceiver and closes.
package cn.jpush.android.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DActivity extends Activity {

    /** Wake type reported for a start through this activity. */
    public static final int WAKE_TYPE_ACTIVITY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportWake();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reportWake();
    }

    private void reportWake() {
        sendBroadcast(new Intent(WakedResultReceiver.ACTION).setPackage(getPackageName())
                .putExtra(WakedResultReceiver.EXTRA_WAKE_TYPE, WAKE_TYPE_ACTIVITY));
        finish();
    }
}
