/*
 * Shows the only-watch home page. initView picks one of two headers from App's onlyWatch flag and
 * adds a press effect to the eight content cards. Clicks are filtered by
 * ExamController.isFastClick and then routed. Seven cards open EveryDayImageContentActivity with
 * an image resource, a title and a text string. The sixth card opens EveryDayLongActivity with
 * width and height extras. The remaining buttons finish the host, open OnlyAboutActivity or go to
 * SplashActivity.
 */
package com.raldator.drivingtestbook.only_watch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.EveryDayImageContentActivity;
import com.raldator.drivingtestbook.EveryDayLongActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.application.App;

import app.base.core.ui.ExamController;

@SuppressLint("NonConstantResourceId")
public class OnlyWatchFragment extends ExamController {
    @BindView(R.id.cl_top)
    public ConstraintLayout cl_top;

    @BindView(R.id.cl_top_two)
    public ConstraintLayout cl_top_two;

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @BindView(R.id.cl_function_one)
    public ConstraintLayout cl_function_one;
    @BindView(R.id.cl_function_two)
    public ConstraintLayout cl_function_two;
    @BindView(R.id.cl_function_three)
    public ConstraintLayout cl_function_three;
    @BindView(R.id.cl_function_four)
    public ConstraintLayout cl_function_four;
    @BindView(R.id.cl_function_five)
    public ConstraintLayout cl_function_five;
    @BindView(R.id.cl_function_six)
    public ConstraintLayout cl_function_six;
    @BindView(R.id.cl_function_seven)
    public ConstraintLayout cl_function_seven;
    @BindView(R.id.cl_function_eight)
    public ConstraintLayout cl_function_eight;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_only_watch;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        adaptNotch(iv_screen);
        // Exactly one header is visible: cl_top in only-watch mode, cl_top_two otherwise.
        if (App.peekInstance().onlyWatch) {
            cl_top.setVisibility(View.VISIBLE);
            cl_top_two.setVisibility(View.GONE);
        } else {
            cl_top_two.setVisibility(View.VISIBLE);
            cl_top.setVisibility(View.GONE);
        }
        // Each of the eight cards also appears in the @OnClick list below.
        addPressEffect(cl_function_one);
        addPressEffect(cl_function_two);
        addPressEffect(cl_function_three);
        addPressEffect(cl_function_four);
        addPressEffect(cl_function_five);
        addPressEffect(cl_function_six);
        addPressEffect(cl_function_seven);
        addPressEffect(cl_function_eight);
    }


    /**
     * Sends the three values as int extras named width, height and src. The sixth card passes
     * 1125, 6780 and its image resource.
     */
    public final void openLongActivity(int width, int height, int src) {
        Intent intent = new Intent(requireContext(), EveryDayLongActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("src", src);
        startActivity(intent);
    }


    /**
     * The extra keys src, title and text are what EveryDayImageContentActivity receives; the title
     * is passed as a literal and the text comes from a string resource.
     */
    public final void openImageDetail(int src, String title, String text){
        Intent intent = new Intent(requireContext(), EveryDayImageContentActivity.class);
        intent.putExtra("src", src);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        startActivity(intent);
    }



    @OnClick({R.id.cl_function_one,R.id.cl_function_two,R.id.cl_function_three,R.id.cl_function_four,R.id.cl_function_five,R.id.cl_function_six,R.id.cl_function_seven,R.id.cl_function_eight,
    R.id.tv_connect,R.id.tv_base,R.id.iv_back})
    public void onViewClicked(View view) {
        // Drops the click before any navigation when isFastClick reports a repeat.
        if (ExamController.isFastClick()) return;

        switch (view.getId()){
            case R.id.iv_back:
                requireActivity().finish();
                break;
            case R.id.tv_base:
                startActivity(new Intent(requireContext(), OnlyAboutActivity.class));
                break;
            // Finishing the host after opening SplashActivity means back navigation does not
            // return to this page.
            case R.id.tv_connect:
                startActivity(new Intent(requireContext(), SplashActivity.class));
                requireActivity().finish();
                break;
            case R.id.cl_function_one:
                openImageDetail(R.mipmap.adv_three_fragment_detail_item1, "印度申奥被拒？理由十分尴尬！", getResources().getString(R.string.three_fragment_detail_item1));
                break;
            case R.id.cl_function_two: // 2.chinese accent
                openImageDetail(R.mipmap.adv_three_fragment_detail_item2, "这几个北方方言你听得懂吗？", getResources().getString(R.string.three_fragment_detail_item2));
                break;
            case R.id.cl_function_three: //3.BBC纪录片
                openImageDetail(R.mipmap.adv_three_fragment_detail_item3, "BBC纪录片颠覆你的认知", getResources().getString(R.string.three_fragment_detail_item3));
                break;
            case R.id.cl_function_four: // 4.专家谈房产税
                openImageDetail(R.mipmap.adv_three_fragment_detail_item4, "专家谈房产税，深度解读！", getResources().getString(R.string.three_fragment_detail_item4));
                break;
            case R.id.cl_function_five: // 5.漠河之旅
                openImageDetail(R.mipmap.adv_three_fragment_detail_item5, "漠河之旅：圆梦中国北极！", getResources().getString(R.string.three_fragment_detail_item5));
                break;
            // Unlike the other seven cards, this one opens the long-image screen with fixed
            // dimensions instead of a titled detail page.
            case R.id.cl_function_six:
                openLongActivity(1125, 6780, R.mipmap.adv_three_fragment_detail_item6);
                break;
            case R.id.cl_function_seven: // 7.历史上被严重丑化的8大名人
                openImageDetail(R.mipmap.adv_three_fragment_detail_item7, "历史上被严重丑化的8大名人", getResources().getString(R.string.three_fragment_detail_item7));
                break;
            case R.id.cl_function_eight: // 8.地理趣味故事
                openImageDetail(R.mipmap.adv_three_fragment_detail_item8, "地理趣味故事", getResources().getString(R.string.three_fragment_detail_item8));
                break;
        }
    }
}
