/* Stands in for Realm Java's io.realm.RealmObjectSchema (g.b.e1 in this build): one class's fields and key. */
package g.b;

import java.util.LinkedHashMap;
import java.util.Map;

public class e1 {
    /** field name -> type name ("List<String>" for a list field) */
    final Map<String, String> fields = new LinkedHashMap<>();
    String primaryKey;

    /** addField(name, type) */
    public e1 a(String name, Class<?> type) {
        fields.put(name, type.getSimpleName());
        return this;
    }

    /** addRealmListField(name, elementType) */
    public e1 c(String name, Class<?> elementType) {
        fields.put(name, "List<" + elementType.getSimpleName() + ">");
        return this;
    }

    /** addPrimaryKey(name) */
    public e1 b(String name) {
        primaryKey = name;
        return this;
    }
}
