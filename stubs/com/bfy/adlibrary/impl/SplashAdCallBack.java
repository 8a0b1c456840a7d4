// Stand-in for the maker's ad SDK splash callback (com.bfy.adlibrary.impl.SplashAdCallBack).
package com.bfy.adlibrary.impl;

public interface SplashAdCallBack {
    void skipNextPager();

    void OnError(boolean isLoad, String message, int code);

    void OnClick();

    void OnShow(boolean isLoad);
}
