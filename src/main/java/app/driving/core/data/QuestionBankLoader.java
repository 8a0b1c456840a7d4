package app.driving.core.data;

import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.bean.answer.TimuBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.realm.Realm;

/**
 * Reads questions from the store as cards. The loading runs off the main thread; onLoaded and then
 * onSuccess arrive on the main thread, or onError when the load fails or finds nothing (only the
 * collected list reports an empty result as a success).
 */
public class QuestionBankLoader {

    public interface Callback {
        void onLoaded(ArrayList<AnswerBean> list);

        void onSuccess();

        void onError(String message);
    }

    /** The whole bank of the licence type and subject. */
    public static void loadQuestions(String driveType, String km, Callback callback) {
        load(callback, false, () -> bank(driveType, km, question -> true));
    }

    /** The given questions, in the given order. */
    public static void loadQuestions(String[] ids, Callback callback) {
        load(callback, false, () -> byIds(Arrays.asList(ids)));
    }

    public static void loadErrorTopics(String driveType, String km, Callback callback) {
        loadSet(driveType, km, AnswerRecordStore.ERROR, false, callback);
    }

    public static void loadCollectedQuestions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, AnswerRecordStore.COLLECT, true, callback);
    }

    /** 考点速记 / 精选500题 */
    public static void loadMode9Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "9", false, callback);
    }

    /** 内部资料 */
    public static void loadMode10Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "10", false, callback);
    }

    /** 难题攻克 */
    public static void loadMode11Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "11", false, callback);
    }

    /** 必考重点 */
    public static void loadMode13Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "13", false, callback);
    }

    /** 易错题 */
    public static void loadMode16Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "16", false, callback);
    }

    /** 文字题: the questions without a picture. */
    public static void loadMode18Questions(String driveType, String km, Callback callback) {
        load(callback, false, () -> bank(driveType, km, question -> isEmpty(question.getPic())));
    }

    /** 图片题: the questions with a picture. */
    public static void loadMode19Questions(String driveType, String km, Callback callback) {
        load(callback, false, () -> bank(driveType, km, question -> !isEmpty(question.getPic())));
    }

    /** 夺命题 */
    public static void loadMode20Questions(String driveType, String km, Callback callback) {
        loadSet(driveType, km, "20", false, callback);
    }

    /** The questions of one type ("danxuan", "panduan", "duoxuan"). */
    public static void loadQuestionsByType(String driveType, String tx, String km, Callback callback) {
        load(callback, false, () -> bank(driveType, km, question -> tx.equals(question.getTx())));
    }

    /** The questions of one type that were never answered. */
    public static void loadUntrackedQuestionsByType(String driveType, String tx, String km, Callback callback) {
        load(callback, false, () -> bank(driveType, km,
                question -> tx.equals(question.getTx()) && question.getTotalNum() == 0));
    }

    private static void loadSet(String driveType, String km, String name, boolean emptyIsResult, Callback callback) {
        load(callback, emptyIsResult, () -> byIds(AnswerRecordStore.getSet(AnswerRecordStore.setId(driveType, km, name))));
    }

    private static void load(Callback callback, boolean emptyIsResult, Worker.Work<ArrayList<AnswerBean>> work) {
        Worker.run(work, list -> {
            if (list.isEmpty() && !emptyIsResult) {
                callback.onError("没有题目");
                return;
            }
            callback.onLoaded(list);
            callback.onSuccess();
        }, callback::onError);
    }

    private static ArrayList<AnswerBean> bank(String driveType, String km, Predicate<TimuBean> filter) {
        ArrayList<AnswerBean> cards = new ArrayList<>();
        for (TimuBean question : Realm.getDefaultInstance().where(TimuBean.class).equalTo("driveType", driveType).equalTo("km", km).findAll()) {
            if (filter.test(question)) cards.add(new AnswerBean(question));
        }
        return cards;
    }

    private static ArrayList<AnswerBean> byIds(List<String> ids) {
        Map<String, TimuBean> found = new LinkedHashMap<>();
        for (TimuBean question : Realm.getDefaultInstance().where(TimuBean.class).in("id", ids.toArray(new String[0])).findAll()) {
            found.put(question.getId(), question);
        }
        ArrayList<AnswerBean> cards = new ArrayList<>();
        for (String id : ids) {
            if (found.containsKey(id)) cards.add(new AnswerBean(found.get(id)));
        }
        return cards;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
