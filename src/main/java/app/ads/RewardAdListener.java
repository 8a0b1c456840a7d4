/*
 * Callback pair for the start and end of a rewarded video.
 */
package app.ads;

public interface RewardAdListener {
    /**
     * 激励视频开始展示时回调
     */
    void onRewardCompleted();

    /**
     * 获得奖励或不展示广告时回调
     */
    void onRewardFailed();
}
