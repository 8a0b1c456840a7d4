package app.migration;

import android.util.Log;

import g.b.e1;
import g.b.g1;
import g.b.n_2;
import g.b.y0;

import java.util.Objects;

public class DatabaseMigration implements y0 {
    @Override
    public void a(n_2 realm, long oldVersion, long newVersion) {
        // schema to be edited step by step per version
        g1 schema = realm.V();
        Log.e("asdasfga","0");
        if (oldVersion == 0) {
            realm.N();

                if (schema.e("NotifyContentData") == null) {
                    Objects.requireNonNull(schema.c("NotifyContentData"))
                            .a("title", String.class)
                            .a("content", String.class)
                            .a("url",String.class);
                }
                if (schema.e("TikuBean") == null) {
                    Objects.requireNonNull(schema.c("TikuBean"))
                            .a("id", String.class)
                            .a("driveType", String.class)
                            .a("km", String.class)
                            .c("timuIds", String.class);
                }
                if (schema.e("TimuBean") == null) {
                    Objects.requireNonNull(schema.c("TimuBean"))
                            .a("id", String.class)
                            .a("tx", String.class)
                            .a("driveType", String.class)
                            .a("km", String.class)
                            .a("question", String.class)
                            .a("pic", String.class)
                            .c("options", String.class)
                            .c("answers", Boolean.class)
                            .a("parse", String.class)
                            .a("totalNum", int.class)
                            .a("cuoTiTotalNum", int.class);
                }

            oldVersion++;
        }

        if(oldVersion == 1) {
            Objects.requireNonNull(schema.e("TimuBean"))
                    .b("id");
            Objects.requireNonNull(schema.e("TikuBean"))
                    .b("id");

            oldVersion++;
        }
        Log.e("asdasfga","1");

        if(oldVersion == 2){
            if (schema.e("NotifyZfbContentData") == null) {
                Objects.requireNonNull(schema.c("NotifyZfbContentData"))
                        .a("type", String.class)
                        .a("title", String.class)
                        .a("content", String.class)
                        .a("url",String.class);
            }

            oldVersion++;
        }

        if(oldVersion == 3){
            if (schema.e("ExamBean") == null) {
                Objects.requireNonNull(schema.c("ExamBean"))
                        .a("jiazhaoType", String.class)
                        .a("kmType", String.class)
                        .a("examTime", String.class)
                        .a("examType", String.class)
                        .a("examScore",String.class);
            }
        }
    }
}
