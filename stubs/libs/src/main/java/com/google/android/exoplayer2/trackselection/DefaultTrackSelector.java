// Stand-in for the default track selector (2.8-era API); it selects nothing.
package com.google.android.exoplayer2.trackselection;

/**
 * The default track selector.
 */
public class DefaultTrackSelector extends TrackSelector {
}
