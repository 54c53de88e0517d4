package com.daldazo.ameo.validation.core;

import android.view.View;

import java.lang.annotation.Annotation;

/**
 * The first rule that failed during {@link FormValidator#validate()}: the rule annotation, the
 * view it was set on, and the message read from the rule's messageResId.
 *
 * @param <T> the type of the failed rule annotation
 */
public class ValidationError<T extends Annotation> {

    private final T rule;
    private final View view;
    private final String message;

    /**
     * Package-private, so only classes in this package build errors. toString dereferences rule
     * and view, so neither may be null.
     */
    ValidationError(T rule, View view, String message) {
        this.rule = rule;
        this.view = view;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ValidationError{" +
                "rule=" + rule.annotationType().getSimpleName() +
                ", view=" + view.getClass().getSimpleName() + "#" + view.getId() +
                ", message='" + message + '\'' +
                '}';
    }
}
