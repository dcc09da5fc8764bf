// Stand-in for the default data source factory (2.8-era API); nothing is ever read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Makes data sources for local and network URIs.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
