// Stand-in for JPush's message receiver base (cn.jpush.android.service.JPushMessageReceiver): logs
// each JPush event it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPushMessageReceiver", "received " + intent.getAction());
    }
}
