// Stands in for utilcode's ActivityUtils under its renamed name f.c.a.a.a; hands on to com.blankj.utilcode.util.ActivityUtils.
package f.c.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

public final class a {
    /** getActivityByContext */
    public static Activity a(Context context) {
        return ActivityUtils.getActivityByContext(context);
    }

    /** getTopActivity */
    public static Activity h() {
        return ActivityUtils.getTopActivity();
    }

    public static boolean startActivity(Intent intent) {
        return ActivityUtils.startActivity(intent);
    }
}
