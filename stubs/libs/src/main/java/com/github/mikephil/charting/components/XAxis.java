// Stand-in for the chart library's x axis (3.0.x API): only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis.
 */
public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /**
     * Where the labels go.
     */
    public enum XAxisPosition {
        BOTTOM
    }
}
