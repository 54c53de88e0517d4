package com.daldazo.ameo.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A mobile number: the trimmed text, without inner spaces, must have between minLength and
 * maxLength characters.
 * Read by {@link com.daldazo.ameo.validation.core.FormValidator}; rules of all fields run by
 * ascending order, and messageResId names the string shown when this rule fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MobileLengthRule {

    int order();

    int messageResId();

    /**
     * Counted after every whitespace character is removed: "98765 43210" counts 10. Both bounds
     * are inclusive, and neither has a default.
     */
    int minLength();

    int maxLength();
}
