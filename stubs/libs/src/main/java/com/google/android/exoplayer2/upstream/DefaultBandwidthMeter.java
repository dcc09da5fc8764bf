// Stand-in for the bandwidth meter (2.8-era API); it measures nothing.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates bandwidth from transfers.
 */
public class DefaultBandwidthMeter implements TransferListener {
}
