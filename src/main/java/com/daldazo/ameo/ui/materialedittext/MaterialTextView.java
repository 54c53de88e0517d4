package com.daldazo.ameo.ui.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tap-to-pick field beside the MaterialEditText inputs. Its error is TextView's own; the screens
 * call setHasFocus(false) once its picker closes, which clears its selected state.
 */
public class MaterialTextView extends TextView {

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFocus(boolean hasFocus) {
        // The selected state stands in for focus, so the field can show as active without taking
        // real focus.
        setSelected(hasFocus);
    }
}
