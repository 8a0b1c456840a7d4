package com.raldator.drivingtestbook.push;

import cn.jpush.android.service.JCommonService;

/**
 * 后台任务服务
 */
public class PushService extends JCommonService {
}
