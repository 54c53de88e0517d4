package com.daldazo.ameo.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every character of the trimmed text must be one of the characters of digits; any other
 * character, including a digit not listed, fails the rule. Empty text passes (RequiredRule
 * covers that).
 * Read by {@link com.daldazo.ameo.validation.core.FormValidator}; rules of all fields run by
 * ascending order, and messageResId names the string shown when this rule fails.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DigitsRule {

    /**
     * Position among all rules of the form.
     */
    int order();

    int messageResId();

    /**
     * The set of allowed characters; order and repeats don't matter. With "0123456789", "042"
     * passes and "4-2" fails.
     */
    String digits();
}
