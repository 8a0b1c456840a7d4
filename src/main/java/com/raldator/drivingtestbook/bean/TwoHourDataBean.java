package com.raldator.drivingtestbook.bean;

/** One two-hour revision set (asset "two_hour_data"): its name and its question ids, comma-separated. */
public class TwoHourDataBean {
    private String baseid;
    private String name;

    public String getBaseid() {
        return baseid;
    }

    public String getName() {
        return name;
    }
}
