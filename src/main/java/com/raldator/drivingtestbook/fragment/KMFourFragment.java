/*
 * Runs the km4 subject tab. It builds a four-column module grid from the HomeUiBean entry that
 * matches the stored driveType and kmType, shows the optional banners, and opens the practice
 * screen for a tapped module or shortcut image. refreshData reloads the grid on event value 1.
 * onResume refreshes the adapter when the stored new-error count for the active practice subject
 * changes. Every choice passes through onQuestionTypeChosenSafe, which reports events and lets
 * LearnDialogManager prompt before routeAfterLoad starts the matching activity. initAdapter must
 * run before refreshData, which calls adapter.update.
 */
package com.raldator.drivingtestbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.drivingtestbook.ErrorTopicActivity;
import com.raldator.drivingtestbook.ExamTipsActivity;
import com.raldator.drivingtestbook.IconSkillAvtivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.ThreeDayExamActivity;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.bean.HomeUiBean;
import com.raldator.drivingtestbook.view.ShareView;
import com.raldator.drivingtestbook.view.exam.ExamProgressTwoView;
import com.raldator.drivingtestbook.view.exam.ExamZxlxView;
import com.raldator.drivingtestbook.view.exam.HomeBannerView;
import com.raldator.drivingtestbook.view.urlView.UrlBannerView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;
import app.pair.Pair;
import app.shared.core.adapter.MkBarAdapter;
import app.base.core.ui.ExamController;

import java.util.ArrayList;
import java.util.List;

public class KMFourFragment extends ExamController {
    @BindView(R.id.rv_xmk)
    public RecyclerView rv_xmk;
    @BindView(R.id.examProgressView)
    public ExamProgressTwoView examProgressView;
    @BindView(R.id.examZxlxView)
    public ExamZxlxView examZxlxView;
    @BindView(R.id.homeBannerView)
    public HomeBannerView homeBannerView;
    @BindView(R.id.shareView)
    public ShareView shareView;
    @BindView(R.id.cl_ban_click)
    public ConstraintLayout cl_ban_click;
    @BindView(R.id.iv_three_day)
    public ImageView iv_three_day;
    @BindView(R.id.iv_jxwb)
    public ImageView iv_jxwb;
    @BindView(R.id.iv_bkzd)
    public ImageView iv_bkzd;
    @BindView(R.id.urlBannerView)
    public UrlBannerView urlBannerView;
    public String driveType = "";
    /**
     * Fixed subject key. It is compared with the practiceKmType preference and forms part of the
     * dialog prompt key.
     */
    public String kmType = "km4";
    public MkBarAdapter adapter;
    public HomeUiBean.HomeJZBean.HomeKMBean homeKmBean;
    /**
     * List shown by the grid. refreshData replaces it with the bean's own list, so later additions
     * go into that list.
     */
    public List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> MKBarBeans = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_km_four;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initAdapter();
        refreshData();
        // Index 0 of the home banner config gates the URL banner; any value other than "on" leaves
        // the layout's visibility.
        if (AppUtils.getHomeBannerConfig()[0].equals("on")) {
            urlBannerView.setVisibility(View.VISIBLE);
            urlBannerView.loadBanner();
        }

        examZxlxView.loadTypes(kmType);
        observeEvents(this::onEvent);

