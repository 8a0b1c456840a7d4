package com.raldator.drivingtestbook.bean;

/** One local notification's content (schema: app.migration.DatabaseMigration). */
public class NotifyContentData {
    private String title;
    private String content;
    private String url;
    private String type;
    private String go;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getGo() {
        return go;
    }
}
