package app.tools.common.utils;

import com.blankj.utilcode.util.AppUtils;

/**
 * Name and version name of the installed app.
 */
public class SubjectProvider {

    public static String getAppName() {
        return AppUtils.getAppName();
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }
}