        addPressEffect(iv_three_day);
        addPressEffect(iv_jxwb);
        addPressEffect(iv_bkzd);
        // Each shortcut image opens a fixed type id through the same path as a grid tap, skipped
        // on a fast repeat click.
        iv_three_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick())
                    return;
                onQuestionTypeChosenSafe("14", "type");
            }
        });
        iv_jxwb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick())
                    return;
                onQuestionTypeChosenSafe("15", "type");
            }
        });
        iv_bkzd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick())
                    return;
                onQuestionTypeChosenSafe("13", "type");
            }
        });


    }

    /**
     * Value 1 reloads the grid and 2 passes a Boolean update state to the progress view. Value 7
     * triggers the learn click only when practiceKmType equals kmType; an unset preference reads
     * as km1 and never matches. Value 8 toggles cl_ban_click. For 2 and 8 the data must be a
     * Boolean, or the cast throws.
     */
    private void onEvent(Pair pair) {
        if (pair.getValue() == 1) {
            refreshData();
        }
        if (pair.getValue() == 2) {
            if (examProgressView != null) {
                examProgressView.showUpdateState((Boolean) pair.getData());
            }
        }
        if (pair.getValue() == 7) {
            if (examProgressView != null) {
                if (PreferenceUtil.getString("practiceKmType", "km1").equals(kmType)) {
                    examProgressView.performLearnClick();
                }
            }
        }
        if (pair.getValue() == 8) {
            setBannerVisible((Boolean) pair.getData());
        }
    }

    /**
     * Returns null when HomeUiBean has no instance, when no jiazhao entry's type equals driveType,
     * or when that entry has no km bean whose type equals kmType. Only the first matching jiazhao
     * entry is searched.
     */
    public final HomeUiBean.HomeJZBean.HomeKMBean getHomeKmBean() {
        if (HomeUiBean.getInstance() == null) {
            return null;
        }
        List<HomeUiBean.HomeJZBean.HomeKMBean> KMBeans = null;
        for (int i = 0; i < HomeUiBean.getInstance().getJiazhao().size(); i++) {
            if (HomeUiBean.getInstance().getJiazhao().get(i).getType().equals(driveType)) {
                KMBeans = HomeUiBean.getInstance().getJiazhao().get(i).getKm();
                break;
            }
        }
        if (KMBeans != null) {
            for (HomeUiBean.HomeJZBean.HomeKMBean kmBean : KMBeans) {
                if (kmBean.getKmType().equals(kmType)) {
                    return kmBean;
                }
            }
        }
        return null;
    }

    public int newErrorCount;

    public final void initAdapter() {
        // Snapshot that onResume compares against the stored value to tell whether the new-error
        // count changed.
        newErrorCount = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0);
        //设置gridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 4);
        rv_xmk.setLayoutManager(gridLayoutManager);
        //实例化普通的适配器
        adapter = new MkBarAdapter(requireContext(), MKBarBeans, new ResultCallback() {
            @Override
            public void onResult(int index) {
                // index comes from the adapter and is read from the current MKBarBeans, which
                // refreshData may have replaced.
                String questionTypeId = MKBarBeans.get(index).getMkId();
                onQuestionTypeChosenSafe(questionTypeId, "type");
            }
        });
        rv_xmk.setAdapter(adapter);
    }

    public HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean extraMkBar;

    /**
     * Reads driveType again on every call so that a vehicle change made elsewhere takes effect.
     * When no bean matches, it returns before touching any view and the previous grid stays.
     */
    public void refreshData() {
        driveType = PreferenceUtil.getString("driveType", "");
        homeKmBean = getHomeKmBean();
        if (homeKmBean == null) {
            return;
        }
        examZxlxView.loadTypes(kmType);
        homeBannerView.setVisibility(View.GONE);
        if (examProgressView != null) {
            examProgressView.loadQuestionCount(kmType);
        }
        MKBarBeans = homeKmBean.getMkBar();

        // All module ids are joined into one string, so "xiaoman" matches anywhere in it. Ids "12"
        // and "xiaoman3" give "12xiaoman3", and the extra bar is then skipped.
        String mKBarBeans = "";
        for (HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mkBar : MKBarBeans) {
            mKBarBeans += mkBar.getMkId();
        }

        if (extraMkBar != null) {
            if (!mKBarBeans.contains("xiaoman")) {
                MKBarBeans.add(extraMkBar);
            }
        }

        if (MKBarBeans != null) {
            adapter.update(MKBarBeans);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (examProgressView != null) {
            examProgressView.bindKmType(kmType);
        }

        postEvent(13, null);
        // Only the subject currently set as practiceKmType compares counts. With the preference
        // unset, the default km1 never equals km4.
        if (kmType.equals(PreferenceUtil.getString("practiceKmType", "km1"))) {
            int newErrorNum = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0);
            if (newErrorCount != newErrorNum) {
                newErrorCount = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0);
                if (adapter != null) {
                    adapter.refresh();
                }

            }
        }
    }

    /**
     * 控制 cl_ban_click 的显示
     *
     * @param isClick 为 true 时隐藏，否则显示
     */
    public void setBannerVisible(boolean isClick) {
        if (cl_ban_click == null) {
            return;
        }
        if (isClick) {
            cl_ban_click.setVisibility(View.INVISIBLE);
        } else {
            cl_ban_click.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once when the fragment is detached, because requireContext would throw.
     * "threeDay" skips reporting and the dialog and opens ThreeDayExamActivity directly.
     */
    public final void onQuestionTypeChosenSafe(String questionTypeId, String pageTag) {
        if (!isAdded()) {
            return;
        }

        if (questionTypeId.equals("threeDay")) {
            startActivity(new Intent(requireContext(), ThreeDayExamActivity.class));
            return;
        }
        Log.e("weibo", "题型id= " + questionTypeId);
        // The key takes the form driveType_kmType_id, for example "kc_km4_13". onDialogAction
        // stores the current time under it when isReach is true.
        String oldPracticePromptKey = driveType + "_" + kmType + "_" + questionTypeId;
        AppUtils.reportEvent(requireContext(), "033-2.0.0-function19", pageTag, LearnDialogManager.getTypeTitle(questionTypeId));
        AppUtils.reportEvent(requireContext(), "092-3.1.0-function79", pageTag, LearnDialogManager.getTypeTitle(questionTypeId));
        // The dialog result routes straight to the page unless the dialog reports it handled.
        // onDialogAction reports and routes when isReach is true; otherwise, when task is true, it
        // posts event 3 with the id.
        LearnDialogManager.showLearnDialog(
                questionTypeId,
                1, false, oldPracticePromptKey, requireContext(),
                new LearnDialogManager.DialogResultCallback() {
                    @Override
                    public void onDialogResult(boolean handled) {
                        if (handled) {
                            return;
                        }
                        routeAfterLoad(requireContext(), questionTypeId);
                    }

                    @Override
                    public void onDialogAction(boolean isReach, boolean task) {
                        if (!isAdded()) {
                            return;
                        }

                        if (isReach) {
                            AppUtils.reportEvent(requireContext(), "034-2.0.0-function20", pageTag, LearnDialogManager.getTypeTitle(questionTypeId));
                            AppUtils.reportEvent(requireContext(), "093-3.1.0-function80", pageTag, LearnDialogManager.getTypeTitle(questionTypeId));
                            PreferenceUtil.put(oldPracticePromptKey, System.currentTimeMillis());
                            routeAfterLoad(requireContext(), questionTypeId);
                        } else if (task) {
                            postEvent(3, questionTypeId);
                        }
                    }
                }
        );

    }

    //按题型 id 打开对应页面
    public final void routeAfterLoad(Context context, String questionTypeId) {
        // Ids "17" and "14" open their own activities and "mnks" opens ExamTipsActivity after a
        // delay. Any other id is saved as intoMkId before TopicActivity starts.
        switch (questionTypeId) {
            case "17":
                startActivity(new Intent(context, ErrorTopicActivity.class));
                break;
            case "14":
                startActivity(new Intent(context, IconSkillAvtivity.class));
                break;
            // Starts after 200 ms unless the activity is finishing or this fragment is detached by
            // then. context must be an Activity, and isThreeDay is set false before
            // ExamTipsActivity opens.
            case "mnks":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) context).isFinishing() || !isAdded()) return;
                        PreferenceUtil.put("isThreeDay", false);
                        startActivity(new Intent(context, ExamTipsActivity.class));
                    }
                }, 200);
                break;
            default:
                PreferenceUtil.put("intoMkId", questionTypeId);
                startActivity(new Intent(context, TopicActivity.class));
                break;
        }
    }

}
