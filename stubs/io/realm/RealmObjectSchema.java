/* Stands in for Realm Java's io.realm.RealmObjectSchema: one class's fields and key. */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    /** field name -> type name ("List<String>" for a list field) */
    final Map<String, String> fields = new LinkedHashMap<>();
    String primaryKey;

    public RealmObjectSchema addField(String name, Class<?> type) {
        fields.put(name, type.getSimpleName());
        return this;
    }

    public RealmObjectSchema addRealmListField(String name, Class<?> elementType) {
        fields.put(name, "List<" + elementType.getSimpleName() + ">");
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String name) {
        primaryKey = name;
        return this;
    }
}
