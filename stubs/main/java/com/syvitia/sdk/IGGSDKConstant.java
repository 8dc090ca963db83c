package com.syvitia.sdk;

/**
 * Stand-in for the maker's SDK constants (not available here): only the values the game uses.
 */
public class IGGSDKConstant {
    /** Data centre a service talks to. */
    public enum IGGIDC {
        TW
    }

    /** Product family the game belongs to. */
    public enum IGGFamily {
        IGG
    }

    /** Kind of a translation result. */
    public enum IGGTranslationType {
        NORMAL
    }
}
