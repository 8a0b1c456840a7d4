package app.driving.core.data;

import android.content.Context;

import com.raldator.drivingtestbook.application.App;

import record.server.RecordServer;

/**
 * The user's wrong and collected questions on the record server. A call runs off the main thread; when
 * the server has taken the change, the local copy in AnswerRecordStore takes it too and onSuccess arrives
 * on the main thread.
 */
public class RemoteRecordApi {

    public interface Callback {
        void onSuccess();

        void onError(String message);
    }

    /** An answer result: a wrong answer puts the question in the wrong list, a right one takes it out. */
    public static void uploadAnswerRecord(String id, String driveType, String km, boolean correct, Callback callback) {
        Worker.run(() -> {
            server(App.getInstance()).putRecord(id, driveType, km, AnswerRecordStore.ERROR, !correct);
            AnswerRecordStore.putRecord(AnswerRecordStore.ERROR, id, driveType, km, !correct);
            return id;
        }, result -> callback.onSuccess(), callback::onError);
    }

    public static void updateCollect(String id, String driveType, String km, boolean collected, Callback callback) {
        Worker.run(() -> {
            server(App.getInstance()).putRecord(id, driveType, km, AnswerRecordStore.COLLECT, collected);
            AnswerRecordStore.putRecord(AnswerRecordStore.COLLECT, id, driveType, km, collected);
            return id;
        }, result -> callback.onSuccess(), callback::onError);
    }

    /** Replaces the local copy of the lists by what the server keeps. */
    public static void sync(Context context, Callback callback) {
        Worker.run(() -> {
            AnswerRecordStore.putRecords(server(context).getRecords());
            return context;
        }, result -> callback.onSuccess(), callback::onError);
    }

    private static RecordServer server(Context context) {
        return RecordServer.at(context.getApplicationContext().getFilesDir());
    }
}
