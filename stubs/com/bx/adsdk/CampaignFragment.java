// Stand-in for the campaign SDK's page (com.bx.adsdk.CampaignFragment). In place of the vendor's web
// page it shows one offer: watching a reward video, which it asks the host to play through
// CampaignCallback.showAd and follows through the setVideo* reports.
package com.bx.adsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CampaignFragment extends Fragment {

    public interface CallBack {
        void onSuccess(String s);

        void onFailure(String s, String s1);
    }

    private String placeId = "";
    private String adSources = "";
    private CampaignCallback callback;
    /** Id of the video request being played, null when none is. */
    private String playingRequestId;
    private TextView statusView;

    public static CampaignFragment newInstance(String appKey) {
        CampaignFragment fragment = new CampaignFragment();
        Bundle args = new Bundle();
        args.putString("appKey", appKey);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setAdSources(String adSources) {
        this.adSources = adSources;
    }

    public void setCallback(CampaignCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(requireContext());
        statusView.setText("看完视频即可领取奖励");
        Button watch = new Button(requireContext());
        watch.setText("看视频领奖励");
        watch.setOnClickListener(v -> requestVideo());
        layout.addView(statusView);
        layout.addView(watch);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onProgressChanged(100);
            callback.onReceivedTitle("赚钱");
        }
    }

    private void requestVideo() {
        if (callback == null || playingRequestId != null) return;
        playingRequestId = UUID.randomUUID().toString();
        Map<String, String> data = new HashMap<>();
        data.put("requestId", playingRequestId);
        data.put("adType", adSources.split(",")[0]);
        data.put("pid", placeId);
        callback.showAd(new JSONObject(data).toString());
    }

    /** Closing is refused while a video is being played. */
    public void backButtonClick(CallBack callBack) {
        if (playingRequestId != null) {
            callBack.onFailure(playingRequestId, "视频播放中");
        } else {
            callBack.onSuccess(placeId);
        }
    }

    public void setVideoLoad(String requestId) {
        report(requestId, "视频加载中", false);
    }

    public void setVideoExposeComplete(String requestId) {
        report(requestId, "视频播放中", false);
    }

    public void setVideoClickComplete(String requestId) {
        report(requestId, "已点击视频", false);
    }

    public void setVideoSkip(String requestId) {
        report(requestId, "视频已跳过", true);
    }

    public void setVideoClose(String requestId) {
        report(requestId, "视频已看完，奖励已领取", true);
    }

    public void setVideoError(String requestId, int code, String msg) {
        report(requestId, "视频出错（" + code + "）：" + msg, true);
    }

    private void report(String requestId, String status, boolean ended) {
        if (requestId == null || !requestId.equals(playingRequestId)) return;
        if (ended) playingRequestId = null;
        if (statusView != null) statusView.setText(status);
    }
}
