/*
 * Builds the startup consent dialogs: a first privacy notice with clickable agreement and policy
 * links, a second notice opened from the first one's tvRefuse, and a permission explanation.
 * Neither back nor an outside touch closes any of them. Each reports the user's choice through an
 * AdStateListener as onAgree, onRefuse or onOnlyWatch. Each link is a LinkSpan: type 1 opens the
 * user agreement and any other type opens the privacy policy. A link acts only when its context is
 * a SplashActivity.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.vaqe.esbt.tvr.R;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class PrivacyDialogs {
    /**
     * 条款
     */


    //条款详情
    public static SpannableString createLinkText(Context context, String text, int where) {
        return createLinkSpan(context, text, where);
    }

    @androidx.annotation.NonNull
    public static SpannableString createLinkSpan(Context context, String text, int where) {
        // The span covers the whole string, so the brackets are clickable and styled too.
        SpannableString spannableString = new SpannableString(text);
        LinkSpan linkSpan = new LinkSpan(context, ContextCompat.getColor(context, R.color.cl_00A938), where);//设置不同的颜色
        spannableString.setSpan(linkSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置内容
        return spannableString;
    }

    /**
     * Click target and styling for one link; the constructor's where argument becomes linkType.
     */
    public static class LinkSpan extends ClickableSpan {
        public int color;
        public int linkType;
        public Context context;
        /**
         * Starts at 0, so the first click is always accepted.
         */
        public long lastClickTime;

        public LinkSpan(Context context, int color, int where) {
            this.context = context;
            this.color = color;
            this.linkType = where;
        }

        @Override
        public void onClick(@androidx.annotation.NonNull View widget) {   // 点击事件响应操作
            // Example: clicks at t and t+300 ms open the page once. Only accepted clicks update
            // lastClickTime, so a third click at t+600 is accepted.
            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // Any other context type turns the click into a no-op.
            if (context instanceof SplashActivity) {
                if (linkType == 1) {
                    BFYMethod.openUrl((SplashActivity) context, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeUserAgreement);
                } else {
                    BFYMethod.openUrl((SplashActivity) context, com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypePrivacy);
                }
            }
        }

        @Override
        public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {   // 修改样式
            // The super call applies the default link style first; the following lines then
            // override typeface and color.
            super.updateDrawState(ds);
            ds.setTypeface(Typeface.DEFAULT_BOLD);//加粗
            ds.setColor(color);//设置颜色
            ds.setUnderlineText(true);  // 设置显示下划线
            ds.clearShadowLayer();    //去除阴影
        }
    }

    /**
     * 权限弹窗提示
     */
    public static void showPermissionTip(Context context, int code, AdStateListener listener) {
        AnyLayer showPermissionTip = AnyLayer.with(context);
        showPermissionTip.contentView(R.layout.dialog_permission_tip);
        showPermissionTip.cancelableOnTouchOutside(false);
        showPermissionTip.cancelableOnClickKeyBack(false);
        showPermissionTip.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        // tvAllow maps to onAgree and tvDeny to onRefuse; both then call dismiss() on the dialog.
        showPermissionTip.onClick(R.id.tvAllow, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                listener.onAgree();
                dialog.dismiss();
            }
        });
        showPermissionTip.onClick(R.id.tvDeny, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                listener.onRefuse();
                dialog.dismiss();
            }
        });
        showPermissionTip.bindData(dialog -> {
            TextView tvContent = dialog.getView(R.id.tvContent);
            // Only code 911 replaces the text. Any other code keeps the text defined in the
            // layout.
            if (code == 911) {
                tvContent.setText("位置权限：用于获取您的当前位置定位离你最近的驾校");
            }
        });
        showPermissionTip.show();
    }


    /**
     * 第一隐私协议
     */
    public static void showPrivacyDialog(Context context, AdStateListener listener) {
        // tvKnow reports onAgree; tvRefuse reports nothing itself and hands off to the second
        // dialog.
        AnyLayer showPrivacyDialog = AnyLayer.with(context);
        showPrivacyDialog.contentView(R.layout.dialog_notice);
        showPrivacyDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        showPrivacyDialog.cancelableOnTouchOutside(false);
        showPrivacyDialog.cancelableOnClickKeyBack(false);
        showPrivacyDialog.bindData(dialog -> {
        });
        showPrivacyDialog.onClick(R.id.tvKnow, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                dialog.dismiss();
                // The dialog is dismissed before the caller hears of the agreement.
                listener.onAgree();
            }
        });
        showPrivacyDialog.onClick(R.id.tvRefuse, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                dialog.dismiss();
                // Forwards each of the second dialog's three outcomes unchanged to the original
                // listener.
                showSecondPrivacyDialog(context, new AdStateListener() {
                    @Override
                    public void onAgree() {
                        listener.onAgree();
                    }

                    @Override
                    public void onRefuse() {
                        listener.onRefuse();
                    }

                    @Override
                    public void onOnlyWatch() {
                        listener.onOnlyWatch();
                    }
                });

            }
        });
        showPrivacyDialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                // The message is the app name plus two links: type 1 for the agreement and type 2
                // for the policy.
                String appName = AppUtils.getAppName();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("感谢您使用");
                builder.append(appName);
                builder.append("!\n为了更好的保护您的个人信息安全，希望您仔细阅读");
                builder.append(createLinkText(context, "《用户协议》", 1));
                builder.append("和");
                builder.append(createLinkText(context, "《隐私政策》", 2));
                builder.append("。如您同意隐私政策和用户服务协议，请点击\"同意并继续\"并开始使用我们的产品及服务。若点击\"不同意\"，则相关服务不可用。");

                TextView tvContent = dialog.getView(R.id.tvContent);
                // ClickableSpan clicks reach onClick only with LinkMovementMethod. The transparent
                // highlight removes the pressed-link background.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHighlightColor(Color.TRANSPARENT);
                tvContent.setText(builder);

                TextView tv_tips_one = dialog.getView(R.id.tv_tips_one);
                TextView tv_tips_two = dialog.getView(R.id.tv_tips_two);
                TextView tv_tips_three = dialog.getView(R.id.tv_tips_three);

                // The three tip views stay visible only when applyInitPermission is true.
                if (!App.peekInstance().applyInitPermission) {
                    tv_tips_one.setVisibility(View.GONE);
                    tv_tips_two.setVisibility(View.GONE);
                    tv_tips_three.setVisibility(View.GONE);
                }
            }
        });
        showPrivacyDialog.show();
    }

    /**
     * 第二隐私协议
     */
    public static void showSecondPrivacyDialog(Context context, AdStateListener listener) {
        // Shown after a refusal in the first dialog, with the same modal settings and background.
        AnyLayer showSecondPrivacyDialog = AnyLayer.with(context);
        showSecondPrivacyDialog.contentView(R.layout.dialog_notice_two);
        showSecondPrivacyDialog.cancelableOnTouchOutside(false);
        showSecondPrivacyDialog.cancelableOnClickKeyBack(false);
        showSecondPrivacyDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        showSecondPrivacyDialog.onClick(R.id.tvKnow, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                // As in the first dialog, dismissing comes before onAgree.
                dialog.dismiss();
                listener.onAgree();
            }
        });
        showSecondPrivacyDialog.onClick(R.id.tvRefuse, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                // This handler does not dismiss, so the dialog itself stays on screen after
                // onRefuse; tv_only_watch below behaves the same way.
                listener.onRefuse();
            }
        });
        // tv_only_watch reports onOnlyWatch, so the caller can tell it apart from tvRefuse's
        // onRefuse.
        showSecondPrivacyDialog.onClick(R.id.tv_only_watch, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                listener.onOnlyWatch();
            }
        });
        showSecondPrivacyDialog.bindData(dialog -> {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("需同意");
            // Builds the same two linked spans as the first dialog, with types 1 and 2.
            builder.append(createLinkSpan(context, "《用户协议》", 1));
            builder.append("和");
            builder.append(createLinkSpan(context, "《隐私政策》", 2));
            builder.append("后我们才能继续为您提供服务");

            TextView tvContent = dialog.getView(R.id.tvContent);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setHighlightColor(Color.TRANSPARENT);
            tvContent.setText(builder);
        });
        showSecondPrivacyDialog.show();
    }
}
