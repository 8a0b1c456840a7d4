/*
 * Stands in for the record server that RemoteRecordApi reaches over the network: it runs in the app's
 * process and keeps the user's question lists (wrong, collected) per licence type and subject in a JSON
 * file (Gson), so what a screen uploads is what it reads back, also after a restart.
 */
package record.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class RecordServer {
    private static RecordServer instance;

    private final Gson gson = new Gson();
    private final File file;
    /** "driveType_km_list" -> question ids */
    private Map<String, LinkedHashSet<String>> lists = new LinkedHashMap<>();

    private RecordServer(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            lists = gson.fromJson(in, new TypeToken<LinkedHashMap<String, LinkedHashSet<String>>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /** The server whose data lives in the given directory. */
    public static synchronized RecordServer at(File dir) {
        File file = new File(dir, "record_server.json");
        if (instance == null || !instance.file.equals(file)) instance = new RecordServer(file);
        return instance;
    }

    /** Puts the question in, or takes it out of, one list of the licence type and subject. */
    public synchronized void putRecord(String id, String driveType, String km, String list, boolean present) {
        String key = driveType + "_" + km + "_" + list;
        LinkedHashSet<String> ids = lists.get(key);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            lists.put(key, ids);
        }
        ids.remove(id);
        if (present) ids.add(id);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(lists, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /** Every list, keyed "driveType_km_list". */
    public synchronized Map<String, List<String>> getRecords() {
        Map<String, List<String>> records = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashSet<String>> entry : lists.entrySet()) {
            records.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return records;
    }
}
