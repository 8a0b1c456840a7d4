/* Stands in for Realm Java's io.realm.RealmConfiguration and its Builder (g.b.u0, u0.a in this build). */
package g.b;

public class u0 {
    final String name = "default.realm";
    final long schemaVersion;
    final y0 migration;

    u0(long schemaVersion, y0 migration) {
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class a {
        private long schemaVersion;
        private y0 migration;

        /** schemaVersion(long) */
        public a d(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** migration(RealmMigration) */
        public a c(y0 migration) {
            this.migration = migration;
            return this;
        }

        /** build() */
        public u0 a() {
            return new u0(schemaVersion, migration);
        }
    }
}
