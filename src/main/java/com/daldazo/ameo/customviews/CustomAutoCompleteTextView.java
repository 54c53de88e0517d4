/*
 * An auto-complete text field that shows a clear icon on its right while it holds text and empties
 * itself when a touch is released over that icon. The icon is sized once during construction. A
 * text watcher re-runs updateClearIcon after every text change, and a touch listener tests the
 * release position against the icon's capped width.
 */
package com.daldazo.ameo.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.daldazo.ameo.R;

public class CustomAutoCompleteTextView extends AutoCompleteTextView
{
    Context context;
    /**
     * As a field initializer, this runs after the superclass constructor but before
     * initClearButton is called in each constructor body.
     */
    private Drawable clearIcon=getResources().getDrawable(R.drawable.ic_edit_72);
    public CustomAutoCompleteTextView(Context context) {

        super(context);
        this.context=context;
        initClearButton();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initClearButton();
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs,
                                      int defStyle) {

        super(context, attrs, defStyle);
        initClearButton();
    }

    private void initClearButton() {

        // Caps each side at 35 pixels; a 72 by 72 icon is drawn at 35 by 35, and the touch test
        // uses that capped width.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() > 35 ? 35 : clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight() > 35 ? 35 : clearIcon.getIntrinsicHeight());
        updateClearIcon();

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                CustomAutoCompleteTextView et = CustomAutoCompleteTextView.this;

                // Only a finger release while the icon is showing is handled.
                if (et.getCompoundDrawables()[2] == null ||event.getAction() != MotionEvent.ACTION_UP) return false;

                // A release over the right-hand icon, as wide as its capped bounds, clears the text
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getBounds().width()){
                    // With a width of 300 and right padding of 10, releases past x = 255 clear the
                    // text.
                    et.setText("");
                    updateClearIcon();
                }
                // Returning false passes the event on to the view's own touch handling as well.
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Swaps only the right-hand slot of the compound drawables, so icons set on the other three
     * sides are kept.
     */
    void updateClearIcon(){
        if (getText().toString().equals("")){
            // Empty text hides the right icon, keeping the other three.
            setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],null,getCompoundDrawables()[3]);
        }
        else {
            setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],clearIcon,getCompoundDrawables()[3]);
        }

    }

}
