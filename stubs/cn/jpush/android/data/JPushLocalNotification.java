// Stand-in for JPush's local notification (cn.jpush.android.data.JPushLocalNotification): what
// JPushInterface.addLocalNotification posts.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId;
    private String content = "";
    private String title = "";
    private long notificationId;
    private String extras = "";
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public long getBuilderId() {
        return builderId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getExtras() {
        return extras;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
