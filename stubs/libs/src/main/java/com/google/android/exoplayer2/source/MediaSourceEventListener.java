// Stand-in for the media source event listener (2.8-era API); no events are sent.
package com.google.android.exoplayer2.source;

/**
 * Listens to media source events.
 */
public interface MediaSourceEventListener {
}
