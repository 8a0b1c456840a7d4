// Stand-in for JPush's Huawei channel plugin (cn.jpush.android.service.PluginHuaweiPlatformsService):
// takes the HMS events that the app relays to it and logs them (no JPush connection to pass them on).
package cn.jpush.android.service;

import android.util.Log;

import com.huawei.hms.push.RemoteMessage;

public class PluginHuaweiPlatformsService {

    private static final String TAG = "PluginHuaweiPlatforms";

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "message received: " + message);
    }

    public void onDeletedMessages() {
        Log.i(TAG, "messages deleted");
    }

    public void onMessageSent(String msgId) {
        Log.i(TAG, "message sent: " + msgId);
    }

    public void onSendError(String msgId, Exception exception) {
        Log.w(TAG, "send error: " + msgId, exception);
    }

    public void onNewToken(String token) {
        Log.i(TAG, "new token: " + token);
    }
}
