// Stand-in for universal-image-loader's ImageLoaderConfiguration under its obfuscated name (com.b.a.b.e_2):
// e_2.a(context) is ImageLoaderConfiguration.createDefault(context).
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class e_2 {

    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** createDefault(context) */
    public static e_2 a(Context context) {
        return new e_2(ImageLoaderConfiguration.createDefault(context));
    }
}
