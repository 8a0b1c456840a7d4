package com.raldator.drivingtestbook.bean;

/** A reward-video request from the campaign page: request id, ad type ("1" or other) and placement id. */
public class XiaoManBean {
    private String requestId;
    private String adType;
    private String pid;

    public String getRequestId() {
        return requestId;
    }

    public String getAdType() {
        return adType;
    }

    public String getPid() {
        return pid;
    }
}
