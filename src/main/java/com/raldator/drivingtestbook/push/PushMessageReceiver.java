package com.raldator.drivingtestbook.push;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {

}
