package com.daldazo.ameo.ui.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A tap-to-pick field drawn like MaterialEditText: the text sits over an underline, and an error
 * is written in red under the line instead of in a popup. The screen that opens a picker for it
 * marks it highlighted with setHasFocus(true) and clears that when the picker closes. Picking a
 * value (any text change) clears a shown error.
 */
public class MaterialTextView extends TextView {

    private static final int ERROR_COLOR = 0xFFE7492E;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint errorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int lineSpacing;
    private int gap;
    private int lineHeight;
    private int errorAreaHeight;
    private boolean highlighted;
    private CharSequence errorText;

    public MaterialTextView(Context context) {
        super(context);
        init();
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        lineSpacing = dp(8);
        gap = dp(2);
        lineHeight = dp(1);
        errorPaint.setColor(ERROR_COLOR);
        errorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = errorPaint.getFontMetrics();
        errorAreaHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + dp(4);
        // Room below the text for the underline and one line of error text.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + lineSpacing + gap + errorAreaHeight);
        setClickable(true);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Highlights the underline while a picker for this field is open.
     */
    public void setHasFocus(boolean hasFocus) {
        if (highlighted != hasFocus) {
            highlighted = hasFocus;
            invalidate();
        }
    }

    /**
     * Shows error under the underline, or clears it when error is null or empty.
     */
    @Override
    public void setError(CharSequence error) {
        errorText = TextUtils.isEmpty(error) ? null : error;
        invalidate();
    }

    @Override
    public CharSequence getError() {
        return errorText;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the TextView constructor too, before the fields of this class are set.
        if (errorText != null) {
            errorText = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getScrollX() + getPaddingLeft();
        int right = getScrollX() + getWidth() - getPaddingRight();
        int lineTop = getScrollY() + getHeight() - errorAreaHeight - gap;

        int lineColor;
        int thickness;
        if (errorText != null) {
            lineColor = ERROR_COLOR;
            thickness = lineHeight * 2;
        } else if (highlighted) {
            lineColor = getCurrentTextColor();
            thickness = lineHeight * 2;
        } else {
            int textColor = getCurrentTextColor();
            lineColor = Color.argb(0x66, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
            thickness = lineHeight;
        }
        linePaint.setColor(lineColor);
        canvas.drawRect(left, lineTop, right, lineTop + thickness, linePaint);

        if (errorText != null) {
            Paint.FontMetrics metrics = errorPaint.getFontMetrics();
            CharSequence shown = TextUtils.ellipsize(errorText, errorPaint,
                    right - left, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), left, lineTop + thickness + gap - metrics.ascent, errorPaint);
        }
    }
}
