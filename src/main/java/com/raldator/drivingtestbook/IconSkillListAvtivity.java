/*
 * Shows a leaf category's signs in a two-column grid. It takes the TbjqBean from the "data" extra,
 * which IconSkillAvtivity.launchItem supplies, uses it for the title and hands the whole bean to
 * IconSkillGridAdapter.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;

import app.main.core.adapter.IconSkillGridAdapter;

public class IconSkillListAvtivity extends BaseActivity {
    @BindView(R.id.rv_list)
    public RecyclerView rv_list;
    @BindView(R.id.iv_notch)
    public ImageView iv_notch;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    public IconSkillGridAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_skill_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_notch);
        Log.e("afaaf","2");
        // The extra must be present: the next line calls getSortName() on it, which throws
        // NullPointerException when it is null.
        TbjqBean tbjqBean = (TbjqBean) getIntent().getSerializableExtra("data");
        tv_title.setText(tbjqBean.getSortName());
        // The second argument is the column count, so items fill rows two at a time.
        rv_list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new IconSkillGridAdapter(this, tbjqBean);
        rv_list.setAdapter(adapter);
        setOnClickListeners(new int[]{R.id.iv_back}, v -> {
            if (isQuickClick()) return;
            finish();
        });
    }
}
