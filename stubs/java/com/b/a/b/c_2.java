// Stand-in for universal-image-loader's DisplayImageOptions under its obfuscated name (com.b.a.b.c_2):
// the builder c_2.a hands each call on to the real DisplayImageOptions.Builder.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** DisplayImageOptions.Builder */
    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory(true) */
        public a d() {
            builder.cacheInMemory(true);
            return this;
        }

        /** cacheOnDisk(true) */
        public a e() {
            builder.cacheOnDisk(true);
            return this;
        }

        /** build() */
        public c_2 f() {
            return new c_2(builder.build());
        }
    }
}
