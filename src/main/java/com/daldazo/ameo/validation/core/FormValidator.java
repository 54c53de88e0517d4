/*
 * Turns the rule annotations on an activity's fields into a sorted list of ViewRule pairs, then
 * checks each pair's text and reports through the listener. collectRules reads the fields by
 * reflection, passes judges one rule against the text from textOf, and orderOf and messageResIdOf
 * read the order and messageResId members of whichever rule type it is. The per-view pending
 * counts live only inside one validate call, so nothing carries over between calls.
 * setValidationListener must come before validate.
 */
package com.daldazo.ameo.validation.core;

import android.app.Activity;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.daldazo.ameo.validation.DigitsRule;
import com.daldazo.ameo.validation.EmailRule;
import com.daldazo.ameo.validation.InvalidCharsRule;
import com.daldazo.ameo.validation.LengthRule;
import com.daldazo.ameo.validation.MobileLengthRule;
import com.daldazo.ameo.validation.RequiredRule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Validates the rule-annotated view fields of an activity. validate() reads the fields as they
 * are at that moment (a null field, such as a view of a flow that was not bound, is skipped), runs
 * every rule of every field in ascending order, and stops at the first failure, which goes to
 * {@link ValidationListener#onViewValidationFailed}. A view whose rules have all passed is reported
 * to {@link ValidationListener#onViewValidationSucceeded}; when no rule fails,
 * {@link ValidationListener#onValidationSucceeded} is called last.
 */
public class FormValidator {

    /**
     * Implemented by the screen that owns the form; all three callbacks run synchronously inside
     * validate.
     */
    public interface ValidationListener {

        void onValidationSucceeded();

        void onViewValidationFailed(View view, ValidationError<?> error);

        void onViewValidationSucceeded(View view);
    }

    private final Activity activity;
    private ValidationListener validationListener;

    public FormValidator(Activity activity) {
        this.activity = activity;
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.validationListener = validationListener;
    }

    /**
     * Throws IllegalStateException without a listener. Example: view A has a RequiredRule of order
     * 1 and a LengthRule of order 3, and view B has a RequiredRule of order 2. The run order is
     * A-required, B-required, A-length, and pending starts as A=2, B=1. B is reported after the
     * second step, then A after the third, and then the whole form.
     */
    public void validate() {
        if (validationListener == null) {
            throw new IllegalStateException("No ValidationListener set");
        }

        // Rules are collected again on each call, so views bound after construction are still
        // picked up.
        List<ViewRule> rules = collectRules();
        // Rules still to run for each view, so a view is reported once all of its rules passed.
        Map<View, Integer> pending = new IdentityHashMap<>();
        // Counts are keyed by view identity, so two annotated fields that hold the same view share
        // one count.
        for (ViewRule viewRule : rules) {
            Integer count = pending.get(viewRule.view);
            pending.put(viewRule.view, count == null ? 1 : count + 1);
        }

        for (ViewRule viewRule : rules) {
            // A view that is not a TextView is checked as empty text.
            if (!passes(viewRule.rule, textOf(viewRule.view))) {
                String message = activity.getString(messageResIdOf(viewRule.rule));
                validationListener.onViewValidationFailed(viewRule.view,
                        new ValidationError<>(viewRule.rule, viewRule.view, message));
                // No later rule runs, and views already reported as succeeded stay reported.
                return;
            }
            // The count reaches 0 only at the view's last rule in sorted order.
            int left = pending.get(viewRule.view) - 1;
            pending.put(viewRule.view, left);
            if (left == 0) {
                validationListener.onViewValidationSucceeded(viewRule.view);
            }
        }
        validationListener.onValidationSucceeded();
    }

    /**
     * Every rule on every non-null view field declared by the activity, sorted by order. The sort
     * is stable, so equal orders keep the fields' declaration order.
     */
    private List<ViewRule> collectRules() {
        List<ViewRule> rules = new ArrayList<>();
        // getDeclaredFields returns only the activity class's own fields, so fields inherited from
        // a superclass are never validated.
        for (Field field : activity.getClass().getDeclaredFields()) {
            List<Annotation> fieldRules = new ArrayList<>();
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (isRule(annotation)) {
                    fieldRules.add(annotation);
                }
            }
            if (fieldRules.isEmpty()) {
                continue;
            }
            Object value = readField(field);
            // Also skips fields whose value is not a View.
            if (!(value instanceof View)) {
                continue;
            }
            for (Annotation rule : fieldRules) {
                rules.add(new ViewRule((View) value, rule));
            }
        }
        Collections.sort(rules, new Comparator<ViewRule>() {
            @Override
            public int compare(ViewRule lhs, ViewRule rhs) {
                int l = orderOf(lhs.rule);
                int r = orderOf(rhs.rule);
                // Comparing instead of subtracting keeps extreme order values from overflowing.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
        return rules;
    }

    private Object readField(Field field) {
        try {
            // Makes private fields readable; an IllegalAccessException is rethrown as unchecked.
            field.setAccessible(true);
            return field.get(activity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + field.getName(), e);
        }
    }

    /**
     * Other annotations on a field are ignored. A new rule type has to be added here and in
     * passes, orderOf and messageResIdOf.
     */
    private static boolean isRule(Annotation annotation) {
        return annotation instanceof RequiredRule
                || annotation instanceof LengthRule
                || annotation instanceof MobileLengthRule
                || annotation instanceof EmailRule
                || annotation instanceof DigitsRule
                || annotation instanceof InvalidCharsRule;
    }

    /**
     * The text a rule checks: a text view's text.
     */
    private static String textOf(View view) {
        // A TextView with null text counts as empty.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString();
        }
        return "";
    }

    private static boolean passes(Annotation rule, String text) {
        // Every rule except InvalidCharsRule checks the trimmed text.
        String trimmed = text.trim();
        if (rule instanceof RequiredRule) {
            return !trimmed.isEmpty();
        }
        if (rule instanceof LengthRule) {
            LengthRule lengthRule = (LengthRule) rule;
            int length = trimmed.length();
            // With length 10, "  12345  " trims to 5 characters and fails before minLength or
            // maxLength are checked.
            if (lengthRule.length() >= 0 && length != lengthRule.length()) {
                return false;
            }
            return length >= lengthRule.minLength() && length <= lengthRule.maxLength();
        }
        if (rule instanceof MobileLengthRule) {
            MobileLengthRule mobileRule = (MobileLengthRule) rule;
            // Removes all whitespace, so "98 765 43210" counts as 10 characters.
            int length = trimmed.replaceAll("\\s", "").length();
            return length >= mobileRule.minLength() && length <= mobileRule.maxLength();
        }
        if (rule instanceof EmailRule) {
            return trimmed.length() >= ((EmailRule) rule).minLength()
                    && Patterns.EMAIL_ADDRESS.matcher(trimmed).matches();
        }
        if (rule instanceof DigitsRule) {
            String digits = ((DigitsRule) rule).digits();
            // An empty string skips the loop and passes.
            for (int i = 0; i < trimmed.length(); i++) {
                if (digits.indexOf(trimmed.charAt(i)) < 0) {
                    return false;
                }
            }
            return true;
        }
        if (rule instanceof InvalidCharsRule) {
            String chars = ((InvalidCharsRule) rule).chars();
            // Checks the untrimmed text, so a listed space character fails even at the ends.
            for (int i = 0; i < text.length(); i++) {
                if (chars.indexOf(text.charAt(i)) >= 0) {
                    return false;
                }
            }
            return true;
        }
        // Only reached for an annotation that isRule did not accept.
        throw new IllegalArgumentException("Not a rule: " + rule);
    }

    private static int orderOf(Annotation rule) {
        if (rule instanceof RequiredRule) return ((RequiredRule) rule).order();
        if (rule instanceof LengthRule) return ((LengthRule) rule).order();
        if (rule instanceof MobileLengthRule) return ((MobileLengthRule) rule).order();
        if (rule instanceof EmailRule) return ((EmailRule) rule).order();
        if (rule instanceof DigitsRule) return ((DigitsRule) rule).order();
        if (rule instanceof InvalidCharsRule) return ((InvalidCharsRule) rule).order();
        throw new IllegalArgumentException("Not a rule: " + rule);
    }

    private static int messageResIdOf(Annotation rule) {
        if (rule instanceof RequiredRule) return ((RequiredRule) rule).messageResId();
        if (rule instanceof LengthRule) return ((LengthRule) rule).messageResId();
        if (rule instanceof MobileLengthRule) return ((MobileLengthRule) rule).messageResId();
        if (rule instanceof EmailRule) return ((EmailRule) rule).messageResId();
        if (rule instanceof DigitsRule) return ((DigitsRule) rule).messageResId();
        if (rule instanceof InvalidCharsRule) return ((InvalidCharsRule) rule).messageResId();
        throw new IllegalArgumentException("Not a rule: " + rule);
    }

    /**
     * One rule bound to the view it checks.
     */
    private static class ViewRule {
        final View view;
        final Annotation rule;

        /**
         * Both fields are final and set once by collectRules.
         */
        ViewRule(View view, Annotation rule) {
            this.view = view;
            this.rule = rule;
        }
    }
}
