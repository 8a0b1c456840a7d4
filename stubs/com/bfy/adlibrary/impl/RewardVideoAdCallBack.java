// Stand-in for the maker's ad SDK reward video callback (com.bfy.adlibrary.impl.RewardVideoAdCallBack).
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onErrorRewardVideo(boolean isAdLoad, String message, int code, boolean isCancel);

    void onGetReward(boolean isVerify, int amount, String name, int code, String message);

    void onShowRewardVideo(boolean isSuccess);

    void onCloseRewardVideo(boolean isRewardSuccess);
}
