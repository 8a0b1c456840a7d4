/*
 * Forwards each HMS messaging callback unchanged to one JPush PluginHuaweiPlatformsService
 * instance, so the push library handles the Huawei channel. The callbacks cover an incoming
 * message, deleted messages, send success or error, and a new token.
 */
package com.raldator.drivingtestbook.push;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class MyHWPushService extends HmsMessageService {

    /**
     * A single instance is created with the service and receives every forwarded callback.
     */
    public final PluginHuaweiPlatformsService pushPlugin = new PluginHuaweiPlatformsService();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        pushPlugin.onMessageReceived(message);
    }

    @Override
    public void onDeletedMessages() {
        pushPlugin.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        pushPlugin.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        pushPlugin.onSendError(msgId, exception);
    }

    @Override
    public void onNewToken(String token) {
        pushPlugin.onNewToken(token);
    }

}
