// Stand-in for MPAndroidChart (com.github.mikephil.charting), its 2.x API, which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, with the index of its x label (for a pie chart: one slice).
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
