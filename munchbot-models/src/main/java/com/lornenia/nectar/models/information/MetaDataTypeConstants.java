/*
 * Groups each metadata attribute key with its allowed values in nested classes: "type" accepts
 * time, length or currency, and "isRealTime" accepts a boolean.
 */
package com.lornenia.nectar.models.information;

public class MetaDataTypeConstants {
    static class AttributeTYPE {
        public static String KEY = "type";

        static class VALUE {
            public static final String TIME = "time";
            public static final String LENGTH = "length";
            public static final String CURRENCY = "currency";
        }
    }

    static class isRealTime{
        public static String KEY = "isRealTime";

        static class VALUE{
            public static final boolean TRUE = true;
            public static final boolean FALSE = false;
        }
    }
}
