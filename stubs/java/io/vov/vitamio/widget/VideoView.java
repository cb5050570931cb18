/*
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (a player view with native decoders, not on
 * Maven Central): hands playback on to the platform android.widget.VideoView.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
