// Stand-in for MPAndroidChart (com.github.mikephil.charting), its 2.x API, which no package registry serves.
// Written from this app's calls only, not from the library's code.
package com.github.mikephil.charting.utils;

/**
 * The chart's drawing area, handed to value formatters. This app's formatter does not read it,
 * so the stand-in carries nothing.
 */
public class ViewPortHandler {
}
