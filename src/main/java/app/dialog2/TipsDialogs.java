package app.dialog2;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vaqe.esbt.tvr.R;

import n.a.a.g_2;
import n.a.a.i_2;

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
        g_2 mDialog = g_2.u(context);
        mDialog.g(R.layout.dialog_exam_commit_tips);
        mDialog.e(false);
        mDialog.d(false);
        mDialog.r(new i_2.p() {
                    @Override 
                    public void a(g_2 dialog) {

                    }

                    @Override 
                    public void b(g_2 dialog) {
                        passThrough(null);
                    }
                });
        mDialog.b(ContextCompat.getColor(context, R.color.cl_90000));
        mDialog.c(new i_2.n_2() {
                    @Override 
                    public void a(g_2 mDialog) {
                        passThrough(mDialog);
                        TextView tv_getNum = mDialog.j(R.id.tv_getNum);
                        TextView tv_unGetNum = mDialog.j(R.id.tv_unGetNum);
                        tv_getNum.setText(String.valueOf(correctCount));
                        tv_unGetNum.setText(String.valueOf(wrongCount));

                    }
                });
        // Unlike tvNoLearn, this handler never calls i(), so the dialog's fate is left to
        // onContinue().
        mDialog.m(R.id.tvContinueLearn,new i_2.o_2() {
                    @Override 
                    public void a(g_2 mDialog, View v) {
                        callback.onContinue();
                    }
                });
        mDialog.m(R.id.tvNoLearn,new i_2.o_2() {
                    @Override 
                    public void a(g_2 mDialog, View v) {
                        mDialog.i();
                        callback.onCancel();
                    }
                });
        mDialog.t();
    }

    /**
     * 显示时间结束弹窗
     * @param context 上下文
     * @param correctCount 答对数量
     * @param wrongCount 答错数量
     * @param callback 提示回调
     */
    public static void showTimeOverDialog(Context context, int correctCount, int wrongCount, final TipsCallback callback) {
        g_2 mDialog = g_2.u(context);
        mDialog.g(R.layout.dialog_exam_time_over_tips);
        mDialog.e(false);
        mDialog.d(false);
        mDialog.r(new i_2.p() {
                    @Override 
                    public void a(g_2 dialog) {

                    }

                    @Override 
                    public void b(g_2 dialog) {
                        passThrough(null);
                    }
                });
        mDialog.b(ContextCompat.getColor(context, R.color.black_80));
        mDialog.c(new i_2.n_2() {
                    @Override 
                    public void a(g_2 mDialog) {
                        passThrough(mDialog);
                        TextView tv_getNum = mDialog.j(R.id.tv_getNum);
                        TextView tv_unGetNum = mDialog.j(R.id.tv_unGetNum);
                        tv_getNum.setText(String.valueOf(correctCount));
                        tv_unGetNum.setText(String.valueOf(wrongCount));
                        TextView tv_tip = mDialog.j(R.id.tv_tip);
                        SpannableString ss = new SpannableString("规定考试时间已用完，下次答题要快一些哦～");
                        ForegroundColorSpan colorSpan =new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_dc2121_100));
                        // The span covers the first 10 characters, the clause up to and including
                        // the first "，". Editing the text means updating the end index.
                        // INCLUSIVE_EXCLUSIVE colours text inserted at the start, not at the end.
                        ss.setSpan(colorSpan, 0, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_tip.setText(ss);
                    }
                });
        // onContinue() fires before i() here, the reverse of tvNoLearn, where i() comes before
        // onCancel().
        mDialog.m(R.id.tv_over,new i_2.o_2() {
                    @Override 
                    public void a(g_2 mDialog, View v) {
                        callback.onContinue();
                        mDialog.i();
                    }
                });
        // This button only calls i(); no callback fires.
        mDialog.m(R.id.tvContinueLearn,new i_2.o_2() {
                    @Override 
                    public void a(g_2 mDialog, View v) {
                        mDialog.i();
                    }
                });
        mDialog.m(R.id.tvNoLearn,new i_2.o_2() {
                    @Override 
                    public void a(g_2 mDialog, View v) {
                        mDialog.i();
                        callback.onCancel();
                    }
                });
        mDialog.t();
    }

    // 原样返回传入的弹窗
    public static g_2 passThrough(g_2 mDialog) {
        return mDialog;
    }

    public static void reset() {

    }

    /**
     * onContinue comes from tvContinueLearn in the commit dialog and from tv_over in the time-over
     * dialog. onCancel comes from tvNoLearn in both.
     */
    public interface TipsCallback {
        void onContinue();
        void onCancel();
    }
}
