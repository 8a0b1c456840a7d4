/*
 * Shows the web page whose address is stored in the "myUrl" preference in an AgentWeb view inside
 * ll_web, and closes at once when that preference is empty. The chrome client copies the page
 * title into the header and keeps a tips view visible until loading reaches 70 percent. The close
 * button steps back through the web history before leaving, while the finish button leaves
 * directly. The lifecycle overrides pass pause, resume and destroy on to AgentWeb.
 */
package com.raldator.drivingtestbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;

import app.dialog.AppUtils;

public class UrlActivity extends BaseActivity {
    @BindView(R.id.ll_web)
    public LinearLayout ll_web;
    /**
     * Stays null when initViews finishes early on an empty URL, so each lifecycle override checks
     * it before use.
     */
    public AgentWeb agentWeb;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    @BindView(R.id.iv_finish)
    public ImageView iv_finish;
    @BindView(R.id.tv_web_title)
    public TextView tv_web_title;
    @BindView(R.id.iv_notch)
    public ImageView iv_notch;
    @BindView(R.id.tv_tips)
    public TextView tv_tips;
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Example: progress 50 keeps the tips visible, and progress 80 hides them. Calls with
            // lower progress show them again.
            if(newProgress >= 70){
                if(tv_tips != null){
                    tv_tips.setVisibility(View.INVISIBLE);
                }
            }else{
                if(tv_tips != null){
                    tv_tips.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The null checks keep the callbacks from touching header views that are no longer
            // bound.
            if (tv_web_title != null) {
                tv_web_title.setText(title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_notch);
        String myUrl = PreferenceUtil.getString("myUrl", "");
        AppUtils.recordUserBehavior("内置浏览器",-1);
        // Leaving here means agentWeb is never built, and the lifecycle overrides then skip it.
        if (myUrl.equals("")) {
            finish();
            return;
        }
        // The builder attaches the web view to ll_web at full size and sets this chrome client and
        // an error layout for main-frame failures. It also sets strict security checks, asks
        // before opening other pages, and intercepts unknown URLs, then loads myUrl.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setMainFrameErrorView(R.layout.layout_web_error, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(myUrl);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap steps back one page while history remains, and finishes the activity
                // only on the first page.
                if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();
                } else {
                    finish();
                }
            }
        });
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This override also checks that the web lifecycle is non-null, while pause and resume
        // check only agentWeb.
        if (agentWeb != null && agentWeb.getWebLifeCycle() != null)
            agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

}
