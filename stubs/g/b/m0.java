/*
 * Stands in for Realm Java's io.realm.Realm (g.b.m0 in this build), which needs a native library that
 * does not run on the JVM. An object store kept as one JSON file (Gson) in the app's files dir and read
 * back on the next start. Queries hand out the stored objects themselves, so a change made to one inside
 * a write transaction is saved with that transaction. Only the members the app calls.
 */
package g.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.RealmQuery;

public class m0 {
    private static Context context;
    private static u0 configuration;
    private static m0 defaultInstance;

    private final Gson gson = new Gson();
    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Stored objects by class name. */
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();
    Map<String, e1> schema = new LinkedHashMap<>();
    private long version;

    /** Realm.init(Context) */
    public static void A0(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Realm.setDefaultConfiguration(RealmConfiguration) */
    public static synchronized void D0(u0 config) {
        configuration = config;
        defaultInstance = null;
    }

    /** Realm.getDefaultInstance(): one store per configuration, shared by all threads. */
    public static synchronized m0 v0() {
        if (context == null || configuration == null) {
            throw new IllegalStateException("Call A0(Context) and D0(u0) before v0()");
        }
        if (defaultInstance == null) {
            defaultInstance = new m0(new File(context.getFilesDir(), configuration.name));
        }
        return defaultInstance;
    }

    private m0(File file) {
        this.file = file;
        version = configuration.schemaVersion;
        if (!file.exists()) return;
        load();
        if (version < configuration.schemaVersion && configuration.migration != null) {
            a();
            configuration.migration.a(new n_2(this), version, configuration.schemaVersion);
            version = configuration.schemaVersion;
            L();
        }
    }

    /** where(Class) */
    public <E> RealmQuery<E> E0(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** beginTransaction() */
    public void a() {
        writeLock.lock();
    }

    /** commitTransaction(): writes the store file. */
    public void L() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("No write transaction in progress");
        }
        try {
            save();
        } finally {
            writeLock.unlock();
        }
    }

    /** cancelTransaction(): drops the changes by reading the last committed file back. */
    private void cancel() {
        try {
            synchronized (this) {
                tables.clear();
                schema = new LinkedHashMap<>();
                if (file.exists()) load();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** createAllFromJson(Class, String): one object per element of a JSON array. */
    public <E> void h0(Class<E> clazz, String json) {
        checkInTransaction();
        if (json == null || json.isEmpty()) return;
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            f0(gson.fromJson(element, clazz));
        }
    }

    /** copyToRealm(E) */
    public synchronized <E> E f0(E object) {
        checkInTransaction();
        table(object.getClass().getName()).add(object);
        return object;
    }

    /** executeTransactionAsync: the transaction runs on a worker thread, the result on the main looper. */
    public Object s0(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            a();
            try {
                transaction.execute(this);
            } catch (Throwable error) {
                cancel();
                if (onError != null) main.post(() -> onError.onError(error));
                return;
            }
            L();
            if (onSuccess != null) main.post(onSuccess::onSuccess);
        }, "store-transaction");
        worker.start();
        return worker;
    }

    public interface Transaction {
        void execute(m0 realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The stored objects of one class (RealmQuery reads them under this object's lock). */
    public synchronized List<Object> table(String className) {
        List<Object> table = tables.get(className);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(className, table);
        }
        return table;
    }

    /** deleteAll() (through the migration's n_2.N()). */
    synchronized void deleteAll() {
        checkInTransaction();
        tables.clear();
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing the store outside a write transaction");
        }
    }

    private synchronized void load() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            version = root.get("version").getAsLong();
            schema = gson.fromJson(root.get("schema"), new TypeToken<LinkedHashMap<String, e1>>() {
            }.getType());
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("tables").entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<Object> table = table(entry.getKey());
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    table.add(gson.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private synchronized void save() {
        JsonObject root = new JsonObject();
        root.addProperty("version", version);
        root.add("schema", gson.toJsonTree(schema));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, List<Object>> entry : tables.entrySet()) {
            JsonArray array = new JsonArray();
            for (Object object : entry.getValue()) array.add(gson.toJsonTree(object));
            data.add(entry.getKey(), array);
        }
        root.add("tables", data);
        File temp = new File(file.getPath() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            gson.toJson(root, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!temp.renameTo(file)) throw new IllegalStateException("Cannot write " + file);
    }
}
