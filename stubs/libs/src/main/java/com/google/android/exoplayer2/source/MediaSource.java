// Stand-in for the media source interface (2.8-era API), with a stand-in getter for the URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * The media a player is prepared with.
 */
public interface MediaSource {

    /**
     * Stand-in getter: the media URI.
     */
    Uri getUri();
}
