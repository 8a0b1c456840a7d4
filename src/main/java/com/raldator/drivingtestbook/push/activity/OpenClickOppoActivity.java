/*
 * Follows the same flow as the other notification-open activity. onCreate clears the stored title
 * and local-notification flag, handleOpenedMessage parses the tapped message, stores the shortened
 * title and extras URL, sets notifyUrl and reports the open, and onCreate then routes to
 * BrowserUrlActivity or SplashActivity and finishes. Here n_extras is parsed without its own try,
 * so any failure there ends the whole parse.
 */
package com.raldator.drivingtestbook.push.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击通知后打开的 Activity，记录通知信息后跳转到对应页面
 */
public class OpenClickOppoActivity extends AppCompatActivity {

    public TextView textView;
    /**
     * Filled by handleOpenedMessage and read after it by onCreate. An empty value routes to
     * SplashActivity.
     */
    public String notifyUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        textView = new TextView(this);
        setContentView(textView);

        PreferenceUtil.put("notifyTitle", "");
        PreferenceUtil.put("isLocalNotify", false);
        // This call runs before routing because the branch below depends on the notifyUrl value it
        // sets.
        handleOpenedMessage();

        //通过跳转其他页面，传递推送消息
        Bundle bundle = getIntent().getExtras();
        // The browser screen is chosen, with launchSource 2, only when the URL contains the fixed
        // scheme prefix. Any other URL opens SplashActivity with launchSource 1.
        if (!notifyUrl.equals("") && notifyUrl.contains("alipays://platformapi")) {
            App.launchSource = 2;
            Intent intent = new Intent(OpenClickOppoActivity.this, BrowserUrlActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // These flags match the receiver's routing: an existing instance of the target in the
            // task has the activities above it closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            OpenClickOppoActivity.this.startActivity(intent);
        } else {
            App.launchSource = 1;
            Intent intent = new Intent(OpenClickOppoActivity.this, SplashActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            OpenClickOppoActivity.this.startActivity(intent);

        }

        finish();

    }

    public final void handleOpenedMessage() {
        Log.d("OpenClickActivity", "用户点击打开了通知");
        String msgContent = null;
        // Text from the data URI takes priority, and the JMessageExtra extra is read only when
        // that text is empty. If both are empty, the method returns without touching the stored
        // URL.
        if (getIntent().getData() != null) {
            msgContent = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
            msgContent = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w("OpenClickActivity", "msg content is " + msgContent);

        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject jb = new JSONObject(msgContent);
                String msgId = jb.optString("msg_id");
                byte richType = (byte) jb.optInt("rom_type");
                String notifyTitle = jb.optString("n_title");//推送主标题
                String shortTitle = "";
                if (notifyTitle != null) {
                    // Titles over four characters keep their first five, so "Practice test"
                    // becomes "Pract".
                    if (notifyTitle.length() > 4) {
                        shortTitle = notifyTitle.substring(0, 5);
                    } else {
                        shortTitle = notifyTitle;
                    }
                }
                PreferenceUtil.put("notifyTitle", shortTitle);
                PreferenceUtil.put("notifyUrl", "");
                String notifyExtras = jb.optString("n_extras");
                // optString gives "" for a missing n_extras, so this block is skipped. When
                // n_extras is present, the stored URL is overwritten even if empty, and a missing
                // "url" key or bad JSON throws to the outer catch, skipping the report below.
                if (!notifyExtras.equals("")) {
                    JSONObject jsonContent = new JSONObject(notifyExtras);
                    notifyUrl = jsonContent.getString("url");
                    PreferenceUtil.put("notifyUrl", notifyUrl);
                    Log.e("asf1afs3", notifyUrl+"  w");
                }
                String notifyContent = jb.optString("n_content");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("msgId:").append(String.valueOf(msgId)).append("\n");
                showMsg.append("title:").append(String.valueOf(shortTitle)).append("\n");
                showMsg.append("content:").append(String.valueOf(notifyContent)).append("\n");
                showMsg.append("extras:").append(String.valueOf(notifyExtras)).append("\n");
                showMsg.append("platform:").append(platformName(richType));
                // Reports the open with the message ID and the byte-cast rom_type, which defaults
                // to 0 when absent.
                JPushInterface.reportNotificationOpened(this, msgId, richType);
            } catch (JSONException e) {
                Log.w("OpenClickActivity", "parse notification error");
            }
        }
    }

    public final String platformName(byte richType) {
        String platform = "jpush";
        // A code of 0 or any unlisted code falls through to the default "jpush" label.
        switch (richType) {
            case 1:
                platform = "xiaomi";
                break;

            case 2:
                platform = "huawei";
                break;

            case 3:
                platform = "meizu";
                break;

            case 4:
                platform = "oppo";
                break;

            case 5:
                platform = "vivo";
                break;

            case 8:
                platform = "fcm";
                break;

            case 0:
            default:
                break;
        }
        return platform;
    }
}
