package shared.app.common.ad.reward;

import com.google.gson.Gson;
import com.raldator.drivingtestbook.bean.XiaoManBean;

/** Reads a reward-video request of the campaign page: JSON {requestId, adType, pid}. */
public class XiaoManParser {

    public static XiaoManBean parse(String data) {
        return new Gson().fromJson(data, XiaoManBean.class);
    }
}
