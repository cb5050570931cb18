package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds the recorded video to the media store, then hands it back: as the result (code 5) when the screen
 * was started for one, otherwise as the NEW_NOTICE_FLAG broadcast (type "3", path, imagePath) that the
 * parental-task detail adds as an answer item.
 */
class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private final RecorderVideoActivity activity;

    MediaScanClient(RecorderVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScanner.scanFile(activity.videoFilePath, "video/*");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.mediaScanner.disconnect();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getCallingActivity() == null) {
                    Intent intent = new Intent("NEW_NOTICE_FLAG");
                    intent.putExtra("type", "3");
                    intent.putExtra("path", activity.videoFilePath);
                    intent.putExtra("imagePath", saveThumbnail(activity.videoFilePath));
                    activity.sendBroadcast(intent);
                }
                activity.returnVideoResult();
            }
        });
    }

    /** First frame as a JPEG next to the video; null when no frame can be read. */
    private static String saveThumbnail(String videoPath) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        String path = videoPath + ".jpg";
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return path;
        } catch (IOException e) {
            return null;
        }
    }
}
