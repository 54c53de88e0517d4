/*
 * Callbacks for drawer and bottom menu taps, given item positions.
 */
package com.daldazo.ameo.ui;

import android.view.View;

public interface NavigationClickListener {
    void onHamburgerItemClick(View view, int position);
    void onBottomItemClick(View view, int position);
}
