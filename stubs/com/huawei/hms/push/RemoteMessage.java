// Stand-in for HMS Push Kit's message (com.huawei.hms.push.RemoteMessage): only passed through by the app.
package com.huawei.hms.push;

public class RemoteMessage {
}
