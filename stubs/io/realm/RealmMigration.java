/* Stands in for Realm Java's io.realm.RealmMigration. */
package io.realm;

public interface RealmMigration {
    /** Run when the stored file is older than the configuration. */
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
