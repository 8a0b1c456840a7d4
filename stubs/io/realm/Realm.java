/*
 * Stands in for Realm Java's io.realm.Realm, which needs a native library that
 * does not run on the JVM. An object store kept as one JSON file (Gson) in the app's files dir and read
 * back on the next start. Queries hand out the stored objects themselves, so a change made to one inside
 * a write transaction is saved with that transaction. Only the members the app calls.
 */
package io.realm;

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

public class Realm {
    private static Context context;
    private static RealmConfiguration configuration;
    private static Realm defaultInstance;

    private final Gson gson = new Gson();
    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Stored objects by class name. */
    private final Map<String, List<Object>> tables = new LinkedHashMap<>();
    Map<String, RealmObjectSchema> schema = new LinkedHashMap<>();
    private long version;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration config) {
        configuration = config;
        defaultInstance = null;
    }

    /** One store per configuration, shared by all threads. */
    public static synchronized Realm getDefaultInstance() {
        if (context == null || configuration == null) {
            throw new IllegalStateException("Call init(Context) and setDefaultConfiguration(RealmConfiguration) before getDefaultInstance()");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm(new File(context.getFilesDir(), configuration.name));
        }
        return defaultInstance;
    }

    private Realm(File file) {
        this.file = file;
        version = configuration.schemaVersion;
        if (!file.exists()) return;
        load();
        if (version < configuration.schemaVersion && configuration.migration != null) {
            beginTransaction();
            configuration.migration.migrate(new DynamicRealm(this), version, configuration.schemaVersion);
            version = configuration.schemaVersion;
            commitTransaction();
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    /** Writes the store file. */
    public void commitTransaction() {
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

    /** One object per element of a JSON array. */
    public <E> void createAllFromJson(Class<E> clazz, String json) {
        checkInTransaction();
        if (json == null || json.isEmpty()) return;
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            copyToRealm(gson.fromJson(element, clazz));
        }
    }

    public synchronized <E> E copyToRealm(E object) {
        checkInTransaction();
        table(object.getClass().getName()).add(object);
        return object;
    }

    /** The transaction runs on a worker thread, the result on the main looper. */
    public Object executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            beginTransaction();
            try {
                transaction.execute(this);
            } catch (Throwable error) {
                cancel();
                if (onError != null) main.post(() -> onError.onError(error));
                return;
            }
            commitTransaction();
            if (onSuccess != null) main.post(onSuccess::onSuccess);
        }, "store-transaction");
        worker.start();
        return worker;
    }

    public interface Transaction {
        void execute(Realm realm);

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

    /** Through the migration's DynamicRealm.deleteAll(). */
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
            schema = gson.fromJson(root.get("schema"), new TypeToken<LinkedHashMap<String, RealmObjectSchema>>() {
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
