package com.mirodor.classmate.yzyp.common;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks a camera size for a screen aspect ratio (long side over short side).
 */
@SuppressWarnings("deprecation")
public class CameraSizeHelper {

    private static final CameraSizeHelper instance = new CameraSizeHelper();

    public static CameraSizeHelper getInstance() {
        return instance;
    }

    /**
     * The size whose width/height is closest to aspect; among equally close ones the largest. Null only
     * for an empty list.
     */
    public Camera.Size findBestSize(List<Camera.Size> sizes, float aspect) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - aspect);
            if (best == null || diff < bestDiff - 0.01f
                    || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}
