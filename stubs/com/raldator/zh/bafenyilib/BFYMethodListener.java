// Stand-in for the maker's SDK callback interfaces (com.raldator.zh.bafenyilib.BFYMethodListener).
package com.raldator.zh.bafenyilib;

import com.raldator.zh.bafenyilib.util.Enum;

public interface BFYMethodListener {

    /** Answer of BFYMethod.getTenseCity. */
    interface ITenseCityCallback {
        void onShowResult(boolean isFilter, boolean variantTime, String variantPage, String city);
    }

    /** Answer of BFYMethod.getUpdateType. */
    interface IUpdateTypeCallback {
        void onResult(Enum.ShowUpdateType showUpdateType);
    }
}
