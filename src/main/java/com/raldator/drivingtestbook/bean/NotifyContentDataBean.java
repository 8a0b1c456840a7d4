package com.raldator.drivingtestbook.bean;

import java.util.List;

/** The notification contents loaded from the remote parameter "notifyLocalJson". */
public class NotifyContentDataBean {
    private static NotifyContentDataBean instance;

    private final List<NotifyContentData> notifyContentDataList;

    private NotifyContentDataBean(List<NotifyContentData> notifyContentDataList) {
        this.notifyContentDataList = notifyContentDataList;
    }

    public static NotifyContentDataBean getInstance() {
        return instance;
    }

    public static void setInstance(List<NotifyContentData> notifyContentDataList) {
        instance = new NotifyContentDataBean(notifyContentDataList);
    }

    public List<NotifyContentData> getNotifyContentDataList() {
        return notifyContentDataList;
    }
}
