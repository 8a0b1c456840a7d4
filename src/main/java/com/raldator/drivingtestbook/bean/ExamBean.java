package com.raldator.drivingtestbook.bean;

/** One finished exam, as stored (schema: app.migration.DatabaseMigration). */
public class ExamBean {
    private String jiazhaoType;
    private String kmType;
    private String examTime;
    private String examType;
    private String examScore;

    public void setJiazhaoType(String jiazhaoType) {
        this.jiazhaoType = jiazhaoType;
    }

    public void setKmType(String kmType) {
        this.kmType = kmType;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setExamScore(String examScore) {
        this.examScore = examScore;
    }
}
