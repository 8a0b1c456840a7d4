package com.raldator.drivingtestbook.bean;

import java.util.ArrayList;
import java.util.List;

/** The home screen's module layout per licence type and subject (asset "home_ui"). */
public class HomeUiBean {
    private static HomeUiBean instance;

    private List<HomeJZBean> jiazhao = new ArrayList<>();

    public static HomeUiBean getInstance() {
        return instance;
    }

    public static void setInstance(HomeUiBean homeUiBean) {
        instance = homeUiBean;
    }

    public List<HomeJZBean> getJiazhao() {
        return jiazhao;
    }

    /** One licence type ("xc", "hc", "kc"). */
    public static class HomeJZBean {
        private String type;
        private List<HomeKMBean> km = new ArrayList<>();

        public String getType() {
            return type;
        }

        public List<HomeKMBean> getKm() {
            return km;
        }

        /** One subject ("km1", "km4") and its module entries. */
        public static class HomeKMBean {
            private String kmType;
            private List<MKBarBean> mkBar = new ArrayList<>();

            public String getKmType() {
                return kmType;
            }

            public List<MKBarBean> getMkBar() {
                return mkBar;
            }

            /** One module entry: its id (the mode TopicActivity opens, or "mnks", "14", "17", "threeDay") and name. */
            public static class MKBarBean {
                private String mkId;
                private String mkName;

                public String getMkId() {
                    return mkId;
                }

                public void setMkId(String mkId) {
                    this.mkId = mkId;
                }

                public String getMkName() {
                    return mkName;
                }
            }
        }
    }
}
