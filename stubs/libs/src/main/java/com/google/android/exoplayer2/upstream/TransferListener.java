// Stand-in for the data transfer listener (2.8-era API); no callbacks are made.
package com.google.android.exoplayer2.upstream;

/**
 * Listens to data transfers.
 */
public interface TransferListener {
}
