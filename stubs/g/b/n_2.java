/* Stands in for Realm Java's io.realm.DynamicRealm (g.b.n_2 in this build), as a migration sees the store. */
package g.b;

public class n_2 {
    private final m0 store;

    n_2(m0 store) {
        this.store = store;
    }

    /** getSchema() */
    public g1 V() {
        return new g1(store);
    }

    /** deleteAll() */
    public void N() {
        store.deleteAll();
    }
}
