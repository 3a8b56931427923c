/*
 * Lists the tenants, each with a lowercase name and a numeric id.
 */
package com.lornenia.munchbot.domainspecific.enums;

public enum ETenant {
        AMAZON("amazon", 0),
        SNAPDEAL("snapdeal", 2),
        FLIPKART("flipkart", 3),
        RELIANCE("reliance", 4),
        OTHER("other", 5);

        private final String value;
        /**
         * The ids skip 1, so an id cannot be taken as the constant's ordinal.
         */
        private final long id;

        ETenant(String value, long id) {
            this.value = value;
            this.id = id;
        }
        /**
         * Returns the lowercase string, for example "amazon", not the constant's name().
         */
        public String getName() {
            return value;
        }
        public long getTenantId() {
            return id;
        }
}
