// Stand-in for ExoPlayer 2 (2.9-2.11 API): not served, and RTMP playback needs a native library. Only the members the app calls; it decodes and draws nothing.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Makes data sources that read RTMP streams. The real reader is a native library, so here it only
 * marks the media as RTMP.
 */
public final class RtmpDataSourceFactory implements DataSource.Factory {

    public RtmpDataSourceFactory() {
    }
}
