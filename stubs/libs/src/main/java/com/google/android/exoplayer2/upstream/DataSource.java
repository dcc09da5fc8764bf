// Stand-in for the data source interface (2.8-era API); only the types the app names.
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {

    /**
     * Makes data sources.
     */
    interface Factory {
    }
}
