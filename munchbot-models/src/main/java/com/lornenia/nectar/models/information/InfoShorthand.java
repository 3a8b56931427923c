/*
 * An annotation with an optional name and an isIgnored flag, readable through reflection at
 * runtime.
 */
package com.lornenia.nectar.models.information;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InfoShorthand {
    String name() default "";
    boolean isIgnored() default false;
}
