// Stand-in for ActiveAndroid's @Table, as ActiveAndroid is not served on Maven Central; names the
// SQLite table a Model subclass is stored in (see com/activeandroid/Cache.java).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
