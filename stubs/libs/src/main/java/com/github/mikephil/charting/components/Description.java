// Stand-in for the chart library's description label (3.0.x API): only the members the app calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description label; the stand-in chart never draws it.
 */
public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
