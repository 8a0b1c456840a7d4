package com.raldator.drivingtestbook.bean;

/** One city of the asset "city", stored at the first start. */
public class CityResult {
    private String province;
    private String city;
}
