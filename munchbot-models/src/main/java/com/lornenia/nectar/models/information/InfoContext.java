/*
 * Fixed set of four constants with no fields or behavior.
 */
package com.lornenia.nectar.models.information;

public enum InfoContext {
    SECTION,
    ATTRIBUTE,
    TABLE,
    NODE
}
