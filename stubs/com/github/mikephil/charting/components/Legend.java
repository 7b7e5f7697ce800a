// Stand-in for MPAndroidChart (com.github.mikephil.charting), its 2.x API, which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.mikephil.charting.components;

/**
 * Settings of the chart's legend, a row of colour boxes with the slice labels. This app turns the
 * legend off, so the stand-in only keeps the settings and the chart draws no legend.
 */
public class Legend {

    /** Where the legend goes. */
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private boolean wordWrapEnabled = false;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /** Whether entries that do not fit go on to a next line (otherwise they are cut off). */
    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    /** Space between entries, in dp. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    /** Space between lines, in dp. */
    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }
}
