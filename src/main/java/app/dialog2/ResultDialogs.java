/*
 * Builds the exam result dialogs. The share dialog renders the score, a medal for high scores and
 * an app-specific background into cl_share, then captures that view as a Bitmap for ShareCallback
 * to save or share. The production dialog shows text over a continuously rotating layout. Its
 * newest instance is kept in the static idDialog, so dismissIdDialog() can close it from
 * elsewhere.
 */
package app.dialog2;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.vaqe.esbt.tvr.R;

import app.dialog.AppUtils;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 考试结果弹窗
 */
public class ResultDialogs {

    /**
     * This is reset to false whenever the share dialog's IDataBinder callback runs, and nothing in
     * this class sets it to true. While it is true, tv_save shows a toast instead of calling
     * onSave.
     */
    public static boolean imageSaved = false;
    /**
     * Only the latest production dialog is held. Each call overwrites it, so dismissIdDialog
     * reaches only the most recent one, and lets it go.
     */
    public static AnyLayer idDialog = null;

    /**
     * Any exception from the isShow() or dismiss() calls is caught and printed, so callers never
     * see it.
     */
    public static void dismissIdDialog(){
        try {
            if (idDialog!=null && idDialog.isShow()) idDialog.dismiss();
            // Cleared even when the dialog was not showing, so a second call does nothing.
            idDialog = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 成绩分享弹窗
     * @param context 上下文
     * @param score 成绩
     * @param callback 成绩分享弹窗回调
     */
    public static void showResultShareDialog(Context context, int score, final ShareCallback callback){
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_result_share);
        // Only touches outside are turned off here. The back key setting is left at AnyLayer's
        // default.
        mDialog.cancelableOnTouchOutside(false);
        mDialog.gravity(Gravity.CENTER);
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.black_80));
        mDialog.onClickToDismiss(R.id.ivDismiss);
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        // Each newly shown share dialog starts from the unsaved state.
                        imageSaved = false;
                        ImageView iv_medal = mDialog.getView(R.id.iv_medal);
                        // Only scores above 95 swap the medal, so 96 gets icon_exam_result_4 while
                        // 95 keeps the image from the layout.
                        if (score>95) iv_medal.setImageResource(R.mipmap.icon_exam_result_4);
                        TextView tv_score = mDialog.getView(R.id.tv_score);
                        tv_score.setText(String.valueOf(score));
                        TextView tv_score_tips = mDialog.getView(R.id.tv_score_tips);
                        // The app label from the utilcode library both fills the share text and
                        // selects the background below.
                        String subject = com.blankj.utilcode.util.AppUtils.getAppName();
                        tv_score_tips.setText("我在【"+subject+"】考了"+score+"分\n扫描二维码试试你能考多少");
                        ConstraintLayout cl_share = mDialog.getView(R.id.cl_share);
                        // Any other app name falls back to the _null background.
                        if (subject.equals("驾考模拟宝典")) {
                            cl_share.setBackgroundResource(R.mipmap.icon_exam_result_share_bg);
                        } else if (subject.equals("驾考学习大全")){
                            cl_share.setBackgroundResource(R.mipmap.icon_exam_result_share_bg_learn);
                        } else {
                            cl_share.setBackgroundResource(R.mipmap.icon_exam_result_share_bg_null);
                        }
                    }
                });
        // A saved state shows a toast instead of producing a new bitmap. Otherwise the Bitmap goes
        // to the caller, and this class keeps no copy of it.
        mDialog.onClick(R.id.tv_save,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        ConstraintLayout cl_share = mDialog.getView(R.id.cl_share);
                        if (imageSaved) {
                            AppUtils.showToast(context,"图片已保存至相册");
                        } else {

                            // ImageUtils.view2Bitmap(cl_share) runs on every click, after the score and background
                            // were set.
                            Bitmap bitmap = ImageUtils.view2Bitmap(cl_share);

                            callback.onSave(bitmap);
                        }
                    }
                });
        mDialog.onClick(R.id.tv_share,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        ConstraintLayout cl_share = mDialog.getView(R.id.cl_share);
                        // The share path checks no flag: it captures cl_share again on every tap
                        // and hands the result to onShare.
                        Bitmap bitmap = ImageUtils.view2Bitmap(cl_share);
                        callback.onShare(bitmap);
                    }
                });
        mDialog.show();
    }

    /**
     * 显示带旋转动画的内容弹窗
     * @param context 上下文
     */
    public static void showIdProductionDialog(Context context, String content){
        // Each call replaces idDialog, so an earlier production dialog that is still showing can
        // no longer be reached through dismissIdDialog().
        AnyLayer mDialog = AnyLayer.with(context);
        // The dialog is stored before configuration, so dismissIdDialog can reach it even before
        // show() runs.
        idDialog = mDialog;
        mDialog.contentView(R.layout.dialog_id_production);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.cancelableOnClickKeyBack(false);
        // Uses the Resources getColor(int) overload rather than ContextCompat, unlike the share
        // dialog.
        mDialog.backgroundColorInt(context.getResources().getColor(R.color.black_80));
        mDialog.gravity(Gravity.CENTER);
        // The content zooms and fades in on show, and zooms and fades out on dismiss.
        mDialog.contentAnim(new LayerManager.IAnim() {
                    @Override public Animator inAnim(View view) {
                        return AnimHelper.createZoomAlphaInAnim(view);
                    }
                    @Override public Animator outAnim(View view) {
                        return AnimHelper.createZoomAlphaOutAnim(view);
                    }
                });
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        TextView tvContent = mDialog.getView(R.id.tv_id_content);
                        tvContent.setText(content);
                        LinearLayout ll_dialog_production = mDialog.getView(R.id.ll_dialog_production);
                        // The LinearInterpolator keeps the rotation at a constant speed, with no
                        // easing at the ends.
                        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
                        rotate.setInterpolator(new LinearInterpolator());
                        ll_dialog_production.startAnimation(rotate);
                    }
                });
        mDialog.show();
    }

    /**
     * 成绩分享弹窗回调接口
     */
    public interface ShareCallback {
        void onSave(Bitmap bitmap);
        void onShare(Bitmap bitmap);
    }
}
