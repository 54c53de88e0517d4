package com.daldazo.ameo.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The trimmed text must be at least minLength and at most maxLength characters long, and exactly
 * length characters when length is set (0 or more).
 * Read by {@link com.daldazo.ameo.validation.core.FormValidator}; rules of all fields run by
 * ascending order, and messageResId names the string shown when this rule fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LengthRule {

    int order();

    int messageResId();

    int minLength() default 0;

    /**
     * Both bounds are inclusive and always apply. With length 6 and maxLength 5, no text can pass.
     */
    int maxLength() default Integer.MAX_VALUE;

    /**
     * The exact length required; negative (the default) means no exact length.
     */
    int length() default -1;
}
