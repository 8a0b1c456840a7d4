package com.raldator.drivingtestbook.bean.answer;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of question ids for one licence type and subject (schema: app.migration.DatabaseMigration).
 * The bank's sets have the id driveType_km_mkId; the user's wrong and collected questions are kept as the
 * sets driveType_km_error and driveType_km_collect.
 */
public class TikuBean {
    private String id;
    private String driveType;
    private String km;
    private List<String> timuIds = new ArrayList<>();

    public TikuBean() {
    }

    public TikuBean(String id, String driveType, String km) {
        this.id = id;
        this.driveType = driveType;
        this.km = km;
    }

    public String getId() {
        return id;
    }

    public List<String> getTimuIds() {
        return timuIds;
    }

    public void setTimuIds(List<String> timuIds) {
        this.timuIds = timuIds;
    }
}
