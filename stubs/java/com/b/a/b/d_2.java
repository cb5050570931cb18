// Stand-in for universal-image-loader's ImageLoader under its obfuscated name (com.b.a.b.d_2):
// each call is handed on to the real com.nostra13.universalimageloader.core.ImageLoader.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class d_2 {

    private static final d_2 instance = new d_2();

    private d_2() {
    }

    /** getInstance() */
    public static d_2 a() {
        return instance;
    }

    /** isInited() */
    public boolean b() {
        return ImageLoader.getInstance().isInited();
    }

    /** init(configuration) */
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** displayImage(uri, imageView, options) */
    public void a(String uri, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }

    /** loadImage(uri, options, listener) */
    public void a(String uri, c_2 options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, options.options, listener);
    }
}
