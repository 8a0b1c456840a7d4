/*
 * Lists two-hour study packs for the current subject in a three-column grid and opens
 * TwoHourPracticeActivity for the tapped pack. initViews reads the subject type, builds the
 * adapter first and then loads the data, because loadData hands its parsed list to that adapter.
 * The pack list comes from remote configuration, or from a bundled asset when that is empty, and
 * is parsed with Gson.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.TwoHourDataBean;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.common.core.adapter.TwoHourAdapter;
import app.dialog.AppUtils;
import app.dialog.ResultCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 两小时必过
 */
public class TwoHourActivity extends BaseActivity {
    @BindView(R.id.cl_top)
    public ConstraintLayout cl_top;
    @BindView(R.id.recycle_view)
    public RecyclerView recyclerView;
    public String practiceKm = "";
    public String jsonData;
    public String kmData;
    public ArrayList<TwoHourDataBean> dataList;
    public TwoHourAdapter adapter;
    /**
     * Index of the tapped pack, set by the adapter callback just before openPractice reads it.
     */
    public int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_two_hour;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(cl_top);
        practiceKm = PreferenceUtil.getString("practiceKmType", "km1");
        Log.e("dev", practiceKm);
        setupRecycler();
        loadData();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            // Posts event value 3 before closing; with the system back key disabled below, this
            // button is the way out of the screen.
            postEvent(3, "");
            finish();
        }
    }

    /**
     * 读取线上配置数据，为空时读取本地数据
     */
    public final void loadData() {
        // Remote configuration is tried first; an empty value falls back to the two_hour_data
        // asset.
        jsonData = BFYConfig.getOtherParamsForKey("babyClasses", "");
        if (jsonData.equals("")) {
            jsonData = AppUtils.readAssetText("two_hour_data", this);
        }
        Log.e("dev", jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // km1 takes the xc_kmy array and km4 the xc_kms array; any other subject leaves kmData
            // unset.
            switch (practiceKm) {
                case "km1":
                    kmData = jsonObject.getString("xc_kmy");
                    break;
                case "km4":
                    kmData = jsonObject.getString("xc_kms");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("dev", "error");
        }
        // The selected JSON array string is parsed into a list of TwoHourDataBean that replaces
        // the adapter's data.
        dataList = new Gson().fromJson(kmData, new TypeToken<ArrayList<TwoHourDataBean>>() {
        }.getType());
        adapter.setData(dataList);
    }

    public final void openPractice() {
        Intent intent = new Intent(this, TwoHourPracticeActivity.class);
        // The practice screen receives the pack's baseId and name as extras.
        intent.putExtra("baseId", dataList.get(selectedIndex).getBaseid());
        intent.putExtra("name", dataList.get(selectedIndex).getName());
        startActivity(intent);
    }

    public final void setupRecycler() {
        // Three spans in vertical orientation, since 1 is StaggeredGridLayoutManager.VERTICAL.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, 1);
        // dataList is still null at this point; the real list reaches the adapter through setData
        // in loadData.
        adapter = new TwoHourAdapter(TwoHourActivity.this, dataList, new ResultCallback() {
            @Override
            public void onResult(int position) {
                selectedIndex = position;
                openPractice();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 屏蔽系统返回键
    @Override
    public void onBackPressed() {
    }
}
