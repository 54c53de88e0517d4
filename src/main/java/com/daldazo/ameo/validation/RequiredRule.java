package com.daldazo.ameo.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view's text, trimmed, must not be empty.
 * Read by {@link com.daldazo.ameo.validation.core.FormValidator}; rules of all fields run by
 * ascending order, and messageResId names the string shown when this rule fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredRule {

    /**
     * Text made only of whitespace fails. A view that is not a TextView reads as empty, so it
     * always fails.
     */
    int order();

    int messageResId();
}
