/*
 * Immutable status and percentage pair passed to IDownlodStatusCallback. DownloadManager sends
 * DOWNLOADING with 0 to 100, FINISHED with 100 and FAILED with 0.
 */
package com.brivivan.treasurynew.utils;

/**
 * 下载状态：2 下载中（progress 为百分比），3 完成，4 失败
 */
public class DownloadStatus {

    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;

    private final int status;
    private final int progress;

    public DownloadStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
