/* Stands in for Realm Java's io.realm.RealmSchema: the classes the store file declares. */
package io.realm;

public class RealmSchema {
    private final Realm store;

    RealmSchema(Realm store) {
        this.store = store;
    }

    /** Null when the class is not declared. */
    public RealmObjectSchema get(String className) {
        return store.schema.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        store.schema.put(className, objectSchema);
        return objectSchema;
    }
}
