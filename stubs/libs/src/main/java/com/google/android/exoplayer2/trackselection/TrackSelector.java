// Stand-in for the track selector base class (2.8-era API); it selects nothing.
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player renders.
 */
public abstract class TrackSelector {
}
