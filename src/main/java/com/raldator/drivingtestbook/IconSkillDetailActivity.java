/*
 * Pages through the signs of one category with ViewPager2. It reads the TbjqBean and a starting
 * "index" from the intent. currentIndex and the "n/total" title follow the selected page. When a
 * page's adapter reports a tag, openPractice saves the tag to "skillDetailName" and opens
 * IconSkillPracticeActivity with the sign at currentIndex.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.TbjqBean;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.main.core.adapter.IconSkillPagerAdapter;

import app.dialog.ParentAwareTransformer;

import java.io.Serializable;

public class IconSkillDetailActivity extends BaseActivity {
    @BindView(R.id.vp_list)
    public ViewPager2 vp_list;
    @BindView(R.id.iv_notch)
    public ImageView iv_notch;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    /**
     * Holds the position of the page shown, so openPractice acts on the visible sign.
     */
    public int currentIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_skill_detail;
    }

    private void openPractice(TbjqBean tbjqBean,String tag) {
        if (isQuickClick()) return;
        PreferenceUtil.put("skillDetailName", tag);
        Intent intent = new Intent(this, IconSkillPracticeActivity.class);
        // The sign sent is picked by currentIndex, which onPageSelected keeps in step with swipes.
        intent.putExtra("data", (Serializable) tbjqBean.getSignData().get(currentIndex));
        startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_notch);
        Log.e("afaaf","3");
        TbjqBean tbjqBean = (TbjqBean) getIntent().getSerializableExtra("data");
        // A missing "index" extra starts at the first page.
        currentIndex = getIntent().getIntExtra("index", 0);
        // The title is one-based: index 0 of 12 signs shows "1/12".
        tv_title.setText((currentIndex + 1) + "/" + tbjqBean.getSignData().size());
        vp_list.setPageTransformer(new ParentAwareTransformer());
        IconSkillPagerAdapter adapter = new IconSkillPagerAdapter(
                this,
                tbjqBean.getSignData(),
                tag -> {
                    openPractice(tbjqBean,tag);
                }
        );
        vp_list.setAdapter(adapter);
        // Keeps up to three pages on each side: 2 signs give a limit of 2, and 10 give 3. An empty
        // list gives 0, which ViewPager2 rejects because it accepts only values of 1 or more or
        // its default constant.
        vp_list.setOffscreenPageLimit(Math.min(tbjqBean.getSignData().size(), 3));
        // Passing false jumps straight to the starting page without a scroll animation.
        vp_list.setCurrentItem(currentIndex, false);

        vp_list.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
                tv_title.setText((position + 1) + "/" + tbjqBean.getSignData().size());
            }
        });
        setOnClickListeners(new int[]{R.id.iv_back}, v -> {
            if (isQuickClick()) return;
            finish();
        });
    }
}
