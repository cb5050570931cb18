/*
 * Process-wide downloader built on a two-thread pool, so at most two files transfer at once while
 * later tasks wait in the queue. addTask wraps the url and path in a DownloadTask, and a worker
 * streams the body into path + ".tmp", renaming it onto the target only after the whole body has
 * been read. Without that rename step, a partially written file could appear at the target path.
 * The callback runs on the worker thread: it gets DOWNLOADING with a percentage each time the
 * value changes, then exactly one FINISHED with 100 or one FAILED with 0.
 */
package com.brivivan.treasurynew.utils;

import com.alviro.xui.module.storage.DownloadTask;
import com.alviro.xui.util.Debuger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：在后台线程把 url 写到本地路径（先写临时文件，完成后改名），
 * 进度与结果通过 IDownlodStatusCallback 在下载线程上报告。
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /**
     * The pool is never shut down; its threads are shared by every caller.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addTask(String url, String localPath, final IDownlodStatusCallback callback) {
        final DownloadTask task = new DownloadTask(url, localPath);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(task.getLocalPath());
                File temp = new File(task.getLocalPath() + ".tmp");
                try {
                    // Creates the parent directories first so the FileOutputStream can open the
                    // temp file.
                    target.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                    // Waits at most 15 s to connect and at most 60 s on any single read; a timeout
                    // throws an IOException and takes the FAILED path.
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    // Any status other than 200, redirects included, is treated as a failure.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // -1 when the server sends no length; progress then stays 0 until FINISHED.
                    long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long written = 0;
                        int last = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            // For example, 8192 of 200000 bytes gives 819200 / 200000 = 4. Because
                            // only changed values are reported, a known length gives at most 101
                            // DOWNLOADING calls.
                            int progress = total > 0 ? (int) (written * 100 / total) : 0;
                            if (progress != last) {
                                last = progress;
                                callback.onDownloadStatusChanged(task,
                                        new DownloadStatus(DownloadStatus.STATUS_DOWNLOADING, progress));
                            }
                        }
                    } finally {
                        // Runs on read and write errors as well, so the streams and connection are
                        // released before the catch deletes the temp file.
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // A failed rename is turned into an IOException, so the caller sees FAILED
                    // rather than FINISHED.
                    if (!temp.renameTo(target)) {
                        throw new IOException("无法保存 " + target);
                    }
                    callback.onDownloadStatusChanged(task, new DownloadStatus(DownloadStatus.STATUS_FINISHED, 100));
                } catch (IOException e) {
                    // Removes any partial temp file, leaving the target path absent after a
                    // failure.
                    temp.delete();
                    Debuger.e("下载失败", task.getUrl(), e);
                    callback.onDownloadStatusChanged(task, new DownloadStatus(DownloadStatus.STATUS_FAILED, 0));
                }
            }
        });
    }
}
