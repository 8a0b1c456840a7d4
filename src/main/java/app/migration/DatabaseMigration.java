/*
 * Upgrades the Realm schema one version at a time: each block handles one starting version and
 * increments oldVersion so the next block runs in the same call. From version 0 all four blocks
 * run in order; from version 2 only the last two do. Version 0 wipes all data before creating the
 * question bank, question and notice classes. Later steps add primary keys and two more classes.
 */
package app.migration;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.Objects;

public class DatabaseMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // schema to be edited step by step per version
        RealmSchema schema = realm.getSchema();
        Log.e("asdasfga","0");
        if (oldVersion == 0) {
            // Deletes every object, so a database starting at version 0 reaches step 1 with no
            // rows whose duplicate ids could block the primary keys.
            realm.deleteAll();

                // Each create is guarded, so an existing class of that name is kept as it is
                // rather than recreated.
                if (schema.get("NotifyContentData") == null) {
                    Objects.requireNonNull(schema.create("NotifyContentData"))
                            .addField("title", String.class)
                            .addField("content", String.class)
                            .addField("url",String.class);
                }
                if (schema.get("TikuBean") == null) {
                    Objects.requireNonNull(schema.create("TikuBean"))
                            .addField("id", String.class)
                            .addField("driveType", String.class)
                            .addField("km", String.class)
                            .addRealmListField("timuIds", String.class);
                }
                if (schema.get("TimuBean") == null) {
                    Objects.requireNonNull(schema.create("TimuBean"))
                            .addField("id", String.class)
                            .addField("tx", String.class)
                            .addField("driveType", String.class)
                            .addField("km", String.class)
                            .addField("question", String.class)
                            .addField("pic", String.class)
                            .addRealmListField("options", String.class)
                            .addRealmListField("answers", Boolean.class)
                            .addField("parse", String.class)
                            .addField("totalNum", int.class)
                            .addField("cuoTiTotalNum", int.class);
                }

            oldVersion++;
        }

        if(oldVersion == 1) {
            // requireNonNull throws NullPointerException if either class is missing from the
            // schema at this step.
            Objects.requireNonNull(schema.get("TimuBean"))
                    .addPrimaryKey("id");
            Objects.requireNonNull(schema.get("TikuBean"))
                    .addPrimaryKey("id");

            oldVersion++;
        }
        Log.e("asdasfga","1");

        if(oldVersion == 2){
            if (schema.get("NotifyZfbContentData") == null) {
                Objects.requireNonNull(schema.create("NotifyZfbContentData"))
                        .addField("type", String.class)
                        .addField("title", String.class)
                        .addField("content", String.class)
                        .addField("url",String.class);
            }

            oldVersion++;
        }

        // The last step leaves oldVersion unchanged, since no later block reads it.
        if(oldVersion == 3){
            if (schema.get("ExamBean") == null) {
                Objects.requireNonNull(schema.create("ExamBean"))
                        .addField("jiazhaoType", String.class)
                        .addField("kmType", String.class)
                        .addField("examTime", String.class)
                        .addField("examType", String.class)
                        .addField("examScore",String.class);
            }
        }
    }
}
