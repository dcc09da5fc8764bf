// Stand-in for the chart library's y axis (3.0.x API).
package com.github.mikephil.charting.components;

/**
 * A vertical axis; the chart has a left and a right one.
 */
public class YAxis extends AxisBase {
}
