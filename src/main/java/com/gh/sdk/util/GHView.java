/*
 * Kept at runtime so reflection can read it while the app runs; the empty onClick default leaves
 * the view without any click listener.
 */
package com.gh.sdk.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field for ViewFinder; onClick names the target method (taking a View) to call on
 * click.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GHView {
    String onClick() default "";
}
