package com.raldator.drivingtestbook.bean;

/** One home banner: bannerType "url" (pathId is a page address) or "tiku" (pathId is a mode id). */
public class HomeBanner {
    private String bannerType;
    private String pathId;

    public String getBannerType() {
        return bannerType;
    }

    public String getPathId() {
        return pathId;
    }
}
