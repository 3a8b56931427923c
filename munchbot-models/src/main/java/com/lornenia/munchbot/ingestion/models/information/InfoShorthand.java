/*
 * Runtime-retained annotation carrying an alternative name and an ignore flag, readable through
 * reflection.
 */
package com.lornenia.munchbot.ingestion.models.information;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InfoShorthand {
    String name() default "";
    boolean isIgnored() default false;
}
