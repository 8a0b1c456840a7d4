// Stand-in for the maker's SDK enums (com.raldator.zh.bafenyilib.util.Enum).
package com.raldator.zh.bafenyilib.util;

public class Enum {

    /** Pages that BFYMethod.openUrl opens. */
    public enum UrlType {
        UrlTypeUserAgreement,
        UrlTypePrivacy
    }

    /** Answer of BFYMethod.getUpdateType: no newer version, or a newer version to install. */
    public enum ShowUpdateType {
        ShowUpdateTypeNone,
        ShowUpdateTypeNormal
    }
}
