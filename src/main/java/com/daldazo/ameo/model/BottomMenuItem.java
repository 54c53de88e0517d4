package com.daldazo.ameo.model;

/**
 * One entry of the drawer menu or of the bottom menu bar: its label and its icon drawable.
 */
public class BottomMenuItem {

    private String title;
    /**
     * Title and icon are set once in the constructor; there are no setters.
     */
    private int icon;

    public BottomMenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
