/*
 * Hosts two practice subject pages in a ViewPager, with a two-tab indicator, and keeps the
 * selected subject in the practiceKmType preference. initWith sets everything up: it builds the
 * tabs, then attaches the fragments through the controller's child fragment manager, or the
 * activity's manager when there is no controller. The stored subject picks the starting page. Each
 * later page change writes the subject back, posts event 13 through ExamController and sets
 * App.practiceChanged.
 */
package com.raldator.drivingtestbook.view.exam;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.fragment.KMFourFragment;
import com.raldator.drivingtestbook.fragment.KMOneFragment;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import common.app.core.adapter.KmPagerAdapter;
import app.base.core.ui.ExamController;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ExamPaperView extends BaseConstraintLayout {

    public FragmentManager fragmentManager;
    public ExamController controller;
    /**
     * Page order is fixed: index 0 is kmOneFragment and index 1 is kmFourFragment, matching the
     * tab titles and the km1/km4 preference values.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public KMOneFragment kmOneFragment = new KMOneFragment();
    public KMFourFragment kmFourFragment = new KMFourFragment();

    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;
    @BindView(R.id.view_tab)
    public MagicIndicator view_tab;

    public ExamPaperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 根据controller创建适配器
    public final void setupViewPager() {
        fragments.add(kmOneFragment);
        fragments.add(kmFourFragment);

        // Without a controller, the context is cast to BaseActivity and its support fragment
        // manager hosts the pages; with one, the controller's child manager is used.
        if (controller == null) {
            fragmentManager = ((BaseActivity) mContext).getSupportFragmentManager();
        } else {
            fragmentManager = controller.getChildFragmentManager();
        }
        mViewPager.setAdapter(new KmPagerAdapter(fragmentManager, fragments));
        // With only two pages, a limit of 1 keeps both fragments alive while switching between
        // them.
        mViewPager.setOffscreenPageLimit(1);

        // An empty value is replaced with km1, so a subject is always stored after setup. Only km4
        // selects page 1; any other value selects page 0.
        if (PreferenceUtil.getString("practiceKmType", "").equals("")) {
            PreferenceUtil.put("practiceKmType", "km1");
        }

        int position = PreferenceUtil.getString("practiceKmType", "").equals("km4") ? 1 : 0;
        // The start page is set before the listener below is attached, so restoring it neither
        // rewrites the preference nor posts the change event.
        mViewPager.setCurrentItem(position);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, including one caused by a tab click, stores km1 for page 0 or
                // km4 for page 1, posts event 13 and sets the global practiceChanged flag.
                PreferenceUtil.put("practiceKmType", position == 0 ? "km1" : "km4");
                ExamController.postEvent(13, null);
                App.practiceChanged = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // 初始化tab
    public final void initTabs() {
        // Binding forwards the pager's scroll and selection to the indicator, so the title colours
        // and line follow swipes.
        ViewPagerHelper.bind(view_tab, mViewPager);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at two to match the fragments list, so adding a page needs changes in both
                // places.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
                pagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_ffffff_60));
                pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
                pagerTitleView.setText(index == 0 ? "科一" : "科四");
                pagerTitleView.setTextSize(16);
                pagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                pagerTitleView.setOnClickListener(v -> {
                    onTabClicked(index, v);
                });
                return pagerTitleView;
            }

            private void onTabClicked(int index, View v) {
                // When the index differs from the current page, this triggers the pager listener,
                // so a tab click updates the preference just as a swipe does.
                mViewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In exact mode the line stays 15 dp wide under each title, whatever the text
                // width.
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(15.0F));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.white));
                return linePagerIndicator;
            }
        });
        view_tab.setNavigator(commonNavigator);
    }

    public void selectPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * The controller is stored first because setupViewPager reads it to choose the fragment
     * manager.
     */
    public void initWith(ExamController controller) {
        this.controller = controller;
        initTabs();
        setupViewPager();
    }

    @Override
    public int getLayout() {
        return R.layout.view_exam_paper;
    }
}
