package app.driving.core.data;

import android.content.Context;

import com.google.gson.Gson;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.bean.answer.TikuBean;
import com.raldator.drivingtestbook.bean.answer.TimuBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The local store of the question bank and of this user's records: per question the number of answers
 * and of wrong answers (TimuBean), and the local copy of the wrong and collected questions that
 * RemoteRecordApi keeps on the record server (TikuBean sets driveType_km_error and driveType_km_collect).
 */
public class AnswerRecordStore {
    static final String ERROR = "error";
    static final String COLLECT = "collect";

    public interface Callback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Brings the bundled bank (assets "timu" and "tiku") into the store: new questions and sets are added,
     * known ones take the bundled content and keep this user's counts.
     */
    public static void syncLocal(Context context, Callback callback) {
        Context app = context.getApplicationContext();
        Worker.run(() -> {
            TimuBean[] questions = readAsset(app, "timu", TimuBean[].class);
            TikuBean[] sets = readAsset(app, "tiku", TikuBean[].class);
            Realm store = Realm.getDefaultInstance();
            store.beginTransaction();
            try {
                for (TimuBean question : questions) {
                    RealmResults<TimuBean> found = store.where(TimuBean.class).equalTo("id", question.getId()).findAll();
                    if (found.isEmpty()) {
                        store.copyToRealm(question);
                        continue;
                    }
                    TimuBean stored = found.get(0);
                    stored.setTx(question.getTx());
                    stored.setDriveType(question.getDriveType());
                    stored.setKm(question.getKm());
                    stored.setQuestion(question.getQuestion());
                    stored.setPic(question.getPic());
                    stored.setOptions(question.getOptions());
                    stored.setAnswers(question.getAnswers());
                    stored.setParse(question.getParse());
                }
                for (TikuBean set : sets) {
                    RealmResults<TikuBean> found = store.where(TikuBean.class).equalTo("id", set.getId()).findAll();
                    if (found.isEmpty()) {
                        store.copyToRealm(set);
                    } else {
                        found.get(0).setTimuIds(set.getTimuIds());
                    }
                }
            } finally {
                store.commitTransaction();
            }
            return questions.length;
        }, result -> callback.onSuccess(), callback::onError);
    }

    public static boolean isCollected(String id, String driveType, String km) {
        return getSet(setId(driveType, km, COLLECT)).contains(id);
    }

    /** Whether the question is in the wrong-question list of the licence type and subject. */
    public static boolean isErrorRecorded(String id, String driveType, String km) {
        return getSet(setId(driveType, km, ERROR)).contains(id);
    }

    /** Counts one answer to the question, and one wrong answer when it was wrong. */
    public static void saveAnswer(String id, boolean correct) {
        Realm store = Realm.getDefaultInstance();
        store.beginTransaction();
        try {
            for (TimuBean question : store.where(TimuBean.class).equalTo("id", id).findAll()) {
                question.setTotalNum(question.getTotalNum() + 1);
                if (!correct) question.setCuoTiTotalNum(question.getCuoTiTotalNum() + 1);
            }
        } finally {
            store.commitTransaction();
        }
    }

    /** Whether the submitted selection is exactly the set of right options. */
    public static boolean isAnswerRight(AnswerBean bean) {
        boolean[] chosen = bean.getAnswerResult();
        List<Boolean> answers = bean.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            if (chosen[i] != answers.get(i)) return false;
        }
        return true;
    }

    static String setId(String driveType, String km, String name) {
        return driveType + "_" + km + "_" + name;
    }

    /** The question ids of a stored set, empty when there is none. */
    static List<String> getSet(String id) {
        RealmResults<TikuBean> found = Realm.getDefaultInstance().where(TikuBean.class).equalTo("id", id).findAll();
        return found.isEmpty() ? new ArrayList<>() : new ArrayList<>(found.get(0).getTimuIds());
    }

    /** Adds the id to, or removes it from, the local copy of a record list. */
    static void putRecord(String name, String id, String driveType, String km, boolean present) {
        Realm store = Realm.getDefaultInstance();
        store.beginTransaction();
        try {
            List<String> ids = storedSet(store, setId(driveType, km, name), driveType, km).getTimuIds();
            ids.remove(id);
            if (present) ids.add(id);
        } finally {
            store.commitTransaction();
        }
    }

    /** Replaces the local copy of the record lists by the server's (keys driveType_km_name). */
    static void putRecords(Map<String, List<String>> records) {
        Realm store = Realm.getDefaultInstance();
        store.beginTransaction();
        try {
            for (Map.Entry<String, List<String>> record : records.entrySet()) {
                String[] parts = record.getKey().split("_", 3);
                storedSet(store, record.getKey(), parts[0], parts[1]).setTimuIds(new ArrayList<>(record.getValue()));
            }
        } finally {
            store.commitTransaction();
        }
    }

    private static TikuBean storedSet(Realm store, String id, String driveType, String km) {
        RealmResults<TikuBean> found = store.where(TikuBean.class).equalTo("id", id).findAll();
        return found.isEmpty() ? store.copyToRealm(new TikuBean(id, driveType, km)) : found.get(0);
    }

    private static <T> T readAsset(Context context, String name, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }
}
