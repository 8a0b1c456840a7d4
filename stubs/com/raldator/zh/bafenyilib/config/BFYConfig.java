// Stand-in for the maker's SDK configuration (com.raldator.zh.bafenyilib.config.BFYConfig): the
// remote parameters come from the parameters file bfy_params.properties (a class-path resource, laid
// over by the file that the system property "bfy.params" names) instead of the maker's server; a
// test may change one with setParam.
package com.raldator.zh.bafenyilib.config;

import android.app.Application;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BFYConfig {

    private static Application app;
    private static Properties params;
    private static String appVersionCode = "0";

    public static void setApp(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static void init(String appName, String packageName, String appId, String appSecret, String versionName,
                            String versionCode, String channel, Application application) {
        init(appName, packageName, appId, appSecret, versionName, versionCode, channel, "", application);
    }

    /** Takes the app's identity and (re)loads the parameters, as the maker's server would answer them. */
    public static synchronized void init(String appName, String packageName, String appId, String appSecret, String versionName,
                                         String versionCode, String channel, String oaid, Application application) {
        app = application;
        appVersionCode = versionCode;
        params = load();
    }

    private static Properties load() {
        Properties loaded = new Properties();
        try (InputStream in = BFYConfig.class.getResourceAsStream("/bfy_params.properties")) {
            if (in != null) loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("BFYConfig", "parameters resource not read", e);
        }
        String file = System.getProperty("bfy.params");
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w("BFYConfig", "parameters file not read: " + file, e);
            }
        }
        return loaded;
    }

    private static synchronized Properties params() {
        if (params == null) params = load();
        return params;
    }

    /** Sets (or with null removes) one remote parameter. */
    public static synchronized void setParam(String key, String value) {
        if (value == null) params().remove(key);
        else params().setProperty(key, value);
    }

    public static String getOtherParamsForKey(String key, String def) {
        return params().getProperty(key, def);
    }

    public static String getAdServer() {
        return getOtherParamsForKey("adServer", "");
    }

    /** Newest version code on the server; the running one when the server names none. */
    public static String getUpdateVersion() {
        return getOtherParamsForKey("updateVersion", appVersionCode);
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getUpdateApk() {
        return getOtherParamsForKey("updateApk", "");
    }

    public static boolean getTenseCity() {
        return getOtherParamsForKey("tenseCity", "false").equals("true");
    }
}
