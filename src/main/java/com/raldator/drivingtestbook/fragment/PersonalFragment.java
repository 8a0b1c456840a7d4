/*
 * Shows the learner's practice summary for the licence type and subject read from preferences on
 * each refresh. initView sets up the screen and starts loadPracticeData, which asks
 * QuestionBankLoader for answer records. onLoaded tallies those records into totalBean and
 * summaryList, and onSuccess hands them to update, which refreshes the exam count and the chart.
 * The loading and refreshPending flags let only one load run at a time, so a request made during a
 * load is replayed once that load succeeds. Event values from observeEvents, onResume and the
 * clock and medal helpers each refresh one part of the screen without a full reload.
 */
package com.raldator.drivingtestbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.ClockActivity;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.SettingActivity;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.bean.ExamBean;
import com.raldator.drivingtestbook.bean.PersonalTxBean;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.drivingtestbook.view.personal.CalendarView;
import com.raldator.drivingtestbook.view.personal.ChartCardView;
import com.raldator.drivingtestbook.view.personal.PersonalBannerView;
import com.raldator.drivingtestbook.view.personal.PersonalItemsView;
import com.raldator.drivingtestbook.view.personal.PersonalRefreshHeaderView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.QuestionBankLoader;
import app.base.core.ui.ExamController;
import app.dialog.AppUtils;
import app.pair.Pair;

