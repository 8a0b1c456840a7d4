package com.raldator.drivingtestbook.bean;

/** One entry of the special-practice strip: mode id, name and icon address. */
public class ExamZxlxBean {
    private String mkId;
    private String mkName;
    private String mkUrl;

    public String getMkId() {
        return mkId;
    }

    public void setMkId(String mkId) {
        this.mkId = mkId;
    }

    public String getMkName() {
        return mkName;
    }

    public void setMkName(String mkName) {
        this.mkName = mkName;
    }

    public String getMkUrl() {
        return mkUrl;
    }

    public void setMkUrl(String mkUrl) {
        this.mkUrl = mkUrl;
    }
}
