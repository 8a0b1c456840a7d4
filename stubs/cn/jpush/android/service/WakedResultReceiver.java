// Stand-in for JPush's wake-up result receiver (cn.jpush.android.service.WakedResultReceiver): the
// broadcast ACTION (sent by DActivity when the app is woken) is handed to onWake with its wake type.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WakedResultReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.intent.WakedReceiver";
    public static final String EXTRA_WAKE_TYPE = "cn.jpush.android.WAKE_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
    }

    public void onWake(Context context, int wakeType) {
        onWake(wakeType);
    }

    public void onWake(int wakeType) {
        Log.i("WakedResultReceiver", "woken, type " + wakeType);
    }
}
