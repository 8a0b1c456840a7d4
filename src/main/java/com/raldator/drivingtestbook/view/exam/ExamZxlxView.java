/*
 * Horizontal strip of practice categories on the exam page. The constructor builds the
 * RecyclerView and an adapter that shares zxlxList, and loadTypes fills that list for a subject.
 * Tapping an item either opens TwoHourActivity, or stores the item's mkId under intoMkId and opens
 * TopicActivity.
 */
package com.raldator.drivingtestbook.view.exam;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.drivingtestbook.TwoHourActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.bean.ExamZxlxBean;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.core.common.adapter.ExamZxlxAdapter;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;
import app.dialog2.LearnDialogManager;

import java.util.ArrayList;

public class ExamZxlxView extends BaseConstraintLayout {
    public RecyclerView recyclerView;
    public ExamZxlxAdapter adapter;
    //分类
    public ArrayList<ExamZxlxBean> zxlxList = new ArrayList<>();

    public ExamZxlxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRecycler();
    }


    /**
     * 初始化题库recycler
     */
    public final void initRecycler() {
        // findViewById succeeds here only if the base constructor has already inflated the layout
        // from getLayout.
        recyclerView = findViewById(R.id.rc_zxlx);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // The adapter receives the same list object that loadTypes later clears and refills.
        adapter = new ExamZxlxAdapter(context, zxlxList, new ResultCallback() {
            @Override
            public void onResult(int position) {
                // The size check ignores taps while the list is empty; position indexes zxlxList
                // directly.
                if (zxlxList != null && zxlxList.size() > 0) {
                    Log.e("asddwe", zxlxList.get(position).getMkId());
                    //根据不同的id对应不同的练习类型
                    String mkId = zxlxList.get(position).getMkId();
                    // mkId "12" opens TwoHourActivity without storing anything. Every other id is
                    // first saved under intoMkId and then opens TopicActivity. Both branches
                    // report the same two events.
                    switch (mkId) {
                        case "12":
                            AppUtils.reportEvent(context, "033-2.0.0-function19", "type", LearnDialogManager.getTypeTitle(mkId));
                            AppUtils.reportEvent(context, "092-3.1.0-function79", "type", LearnDialogManager.getTypeTitle(mkId));
                            context.startActivity(new Intent(context, TwoHourActivity.class));
                            break;
                        default:
                            PreferenceUtil.put("intoMkId", mkId);
                            AppUtils.reportEvent(context, "033-2.0.0-function19", "type", LearnDialogManager.getTypeTitle(mkId));
                            AppUtils.reportEvent(context, "092-3.1.0-function79", "type", LearnDialogManager.getTypeTitle(mkId));
                            context.startActivity(new Intent(context, TopicActivity.class));
                            break;
                    }
                }
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载ZxlxList题库集合
     */
    public void loadTypes(String emsCode) {
        // Does nothing until initRecycler has set recyclerView.
        if (recyclerView == null) return;
        // The list is rebuilt from scratch on each call, so repeated calls add no duplicates.
        // Entries 12, 21 and 22 are always added, and 23 is appended when emsCode is km4 or
        // driveType is hc. For example, km1 with driveType xc yields 3 items, and km4 yields 4.
        zxlxList.clear();
        ExamZxlxBean examZxlxBean = new ExamZxlxBean();
        examZxlxBean.setMkId("12");
        examZxlxBean.setMkName("考前复习");
        examZxlxBean.setMkUrl("http://cdn.example/DrivingTestBook/kqtwohour.png");
        zxlxList.add(examZxlxBean);
        ExamZxlxBean singleBean = new ExamZxlxBean();
        singleBean.setMkId("21");
        singleBean.setMkName("单选题");
        singleBean.setMkUrl("http://cdn.example/DrivingTestBook/icon_zxlx_danxt.png");
        zxlxList.add(singleBean);
        ExamZxlxBean judgeBean = new ExamZxlxBean();
        judgeBean.setMkId("22");
        judgeBean.setMkName("判断题");
        judgeBean.setMkUrl("http://cdn.example/DrivingTestBook/icon_zxlx_pdt.png");
        zxlxList.add(judgeBean);
        // A missing driveType reads as xc, which does not add the multiple-choice entry.
        if (emsCode.equals("km4") || PreferenceUtil.getString("driveType", "xc").equals("hc")) {
            ExamZxlxBean multiBean = new ExamZxlxBean();
            multiBean.setMkId("23");
            multiBean.setMkName("多选题");
            multiBean.setMkUrl("http://cdn.example/DrivingTestBook/icon_zxlx_duoxt.png");
            zxlxList.add(multiBean);
        }
        adapter.setData(zxlxList);
    }

    @Override
    public int getLayout() {
        return R.layout.view_exam_zxlx;
    }
}
