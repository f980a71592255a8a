package com.garvatra.gps.status.tools.map.navigation.street.view;

/**
 * Holder pairing an icon's drawable resource id with its label. Both fields are public and
 * mutable.
 */
public class IndexLabel {
    public int icon;
    public String label;

    public IndexLabel(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
