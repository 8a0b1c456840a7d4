// Stand-in for the maker's ad SDK banner callback (com.bfy.adlibrary.impl.BannerAdCallback).
package com.bfy.adlibrary.impl;

public interface BannerAdCallback {
    void onShow();

    void onHide();
}