import f.n.a.a.a.j_2;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalFragment extends ExamController {

    @BindView(R.id.tv_clock_day)
    public TextView tv_clock_day;
    /**
     * These are only defaults; loadPracticeData overwrites both from preferences before each load.
     */
    public String practiceKmType = "km1";
    public String driveType = "xc";
    /**
     * Reused across loads: it is cleared at the start of each load and refilled by onLoaded with
     * the single-choice entry, the judgement entry, then the multiple-choice entry if the bank has
     * any.
     */
    public ArrayList<PersonalTxBean> summaryList = new ArrayList<>();
    /**
     * Rebuilt from zero in every onLoaded; practicedNum and the Done counts cover only records
     * whose total is above zero.
     */
    public int practicedNum = 0, singleDoneNum = 0, judgeDoneNum = 0, multiDoneNum = 0;
    public int singleTotalNum = 0, judgeTotalNum = 0, multiTotalNum = 0;
    /**
     * Stays null until the first onLoaded, and update draws nothing while it is null.
     */
    public ArrayList<AnswerBean> answerList;
    /**
     * Holds the figures for all questions under mkId "0" and is passed to the chart together with
     * summaryList.
     */
    public PersonalTxBean totalBean;
    public int answerNum = 0, errorNum = 0;
    public int clockDays = 0;
    @BindView(R.id.cl_rili)
    public CalendarView cl_rili;
    @BindView(R.id.cl_my_timu)
    public PersonalItemsView personalItemsView;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.SmartRefreshLayout)
    public j_2 refreshLayout;
    @BindView(R.id.header)
    public PersonalRefreshHeaderView header;
    @BindView(R.id.chartCardView)
    public ChartCardView chartCardView;
    @BindView(R.id.iv_home_practice_medal)
    public ImageView iv_home_practice_medal;
    @BindView(R.id.iv_medal_name)
    public ImageView iv_medal_name;
    @BindView(R.id.bulletScreenView)
    public BulletScreenView bulletScreenView;
    @BindView(R.id.viewTag)
    public View viewTag;
    @BindView(R.id.personal_banner)
    public PersonalBannerView banner;
    /**
     * True from the start of a load until onSuccess or onError; a call made in between only sets
     * refreshPending.
     */
    public boolean loading = false;
    @BindView(R.id.sv_personal)
    public ScrollView sv_personal;
    @BindView(R.id.iv_update_tips)
    public ImageView iv_update_tips;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void initView(Bundle bundle) {

        // iv_update_tips starts hidden in the layout and is only switched on here. onResume
        // handles viewTag only when App.hasUpdate is false.
        if (App.hasUpdate) {
            iv_update_tips.setVisibility(View.VISIBLE);
        }

        adaptNotch(iv_screen);
        refreshLayout.setDragRate(1.0f);
        refreshLayout.setHeaderTriggerRate(0.7f);

        banner.refreshBanner();

        // The load starts first, but the medal, clock and count refreshes read preferences and
        // Realm directly and do not wait for it.
        loadPracticeData(null);
        refreshMedal();
        refreshClockDays();

        refreshQuestionCount();

        observeEvents(l->onEventMessage(l));
    }

    /**
     * Each value triggers one targeted refresh and any other value is ignored; value 15 redraws
     * the calendar before recounting clock days.
     */
    private void onEventMessage(Pair l) {
        if (l.getValue() == 13) {
            refreshMedal();
        }
        if (l.getValue() == 14) {
            refreshQuestionCount();
        }
        if (l.getValue() == 15) {
            cl_rili.refresh();
            refreshClockDays();
        }
    }

    /**
     * Called from onSuccess; it returns without touching the chart when no load has set answerList
     * yet, otherwise it refreshes the exam count and rebinds the chart with the latest totals.
     */
    private void update() {
        if (answerList == null) {
            return;
        }
        new Date(System.currentTimeMillis());

        refreshQuestionCount();
        chartCardView.bindData(totalBean, summaryList);
    }

    /**
     * 刷新打卡天数
     */
    public final void refreshClockDays() {
        // The stored value is a '-' separated list, and each piece found in it adds one day, so
        // "a-b-c" gives 3.
        String[] arr = PreferenceUtil.getString("clockDay", "").split("-");
        Log.e("waas", arr[0]);
        // An empty stored value splits into a single empty piece, which skips the count and leaves
        // clockDays as it was.
        if (arr != null && arr.length > 0 && !arr[0].equals("")) {
            clockDays = 0;
            for (int i = 0; i < arr.length; i++) {
                if (PreferenceUtil.getString("clockDay", "").contains(arr[i])) {
                    clockDays += 1;
                }
            }
        }
        tv_clock_day.setText("累计打卡：" + clockDays + "天");
    }

    /**
     * 刷新勋章
     */
    public final void refreshMedal() {
        String kmType = PreferenceUtil.getString("practiceKmType", "km1");
        String licenceType = PreferenceUtil.getString("driveType", "xc");
        // For km1 and xc this builds "km1_xc_medal", so the checks below read keys such as
        // "km1_xc_medal1500".
        String medalSPKeyPrefix = kmType + "_" + licenceType + "_medal";
        // Made visible first so that a reached tier shows its name; only the final no-medal branch
        // hides it again.
        iv_medal_name.setVisibility(View.VISIBLE);
        // Checks run from the highest tier down and the first match wins, so a learner holding
        // both the 300 and the 30 key sees tier 3.
        if (PreferenceUtil.getInt(AppUtils.buildPracticeKey("practiceOver"), 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_8);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_8);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "1500", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_7);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_7);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "1200", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_6);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_6);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "888", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_5);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_5);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "666", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_4);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_4);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "300", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_3);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_3);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "100", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_2);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_2);
        }
        else if (PreferenceUtil.getInt(medalSPKeyPrefix + "30", 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_1);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_1);
        }
        //什么也没有达成
        else {
            iv_medal_name.setVisibility(View.INVISIBLE);
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_0);
        }

    }

    public boolean refreshPending = false;

    public void loadPracticeData(ArrayList<AnswerBean> answerBeans) {

        // The load is skipped while the fragment is not attached, because the callbacks touch its
        // views.
        if (!isAdded()) {
            return;
        }
        Log.e("asfafs", "into");

        // Cleared on every call, then set again below only when a load is already running.
        refreshPending = false;

        // A request made during a load is recorded instead of run, and onSuccess then starts one
        // fresh load, so several requests collapse into one.
        if (loading) {
            Log.e("asfafs", "1");
            refreshPending = true;
            return;
        }
        loading = true;

        refreshLayout.autoRefresh(500);

        // onResume reloads only while App.practiceChanged is true, and this load clears it.
        App.practiceChanged = false;
        if (summaryList != null) {
            summaryList.clear();
        }

        // Read on each load so that a change of licence or subject takes effect on the next load.
        driveType = PreferenceUtil.getString("driveType", "xc");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "km1");

        if (answerBeans == null) {//如果传入值为空的，再去初始化
            QuestionBankLoader.loadQuestions(driveType, practiceKmType, new QuestionBankLoader.Callback() {
                @Override
                public void onSuccess() {
                    // Cleared before the pending check so that the replayed call is not turned
                    // away by the loading guard.
                    loading = false;
                    if (refreshPending) {
                        Log.e("asfafs", "2");
                        // The reload empties summaryList at once, so the chart waits for its result.
                        loadPracticeData(null);
                        return;
                    } else {
                        refreshLayout.finishRefresh();
                    }

                    update();
                }

                @Override
                public void onLoaded(ArrayList<AnswerBean> answerBeans) {
                    answerList = answerBeans;

                    totalBean = new PersonalTxBean();

                    // The counters are fields that outlive a load, so without this reset a reload
                    // would add onto the old totals.
                    practicedNum = 0;
                    errorNum = 0;
                    answerNum = 0;
                    singleDoneNum = 0;
                    judgeDoneNum = 0;
                    multiDoneNum = 0;
                    singleTotalNum = 0;
                    judgeTotalNum = 0;
                    multiTotalNum = 0;
                    totalBean.setTotalNum(answerBeans.size());
                    // Example: records of type danxuan with 2 answers, panduan with 0 and duoxuan
                    // with 1 give totals of 1 for each type, practicedNum 2, and done counts of 1,
                    // 0 and 1. A type outside these three names counts only toward the overall
                    // total.
                    for (int i = 0; i < answerBeans.size(); i++) {
                        errorNum += answerBeans.get(i).getCuoTiTotalNum();
                        answerNum += answerBeans.get(i).getTotalNum();
                        switch (answerBeans.get(i).getTx()) {
                            case "danxuan":
                                singleTotalNum++;
                                break;
                            case "panduan":
                                judgeTotalNum++;
                                break;
                            case "duoxuan":
                                multiTotalNum++;
                                break;
                        }

                        // A record whose total is above zero has been answered at least once, and
                        // that is what counts as practiced.
                        if (answerBeans.get(i).getTotalNum() > 0) {
                            practicedNum++;
                            switch (answerBeans.get(i).getTx()) {
                                case "panduan":
                                    judgeDoneNum++;
                                    break;
                                case "danxuan":
                                    singleDoneNum++;
                                    break;
                                case "duoxuan":
                                    multiDoneNum++;
                                    break;
                            }
                        }

                    }
                    // totalBean carries the overall figures, including answer and error sums,
                    // while the per-type beans below carry only totals and done counts.
                    totalBean.setNum(practicedNum);
                    totalBean.setMkId("0");//0代表总的
                    totalBean.setMkName("quanbu");
                    totalBean.setAnswerNum(answerNum);
                    totalBean.setErrorNum(errorNum);

                    //单选题
                    PersonalTxBean singleBean = new PersonalTxBean();
                    singleBean.setMkName("单选题");
                    singleBean.setMkId("24");
                    singleBean.setTotalNum(singleTotalNum);
                    singleBean.setNum(singleDoneNum);
                    summaryList.add(singleBean);
                    //判断题
                    PersonalTxBean judgeBean = new PersonalTxBean();
                    judgeBean.setMkName("判断题");
                    judgeBean.setMkId("25");
                    judgeBean.setTotalNum(judgeTotalNum);
                    judgeBean.setNum(judgeDoneNum);
                    summaryList.add(judgeBean);
                    //多选题
                    if (multiTotalNum > 0) {
                        PersonalTxBean multiBean = new PersonalTxBean();
                        multiBean.setMkName("多选题");
                        multiBean.setMkId("26");
                        multiBean.setTotalNum(multiTotalNum);
                        multiBean.setNum(multiDoneNum);
                        summaryList.add(multiBean);
                    }

                }

                @Override
                public void onError(String error) {
                    // On error loading is cleared and the refresh indicator finishes. A reload queued
                    // during this load does not start, and the next call resets refreshPending.
                    loading = false;
                    refreshLayout.finishRefresh();
                }
            });
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("fasasf", "3");
        // sv_personal is null before binding and after unbind, and in that case no view is
        // touched.
        if (sv_personal == null) {
            return;
        }
        if (hidden) {
            bulletScreenView.pause();
        } else {
            // Showing the fragment again resumes the bullet view and returns the scroll to the
            // top.
            bulletScreenView.resume();
            sv_personal.scrollTo(0, 0);
        }
    }

    /**
     * activity 运行到onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("fasasf", "2");
        bulletScreenView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("fasasf", "1");
        // The cast requires the host to be MainActivity. A reload runs only when its selectedTab
        // is 3 and App.practiceChanged is set; otherwise the screen keeps its last data.
        if (((MainActivity) requireContext()).selectedTab == 3) {
            if (App.practiceChanged) {
                loadPracticeData(null);
            }
        }

        bulletScreenView.resume();

        if (!App.hasUpdate) {
            // viewTag is shown when the PrivacyPolicy value from BFYConfig differs from the one
            // saved in preferences, and hidden when the two match.
            String newVerPrivacyUrl = BFYConfig.getOtherParamsForKey("PrivacyPolicy", "");
            if (newVerPrivacyUrl.equals(PreferenceUtil.getString("PrivacyPolicy", ""))) {
                //隐私政策没更新
                viewTag.setVisibility(View.GONE);
            } else {
                //隐私政策有更新
                viewTag.setVisibility(View.VISIBLE);
            }

        }


    }

    public final void refreshQuestionCount() {
        // Counts the stored ExamBean rows that match the current licence and subject from
        // preferences, and shows that number in personalItemsView.
        RealmQuery<ExamBean> realmQuery = Realm.getDefaultInstance().where(ExamBean.class);
        realmQuery.equalTo("jiazhaoType", PreferenceUtil.getString("driveType", "xc"));
        realmQuery.equalTo("kmType", PreferenceUtil.getString("practiceKmType", "km1"));
        List<ExamBean> list_exam = realmQuery.findAll();
        if (list_exam != null) {
            personalItemsView.setTimes(list_exam.size());
        }

    }

    @OnClick({R.id.iv_setting, R.id.tv_clock_day})
    public void onViewClicked(View view) {
        // A click that comes too soon after the last one is dropped, on top of the debouncing in
        // the binding's listeners.
        if (ExamController.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(requireContext(), SettingActivity.class));
                break;
            case R.id.tv_clock_day:
                startActivity(new Intent(requireContext(), ClockActivity.class));
                break;
        }
    }
}
