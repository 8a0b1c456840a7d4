/*
 * Shows the two exam prompt dialogs, submit and time over, each showing correct and wrong counts
 * and routing button taps to a TipsCallback. Neither dialog closes from the back key or an outside
 * touch. Both call passThrough with the dialog when bound and with null when dismissed, and
 * discard its return value.
 */
package app.dialog2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vaqe.esbt.tvr.R;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 提交/时间到答题提示弹窗
 */
public class TipsDialogs {

    /**
     * 显示提交考试提示弹窗
     * @param context 上下文
     * @param correctCount 答对数量
     * @param wrongCount 答错数量
     * @param callback 提示回调
     */
    public static void showCommitTipsDialog(Context context, int correctCount, int wrongCount, final TipsCallback callback) {
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_commit_tips);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.cancelableOnClickKeyBack(false);
        mDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override 
                    public void onShow(AnyLayer dialog) {

                    }

                    @Override 
                    public void onDismiss(AnyLayer dialog) {
                        // The returned value is discarded, so this call changes no state.
                        passThrough(null);
                    }
                });
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        passThrough(mDialog);
                        TextView tv_getNum = mDialog.getView(R.id.tv_getNum);
                        TextView tv_unGetNum = mDialog.getView(R.id.tv_unGetNum);
                        // Both counts are shown exactly as passed, with no check on range or sign.
                        tv_getNum.setText(String.valueOf(correctCount));
                        tv_unGetNum.setText(String.valueOf(wrongCount));

                    }
                });
        // Unlike tvNoLearn, this handler never calls dismiss(), so the dialog's fate is left to
        // onContinue().
        mDialog.onClick(R.id.tvContinueLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        callback.onContinue();
                    }
                });
        mDialog.onClick(R.id.tvNoLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        mDialog.dismiss();
                        callback.onCancel();
                    }
                });
        mDialog.show();
    }

    /**
     * 显示时间结束弹窗
     * @param context 上下文
     * @param correctCount 答对数量
     * @param wrongCount 答错数量
     * @param callback 提示回调
     */
    public static void showTimeOverDialog(Context context, int correctCount, int wrongCount, final TipsCallback callback) {
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_time_over_tips);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.cancelableOnClickKeyBack(false);
        mDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override 
                    public void onShow(AnyLayer dialog) {

                    }

                    @Override 
                    public void onDismiss(AnyLayer dialog) {
                        passThrough(null);
                    }
                });
        // This dialog uses black_80 for its backdrop, while the submit dialog uses cl_90000.
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.black_80));
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        passThrough(mDialog);
                        TextView tv_getNum = mDialog.getView(R.id.tv_getNum);
                        TextView tv_unGetNum = mDialog.getView(R.id.tv_unGetNum);
                        tv_getNum.setText(String.valueOf(correctCount));
                        tv_unGetNum.setText(String.valueOf(wrongCount));
                        TextView tv_tip = mDialog.getView(R.id.tv_tip);
                        SpannableString ss = new SpannableString("规定考试时间已用完，下次答题要快一些哦～");
                        ForegroundColorSpan colorSpan =new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_dc2121_100));
                        // Colors the first ten characters of the tip string.
                        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the start of that range
                        // takes the color, while text inserted at its end does not.
                        ss.setSpan(colorSpan, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_tip.setText(ss);
                    }
                });
        // onContinue() fires before dismiss() here, the reverse of tvNoLearn, where dismiss() comes before
        // onCancel().
        mDialog.onClick(R.id.tv_over,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        callback.onContinue();
                        mDialog.dismiss();
                    }
                });
        // This button only calls dismiss(); no callback fires.
        mDialog.onClick(R.id.tvContinueLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        mDialog.dismiss();
                    }
                });
        mDialog.onClick(R.id.tvNoLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        // Both dialogs close before calling onCancel().
                        mDialog.dismiss();
                        callback.onCancel();
                    }
                });
        mDialog.show();
    }

    // 原样返回传入的弹窗
    public static AnyLayer passThrough(AnyLayer mDialog) {
        return mDialog;
    }

    public static void reset() {

    }

    /**
     * onContinue() comes from the submit dialog's tvContinueLearn and the time-over dialog's
     * tv_over. onCancel() comes from tvNoLearn in both dialogs.
     */
    public interface TipsCallback {
        void onContinue();
        void onCancel();
    }
}
