package com.raldator.drivingtestbook.bean.answer;

/**
 * A question as a card shows it: a plain copy of the stored TimuBean plus the answer state of the
 * card. currentAnswer is the selection, one flag per option; answerResult is the submitted selection.
 */
public class AnswerBean extends TimuBean {
    private boolean showTips;
    private boolean showParse;
    private boolean answer;
    private boolean[] currentAnswer;
    private boolean[] answerResult;

    public AnswerBean(TimuBean timu) {
        id = timu.id;
        tx = timu.tx;
        driveType = timu.driveType;
        km = timu.km;
        question = timu.question;
        pic = timu.pic;
        options = timu.options;
        answers = timu.answers;
        parse = timu.parse;
        totalNum = timu.totalNum;
        cuoTiTotalNum = timu.cuoTiTotalNum;
        currentAnswer = new boolean[options.size()];
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public boolean isShowParse() {
        return showParse;
    }

    public void setShowParse(boolean showParse) {
        this.showParse = showParse;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public boolean[] getCurrentAnswer() {
        return currentAnswer;
    }

    public boolean[] getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(boolean[] answerResult) {
        this.answerResult = answerResult;
    }
}
