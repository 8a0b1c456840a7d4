/*
 * Callback pair that the banner helper uses to report show and hide.
 */
package app.ads;

public interface BannerVisibilityListener {
    /**
     * 广告播放成功，做业务逻辑处理
     */
    void onShow();

    /**
     * 广告隐藏，做业务逻辑处理
     */
    void onHide();
}
