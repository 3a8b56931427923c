/*
 * Groups attribute keys with their allowed values: a "type" attribute taking time, length or
 * currency, and an "isRealTime" flag taking true or false. The nested classes are package-private,
 * so only this package can reach them.
 */
package com.lornenia.munchbot.ingestion.models.information;

public class MetaDataTypeConstants {

    static class AttributeTYPE {
        public static String KEY = "type";

        static class VALUE {
            public static final String TIME = "time";
            public static final String LENGTH = "length";
            public static final String CURRENCY = "currency";
        }
    }

    static class isRealTime {
        public static String KEY = "isRealTime";

        static class VALUE {
            public static final boolean TRUE = true;
            public static final boolean FALSE = false;
        }
    }
}
