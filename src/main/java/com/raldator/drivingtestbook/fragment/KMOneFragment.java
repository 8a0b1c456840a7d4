/*
 * Drives the home page for one exam subject (kmType, "km1" by default). It fills a four-column
 * grid with the module entries of the subject that matches the saved driveType, and it reacts to
 * bus events and to onResume. Every entry tap, whether from the grid or one of the three image
 * shortcuts, goes through openQuestionType. That method reports analytics, shows a learn dialog
 * and then hands the id to navigateToTarget, which picks the activity. Preferences carry state
 * between screens: driveType, practiceKmType, intoMkId, isThreeDay and the per-type timestamps.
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

import app.shared.core.adapter.MkBarAdapter;
import app.base.core.ui.ExamController;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.pair.Pair;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;
import java.util.List;

public class KMOneFragment extends ExamController {
    @BindView(R.id.examProgressView)
    public ExamProgressTwoView examProgressView;   //进度条
    @BindView(R.id.rv_xmk)
    public RecyclerView rv_xmk;
    @BindView(R.id.shareView)
    public ShareView shareView;
    @BindView(R.id.cl_ban_click)
    public ConstraintLayout cl_ban_click;
    @BindView(R.id.iv_three_day)
    public ImageView iv_three_day;
    @BindView(R.id.iv_jxwb)
    public ImageView iv_jxwb;
    @BindView(R.id.iv_bkzd)
    public ImageView iv_bkzd;//重点
    @BindView(R.id.urlBannerView)
    public UrlBannerView urlBannerView;  //网址轮播
    @BindView(R.id.examZxlxView)
    public ExamZxlxView examZxlxView;  //专项练习
    @BindView(R.id.homeBannerView)
    public HomeBannerView homeBannerView;          //轮播图
    /**
     * Re-read from the driveType preference at the start of each refreshData, before findCurrentKm
     * matches against it.
     */
    public String driveType = "";
    /**
     * Subject entry matched for driveType and kmType. It stays null when the home data is missing
     * or nothing matches, and refreshData then leaves the grid untouched.
     */
    public HomeUiBean.HomeJZBean.HomeKMBean currentKm;
    /**
     * Compared with the practiceKmType preference in onResume and for event 7, so those branches
     * act only when that preference names this page's subject.
     */
    public String kmType = "km1";  //当前页面的考目类型
    /**
     * Starts as an empty list handed to the adapter, and refreshData later replaces it with the
     * subject's own list. The grid click callback reads this field at click time, so positions
     * index into the latest list.
     */
    public List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> mkBarList = new ArrayList<>();
    public MkBarAdapter adapter;
    /**
     * Baseline count read in setupGrid and compared in onResume; a difference triggers an adapter
     * refresh.
     */
    public int newErrorCount;//记录最近错题数
    /**
     * Extra entry that refreshData appends to the grid list when it is set and no existing mkId
     * contains xiaoman.
     */
    public HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mkBarBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_km_one;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // setupGrid must run before refreshData, because refreshData calls adapter.update and
        // needs the adapter to exist.
        setupGrid();
        refreshData();
        // Only the first element of the banner config is checked, and the banner is shown and
        // loaded only when it equals on.
        if (AppUtils.getHomeBannerConfig()[0].equals("on")) {
            urlBannerView.setVisibility(View.VISIBLE);
            urlBannerView.loadBanner();
        }
        examZxlxView.loadTypes(kmType);
        observeEvents(event -> handleEvent(event));
        addPressEffect(iv_three_day);
        addPressEffect(iv_jxwb);
        addPressEffect(iv_bkzd);
        iv_three_day.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps for which isFastClick returns true are ignored, so a quick double tap does
                // not open the dialog twice.
                if (isFastClick())
                    return;
                // Id 14 also has its own branch in navigateToTarget, so after the dialog this tap
                // opens IconSkillAvtivity. The ids 15 and 13 fall to the default branch and open
                // TopicActivity.
                startQuestionType(KMOneFragment.this, "14", "type");
            }
        });
        iv_jxwb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isFastClick())
                    return;
                startQuestionType(KMOneFragment.this, "15", "type");
            }
        });
        iv_bkzd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isFastClick())
                    return;
                startQuestionType(KMOneFragment.this, "13", "type");
            }
        });
    }

    /**
     * Two-level lookup: first the jiazhao entry whose type equals driveType, then the first km in
     * it whose kmType equals this page's kmType. Returns null when the singleton is absent, no
     * entry matches, or the matching entry has no such subject.
     */
    public final HomeUiBean.HomeJZBean.HomeKMBean findCurrentKm() {
        if (HomeUiBean.getInstance() == null) {//数据为空
            return null;
        }
        // index follows the loop position, so the matched entry can be fetched again by position.
        int index = 0;
        List<HomeUiBean.HomeJZBean.HomeKMBean> kmList = null;
        for (HomeUiBean.HomeJZBean jzBean : HomeUiBean.getInstance().getJiazhao()) {
            if (jzBean.getType().equals(driveType)) {
                kmList = HomeUiBean.getInstance().getJiazhao().get(index).getKm();
                break;
            }
            index++;
        }
        if (kmList != null) {
            for (HomeUiBean.HomeJZBean.HomeKMBean km : kmList) {
                if (km.getKmType().equals(kmType)) {
                    return km;
                }
            }
        }
        return null;
    }

    public final void setupGrid() {
        // Baseline for the comparison in onResume, read before the grid is built.
        newErrorCount = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0);
        // Four columns, so seven entries, for example, lay out as a row of four and a row of
        // three.
        rv_xmk.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // The callback receives the tapped adapter position and looks up mkBarList at that moment,
        // not the list passed here, which refreshData may since have replaced.
        adapter = new MkBarAdapter(requireContext(), mkBarList, new ResultCallback() {
            @Override
            public void onResult(int position) {
                String mkId = mkBarList.get(position).getMkId();
                startQuestionType(KMOneFragment.this, mkId, "type");
            }
        });
        rv_xmk.setAdapter(adapter);
    }

    /**
     * Each value is tested on its own, so an event runs only the branch for its value; values
     * other than 1, 2, 7 and 8 are ignored.
     */
    private void handleEvent(Pair event) {
        if (event.getValue() == 1) {
            refreshData();
        }
        if (event.getValue() == 2) {
            if (examProgressView != null) {
                // Events 2 and 8 must carry a Boolean payload, because any other type throws
                // ClassCastException at this cast.
                examProgressView.showUpdateState((Boolean) event.getData());
            }
        }
        if (event.getValue() == 7) {
            if (examProgressView != null) {
                // Event 7 acts only when the saved practiceKmType matches this fragment's kmType,
                // so an instance for another subject ignores it.
                String intoKmType = PreferenceUtil.getString("practiceKmType", "km1");
                if (intoKmType.equals(kmType)) {
                    examProgressView.performLearnClick();
                }
            }
        }
        if (event.getValue() == 8) {
            setBannerVisible((Boolean) event.getData());
        }
    }

    /**
     * Maps an id to a screen. mnks opens after a 200 ms delay with isThreeDay set to false, 14 and
     * 17 go to fixed activities, and any other id is treated as a module id for TopicActivity.
     */
    public final void navigateToTarget(Context context, String value) {
        switch (value) {
            case "mnks":
                //模拟考试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // context must be an Activity, otherwise this cast throws. The check skips
                        // the launch if the activity started finishing, or this fragment was
                        // detached, during the 200 ms delay.
                        if (((Activity) context).isFinishing() || !isAdded()) return;
                        PreferenceUtil.put("isThreeDay", false);
                        startActivity(new Intent(context, ExamTipsActivity.class));
                    }
                }, 200);
                break;
            case "14":
                startActivity(new Intent(context, IconSkillAvtivity.class));
                break;
            case "17":
                startActivity(new Intent(context, ErrorTopicActivity.class));
                break;
            default:
                // （答题）进行题目练习操作
                PreferenceUtil.put("intoMkId", value);
                startActivity(new Intent(context, TopicActivity.class));
                break;
        }
    }

    public final void openQuestionType(String questionType, String from) {
        // Guarded by isAdded because requireContext throws once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        // threeDay skips the analytics and the dialog entirely.
        if (questionType.equals("threeDay")) {
            startActivity(new Intent(requireContext(), ThreeDayExamActivity.class));
            return;
        }

        Log.e("weibo", "题型id= " + questionType);
        // Per-type key: for example, driveType x, kmType km1 and type 13 give x_km1_13. It is
        // passed to the dialog, and on confirm the current time is stored under it.
        String key = driveType + "_" + kmType + "_" + questionType;
        AppUtils.reportEvent(requireContext(), "033-2.0.0-function19", from, LearnDialogManager.getTypeTitle(questionType));
        AppUtils.reportEvent(requireContext(), "092-3.1.0-function79", from, LearnDialogManager.getTypeTitle(questionType));
        // The dialog result decides navigation. onDialogResult with false navigates at once, while
        // onDialogAction navigates only on confirm, or else posts event 3 with the type when
        // isRestart is set.
        LearnDialogManager.showLearnDialog(questionType, 1, false, key, requireContext(), new LearnDialogManager.DialogResultCallback() {
            @Override
            public void onDialogResult(boolean showNonLearn) {
                if (!showNonLearn) {
                    navigateFromFragment(KMOneFragment.this, requireContext(), questionType);
                }
            }

            @Override
            public void onDialogAction(boolean confirm, boolean isRestart) {
                // Checked again because the callback can arrive after the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                if (confirm) {
                    AppUtils.reportEvent(requireContext(), "034-2.0.0-function20", from, LearnDialogManager.getTypeTitle(questionType));
                    AppUtils.reportEvent(requireContext(), "093-3.1.0-function80", from, LearnDialogManager.getTypeTitle(questionType));
                    // Saved before navigating, under the same key the dialog received.
                    PreferenceUtil.put(key, System.currentTimeMillis());
                    navigateFromFragment(KMOneFragment.this, requireContext(), questionType);
                } else if (isRestart) {
                    postEvent(3, questionType);
                }
            }
        });
    }

    /**
     * The static forwarders take the fragment explicitly, and callers inside anonymous classes
     * pass KMOneFragment.this.
     */
    public static void startQuestionType(KMOneFragment fragment, String questionType, String from) {
        fragment.openQuestionType(questionType, from);
    }

    public static void navigateFromFragment(KMOneFragment fragment, Context context, String value) {
        fragment.navigateToTarget(context, value);
    }

    @Override
    public void onResume() {
        super.onResume();
        // View fields are null after unbinding, hence the check.
        if (examProgressView != null) {
            examProgressView.bindKmType(kmType);
        }
        // Event 13 is posted with no payload on every resume.
        postEvent(13, null);
        // The error count is rechecked only when practiceKmType names this page's subject.
        // Example: a baseline of 3 and a stored 5 set newErrorCount to 5 and refresh the adapter,
        // while equal counts do nothing.
        if (kmType.equals(PreferenceUtil.getString("practiceKmType", "km1"))) {
            int nowErrorCount = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0);
            if (newErrorCount != nowErrorCount) {
                //最近错题数量有变化
                newErrorCount = nowErrorCount;
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the banner's space in the layout, so hiding it does not shift the views
     * around it.
     */
    public void setBannerVisible(boolean needHide) {
        if (cl_ban_click == null) {
            return;
        }
        if (needHide) {
            cl_ban_click.setVisibility(View.INVISIBLE);
        } else {
            cl_ban_click.setVisibility(View.VISIBLE);
        }
    }

    public void refreshData() {
        driveType = PreferenceUtil.getString("driveType", "");
        currentKm = findCurrentKm();
        if (null != currentKm) {
            examZxlxView.loadTypes(kmType);
            // homeBannerView is hidden whenever a matching subject is found.
            homeBannerView.setVisibility(View.GONE);
            if (examProgressView != null) {
                examProgressView.loadQuestionCount(kmType);
            }
            mkBarList = currentKm.getMkBar();
            // isHave joins every mkId without separators, so ids a and b give ab, and the contains
            // check runs on that joined text.
            String isHave = "";
            for (HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mkBarBean : mkBarList) {
                isHave = isHave + mkBarBean.getMkId();
            }
            if (null != mkBarBean && !isHave.contains("xiaoman")) {
                mkBarList.add(mkBarBean);
            }
            if (mkBarList != null) {
                // The adapter receives the replaced list here, the same field the grid callback
                // reads on click.
                adapter.update(mkBarList);
            }
        }
    }
}
