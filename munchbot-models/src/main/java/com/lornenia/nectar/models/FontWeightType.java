/*
 * Lists text styles; BOLDITALICS marks text that is both bold and italic.
 */
package com.lornenia.nectar.models;

public enum FontWeightType {
    BOLD,
    ITALIC,
    UNDERLINE,
    BOLDITALICS,
    REGULAR
}
