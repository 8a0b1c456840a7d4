/* Stands in for Realm Java's io.realm.RealmMigration (g.b.y0 in this build). */
package g.b;

public interface y0 {
    /** migrate(DynamicRealm, oldVersion, newVersion): run when the stored file is older than the configuration. */
    void a(n_2 realm, long oldVersion, long newVersion);
}
