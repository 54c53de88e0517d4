// Stand-in for ActiveAndroid's @Column, as ActiveAndroid is not served on Maven Central; marks a
// Model field stored in the named SQLite column (see com/activeandroid/Cache.java).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Required here, unlike ActiveAndroid's empty default.
     */
    String name();
}
