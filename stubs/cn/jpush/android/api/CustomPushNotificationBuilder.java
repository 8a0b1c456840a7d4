// Stand-in for JPush's custom notification style (cn.jpush.android.api.CustomPushNotificationBuilder):
// a notification layout with icon, title, text and time views.
package cn.jpush.android.api;

import android.content.Context;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomPushNotificationBuilder {
    /** Drawable shown in the layout's icon view; 0 keeps the app icon. */
    public int layoutIconDrawable;
    private final String packageName;
    private final int layoutRes;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;
    private final int timeViewId;

    public CustomPushNotificationBuilder(Context context, int layoutRes, int iconViewId, int titleViewId, int textViewId, int timeViewId) {
        this.packageName = context.getPackageName();
        this.layoutRes = layoutRes;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
        this.timeViewId = timeViewId;
    }

    RemoteViews buildContentView(Context context, String title, String text, long when) {
        RemoteViews views = new RemoteViews(packageName, layoutRes);
        views.setImageViewResource(iconViewId, layoutIconDrawable != 0 ? layoutIconDrawable : context.getApplicationInfo().icon);
        views.setTextViewText(titleViewId, title);
        views.setTextViewText(textViewId, text);
        views.setTextViewText(timeViewId, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(when)));
        return views;
    }
}
