package com.raldator.drivingtestbook.bean.answer;

import java.util.List;

/**
 * One question of the bank, as stored (schema: app.migration.DatabaseMigration). tx is "danxuan",
 * "panduan" or "duoxuan"; answers holds one flag per option, true for a right option; pic is the
 * path of the picture under assets, "" for none. totalNum and cuoTiTotalNum count this user's
 * answers and wrong answers.
 */
public class TimuBean {
    protected String id;
    protected String tx;
    protected String driveType;
    protected String km;
    protected String question;
    protected String pic;
    protected List<String> options;
    protected List<Boolean> answers;
    protected String parse;
    protected int totalNum;
    protected int cuoTiTotalNum;

    public String getId() {
        return id;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getDriveType() {
        return driveType;
    }

    public void setDriveType(String driveType) {
        this.driveType = driveType;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<Boolean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Boolean> answers) {
        this.answers = answers;
    }

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCuoTiTotalNum() {
        return cuoTiTotalNum;
    }

    public void setCuoTiTotalNum(int cuoTiTotalNum) {
        this.cuoTiTotalNum = cuoTiTotalNum;
    }
}
