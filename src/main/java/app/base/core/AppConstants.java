package app.base.core;

public class AppConstants {

    /** Parameter under which the SDK reports the version it relies on (shown in the settings). */
    public static String relyKey = "relyVersion";
}
