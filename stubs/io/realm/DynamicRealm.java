/* Stands in for Realm Java's io.realm.DynamicRealm, as a migration sees the store. */
package io.realm;

public class DynamicRealm {
    private final Realm store;

    DynamicRealm(Realm store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public void deleteAll() {
        store.deleteAll();
    }
}
