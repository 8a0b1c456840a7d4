/* Stands in for Realm Java's io.realm.RealmSchema (g.b.g1 in this build): the classes the store file declares. */
package g.b;

public class g1 {
    private final m0 store;

    g1(m0 store) {
        this.store = store;
    }

    /** get(className): null when the class is not declared. */
    public e1 e(String className) {
        return store.schema.get(className);
    }

    /** create(className) */
    public e1 c(String className) {
        e1 objectSchema = new e1();
        store.schema.put(className, objectSchema);
        return objectSchema;
    }
}
