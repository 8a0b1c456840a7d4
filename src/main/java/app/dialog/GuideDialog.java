package app.dialog;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import n.a.a.f_2;

public class GuideDialog {
    /**
     * One shared timer; set back to null once the layout is done, so onFinish cannot restart it.
     */
    public static CountDownTimer timer;

    /**
     * 新手引导弹窗
     */
    public static void showGuideDialog(MainActivity activity) {
        n.a.a.g_2 showGuideDialog = n.a.a.g_2.u(activity);
        showGuideDialog.b(ContextCompat.getColor(activity, R.color.black_80));
        showGuideDialog.g(R.layout.dialog_guide);
        showGuideDialog.e(false);
        showGuideDialog.d(false);
        showGuideDialog.a(new n.a.a.i_2.m_2() {
            @Override
            public Animator a(View mView) {
                return f_2.b(mView);
            }

            @Override
            public Animator b(View mView) {
                return f_2.a(mView);
            }
        });
        showGuideDialog.f(new n.a.a.i_2.m_2() {
            @Override
            public Animator a(View mView) {
                return f_2.b(mView);
            }

            @Override
            public Animator b(View mView) {
                return f_2.a(mView);
            }
        });
        showGuideDialog.r(new n.a.a.i_2.p() {
            @Override
            public void a(n.a.a.g_2 dialog) {

            }

            @Override
            public void b(n.a.a.g_2 dialog) {
                PreferenceUtil.put("banAd", false);
            }
        });
        showGuideDialog.c(new n.a.a.i_2.n_2() {
            @Override
            public void a(n.a.a.g_2 dialog) {
                // Paired with the false written for banAd in the other listener's b().
                PreferenceUtil.put("banAd", true);
                // Polls every 5 ms until screenTopH has been stored, in 10 s windows that onFinish
                // restarts.
                setTimer(new CountDownTimer(10 * 1000, 5) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
                            TextView tvLearn = (TextView) dialog.j(R.id.tv_learn);
                            ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) tvLearn.getLayoutParams();
                            mParams.setMarginStart(SizeUtils.dp2px(36.0F));
                            // Multiply before dividing to keep integer precision: if the width
                            // minus SizeUtils.dp2px(40.0F) is 1000, 1000 * 202 / 335 = 602, then
                            // SizeUtils.dp2px(55.0F) is subtracted.
                            int learnTipsMarginTop = ((AppUtils.getScreenWidth(activity) - SizeUtils.dp2px(40.0F))) * 202 / 335 - SizeUtils.dp2px(55.0F);
                            mParams.topMargin = PreferenceUtil.getInt("screenTopH", 0) + SizeUtils.dp2px(97.0F) + SizeUtils.dp2px(16.0F) + learnTipsMarginTop;
                            tvLearn.setLayoutParams(mParams);
                            if (getTimer() != null) {
                                getTimer().cancel();
                            }
                            // Clearing the field makes the later null checks skip the restart.
                            setTimer(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Restarts while screenTopH is still 0, so polling goes on past 10 s until
                        // a value appears.
                        if (getTimer() != null) {
                            getTimer().start();
                        }
                    }


                });
                if (getTimer() != null) {
                    getTimer().start();
                }

            }
        });
        showGuideDialog.m(R.id.cl_bottom, new n.a.a.i_2.o_2() {
            @Override
            public void a(n.a.a.g_2 dialog, View itemView) {
                // Both taps clear needGuideDialog; only tv_learn also posts event 7 to the
                // activity.
                PreferenceUtil.put("needGuideDialog", false);
                dialog.i();
            }
        });
        showGuideDialog.m(R.id.tv_learn, (dialog, view) -> {
            PreferenceUtil.put("needGuideDialog", false);
            dialog.i();
            activity.postEvent(7, null);
        });
        showGuideDialog.t();
    }

    public static CountDownTimer getTimer() {
        return timer;
    }

    public static CountDownTimer setTimer(CountDownTimer timer) {
        GuideDialog.timer = timer;
        return timer;
    }
}
