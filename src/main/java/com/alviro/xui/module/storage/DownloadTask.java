/*
 * Immutable pair of a source URL and the local file path it is saved to, both set once in the
 * constructor.
 */
package com.alviro.xui.module.storage;

/**
 * 一个下载任务：从 url 下载到本地文件 localPath
 */
public class DownloadTask {

    private final String url;
    private final String localPath;

    public DownloadTask(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
