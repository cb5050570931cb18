/*
 * Receives DownloadManager's status reports on the download thread, so implementations must hand
 * off to the UI thread before touching views.
 */
package com.brivivan.treasurynew.utils;

import com.alviro.xui.module.storage.DownloadTask;

/**
 * 下载状态回调（在下载线程上调用）
 */
public interface IDownlodStatusCallback {

    void onDownloadStatusChanged(DownloadTask task, DownloadStatus status);
}
