/*
 * Picks which practice module id to recommend, based on the licence type and subject saved in
 * preferences under "driveType" and "practiceKmType". getCurrentKmBean resolves those two saved
 * values against the HomeUiBean singleton. getRecommendMkId builds a candidate list from four
 * fixed ids plus that subject's bars. On the first call for a source it returns a remotely
 * configured position; after that it rotates through the list, saving the last returned id in
 * preferences. Every failure returns the string "error", never null.
 */
package app.home.recommend;

import android.util.Log;

import com.raldator.drivingtestbook.bean.HomeUiBean;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendUtil {

    /**
     * Returns null if the singleton is missing, if no licence entry's type equals driveType, or if
     * no subject's kmType equals practiceKmType. With duplicate types, the first match wins.
     */
    public static HomeUiBean.HomeJZBean.HomeKMBean getCurrentKmBean() {

        if (HomeUiBean.getInstance() == null) {
            return null;
        }
        List<HomeUiBean.HomeJZBean.HomeKMBean> kmBeans = null;
        int indexP = 0;
        String driveType = PreferenceUtil.getString("driveType", "");
        String practiceKmType = PreferenceUtil.getString("practiceKmType", "");


        for (HomeUiBean.HomeJZBean homeJZBean : HomeUiBean.getInstance().getJiazhao()) {
            if (homeJZBean.getType().equals(driveType)) {
                // indexP counts the loop iterations, so this fetches the same element as
                // homeJZBean.
                kmBeans = HomeUiBean.getInstance().getJiazhao().get(indexP).getKm();
                break;
            }
            indexP++;
        }

        if (kmBeans != null) {
            for (HomeUiBean.HomeJZBean.HomeKMBean kmBean : kmBeans) {
                if (kmBean.getKmType().equals(practiceKmType)) {
                    return kmBean;
                }
            }
        }
        return null;
    }

    /**
     * fromHome selects separate first-call and dialog-position keys for each entry point, but both
     * share the rotation key "homeRecommondLastShowMkId". nowMkId is excluded so the module
     * already open is not recommended.
     */
    public static String getRecommendMkId(boolean fromHome, String nowMkId) {

        String firstKey = fromHome ? "firstLogin" : "firstLogin2";
        String showDialogKey = fromHome ? "homeRecommondDialog" : "tapRecommondDialog";
        boolean isFirstLogin = PreferenceUtil.getBoolean(firstKey, true);

        HomeUiBean.HomeJZBean.HomeKMBean homeKMBean = getCurrentKmBean();

        if (homeKMBean == null) {
            return "error";
        }

        // Two inserts at index 0 followed by two appends give the order "14", "mnks", "15", "13".
        // The subject's own bars come after these, minus any "threeDay" entry.
        List<HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean> mkBars = new ArrayList<>();
        HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mockExamBar = new HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean();
        mockExamBar.setMkId("mnks");
        mkBars.add(0, mockExamBar);

        HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean iconSkillBar = new HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean();
        iconSkillBar.setMkId("14");
        mkBars.add(0, iconSkillBar);

        HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean selected500Bar = new HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean();
        selected500Bar.setMkId("15");
        mkBars.add(selected500Bar);

        HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mustExamBar = new HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean();
        mustExamBar.setMkId("13");
        mkBars.add(mustExamBar);

        for (HomeUiBean.HomeJZBean.HomeKMBean.MKBarBean mkBar : homeKMBean.getMkBar()) {
            if (mkBar.getMkId().equals("threeDay")) {
                continue;
            }
            mkBars.add(mkBar);
        }

        // The flag is cleared before the config is read, so even an "error" result here sends the
        // next call down the rotation path.
        if (isFirstLogin) {
            PreferenceUtil.put(firstKey, false);
            // 1-based position of the entry to recommend on first launch
            int showPos = Integer.parseInt(BFYConfig.getOtherParamsForKey(showDialogKey, "1"));
            // Integer.parseInt throws NumberFormatException on a non-numeric config value. A
            // config value of "3" gives index 2, which is "15".
            if (showPos <= 0) {
                return "error";
            }

            if (mkBars.size() < showPos) {
                return "error";
            }
            if (mkBars.size() >= showPos) {
                String mkId = mkBars.get(showPos - 1).getMkId();
                return mkId;
            }
        } else {
            String driveType = PreferenceUtil.getString("driveType", "");
            String practiceKmType = PreferenceUtil.getString("practiceKmType", "");
            String homeRecommondLastShowMkId = PreferenceUtil.getString("homeRecommondLastShowMkId", "");

            if (!homeRecommondLastShowMkId.isEmpty()) {
                // If the saved id is no longer in the list, nowIndex stays 0 and the search
                // restarts at the head. If the saved id was the last element, nowIndex equals the
                // size and wraps to 0.
                int nowIndex = 0;
                for (int i = 0; i < mkBars.size(); i++) {
                    if (mkBars.get(i).getMkId().equals(homeRecommondLastShowMkId)) {
                        nowIndex = i + 1;
                        break;
                    }
                }
                if (nowIndex == mkBars.size()) {
                    nowIndex = 0;
                }

                // Walk the list cyclically, starting after the last shown entry
                for (int i = nowIndex; i < mkBars.size() + nowIndex; i++) {
                    int tempIndex = i;
                    if (i >= mkBars.size()) {
                        tempIndex = i - mkBars.size();
                    }
                    String mkID = mkBars.get(tempIndex).getMkId();

                    Log.e("asfsafasf", mkID + "=mkID");
                    Log.e("asfsafasf", nowMkId + "=nowMkId");

                    // "17", "xiaoman" and nowMkId are never returned. If every entry is skipped,
                    // the method falls through to "error".
                    if (mkID.equals("17") || mkID.equals("xiaoman") || mkID.equals(nowMkId)) {
                        continue;
                    }

                    PreferenceUtil.put("homeRecommondLastShowMkId", mkID);
                    return mkID;

                }
                return "error";
            } else {
                // With nothing saved, the first eligible entry is chosen: "14", or "mnks" when
                // nowMkId is "14".
                for (int i = 0; i < mkBars.size(); i++) {
                    String mkID = mkBars.get(i).getMkId();
                    if (mkID.equals("17") || mkID.equals("xiaoman") || mkID.equals(nowMkId)) {
                        continue;
                    }
                    PreferenceUtil.put("homeRecommondLastShowMkId", mkID);
                    return mkID;
                }
            }

        }

        return "error";
    }

}
