package com.garvatra.gps.status.tools.map.navigation.street.view;

/**
 * Holder pairing an index with its label. Both fields are public and mutable.
 */
public class IndexLabel {
    public int index;
    public String label;

    public IndexLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
