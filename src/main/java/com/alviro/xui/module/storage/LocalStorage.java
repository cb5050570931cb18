/*
 * File storage in an app-named folder at the external storage root, split into a data folder for
 * key-value blobs and a cache folder for downloaded or written files. Keys and URLs become file
 * names through XUIUtil.md5Encode, so any string maps to a fixed name inside its folder. The
 * key-value calls run synchronously and report failures only to the log. Downloads run on
 * ThreadUtil's pool, write to a per-thread temporary file and rename it into place, and every
 * listener callback is posted to the main thread.
 */
package com.alviro.xui.module.storage;

import android.graphics.Bitmap;
import android.os.Environment;

import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.XUIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 本地存储：外部存储下 /&lt;appRootDirName&gt;/ 目录，data/ 存键值数据，cache/ 存缓存文件。
 * 不需要 Context。
 */
public class LocalStorage {

    /**
     * Every method here is invoked through ThreadUtil.runOnMainThread, never on the download
     * thread.
     */
    public interface WriteListener {
        /**
         * @param progress  进度百分比（总长度未知时为 -1）
         * @param writeSize 已写入字节数
         * @param total     总长度（未知时为 -1）
         */
        void onWriteProgress(int progress, long writeSize, long total);

        void onWriteFinish(String filePath);

        /**
         * code is the HTTP status for a non-2xx reply, and -1 when connecting, reading or writing
         * fails.
         */
        void onWriteError(int code, String msg);
    }

    private static final String DEFAULT_ROOT_DIR_NAME = "LocalStorage";
    private static final String CACHE_SUFFIX = ".cach";

    private static final LocalStorage instance = new LocalStorage();

    /**
     * volatile so that a name set on one thread is seen by downloads running on pool threads.
     * Paths are rebuilt from this name on every call, so changing it moves all later reads and
     * writes to the new folder.
     */
    private volatile String appRootDirName = DEFAULT_ROOT_DIR_NAME;

    private LocalStorage() {
    }

    public static LocalStorage getInstance() {
        return instance;
    }

    public void setAppRootDirName(String appRootDirName) {
        this.appRootDirName = appRootDirName;
    }

    private String getRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appRootDirName + "/";
    }

    public String getCacheRoot() {
        return getRoot() + "cache/";
    }

    private String getDataRoot() {
        return getRoot() + "data/";
    }

    private File dataFile(String key) {
        return new File(getDataRoot() + XUIUtil.md5Encode(key));
    }

    // ---------------- 键值数据 ----------------

    /** @return 保存的数据，没有时为 null */
    public byte[] getData(String key) {
        // A missing file and a directory at that path both give null.
        File file = dataFile(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The array is sized from the file length and then filled in a loop, because one
                // read may return fewer bytes than asked for.
                byte[] data = new byte[(int) file.length()];
                int offset = 0;
                int n;
                while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
                    offset += n;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Debuger.e("读取数据失败", key, e);
            return null;
        }
    }

    public void putData(String key, byte[] data) {
        File file = dataFile(key);
        // Creates the data folder on the first write. The result is not checked, and a failure
        // shows up as the IOException caught below.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // FileOutputStream truncates the file, so this replaces any earlier value for the
                // key.
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Debuger.e("保存数据失败", key, e);
        }
    }

    public void removeData(String key) {
        // Deleting a key that was never stored does nothing, and the boolean result is ignored.
        dataFile(key).delete();
    }

    // ---------------- 缓存文件 ----------------

    /**
     * @return url（或本地路径）对应的已缓存文件路径，没有时为 null
     */
    public String getCachePath(String url) {
        // Matches only files written by putCache(String, WriteListener), which end in .cach; files
        // from putCacheBySuffix have another ending and are not found here.
        File file = new File(getCacheRoot() + XUIUtil.md5Encode(url) + CACHE_SUFFIX);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * 把图片写入缓存目录
     *
     * @return 文件路径，失败时为 null
     */
    public String putCache(Bitmap bitmap, String fileName) {
        // fileName is used as given, not hashed, so saving under the same name again overwrites
        // the earlier image.
        File file = new File(getCacheRoot() + fileName);
        file.getParentFile().mkdirs();
        // Example: "Photo.PNG" is lower-cased, ends with ".png" and is saved as PNG, while "a.jpg"
        // or any other name is saved as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 affects JPEG only; PNG is lossless and ignores it.
                bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Debuger.e("保存图片缓存失败", fileName, e);
            return null;
        }
    }

    /**
     * 异步下载 url 到缓存（文件名 md5(url).cach），回调在主线程；已缓存时直接完成。
     */
    public void putCache(String url, WriteListener listener) {
        download(url, new File(getCacheRoot() + XUIUtil.md5Encode(url) + CACHE_SUFFIX), listener);
    }

    /**
     * 异步下载 url 到缓存，文件名 md5(url) 加上指定后缀（如 ".pdf" 或 "pdf"）。
     */
    public void putCacheBySuffix(String url, String suffix, WriteListener listener) {
        // Example: "pdf" and ".pdf" both give the ending ".pdf".
        String ext = suffix.startsWith(".") ? suffix : "." + suffix;
        download(url, new File(getCacheRoot() + XUIUtil.md5Encode(url) + ext), listener);
    }

    private void download(final String url, final File target, final WriteListener listener) {
        // An existing target counts as done without checking its contents, so a file that is
        // already cached is never downloaded again.
        if (target.isFile()) {
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWriteFinish(target.getAbsolutePath());
                    }
                });
            }
            return;
        }
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The thread id in the name stops two pool threads that download the same URL from
                // writing into one temporary file.
                File temp = new File(target.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
                try {
                    target.getParentFile().mkdirs();
                    // A string without "://" is treated as a local file path and read through a
                    // file URL, so local files are copied into the cache the same way as remote
                    // ones.
                    URL source = url.contains("://") ? new URL(url) : new File(url).toURI().toURL();
                    URLConnection conn = source.openConnection();
                    conn.setConnectTimeout(15 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    // Only HTTP connections have a status to check; file URLs go straight to
                    // reading.
                    if (conn instanceof HttpURLConnection) {
                        int status = ((HttpURLConnection) conn).getResponseCode();
                        if (status < 200 || status >= 300) {
                            ((HttpURLConnection) conn).disconnect();
                            // Returns before the temporary file is created, so there is nothing to
                            // delete.
                            postError(listener, status, "下载失败（" + status + "）");
                            return;
                        }
                    }
                    // -1 when the length is unknown, which makes progress -1 below.
                    final long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    long written = 0;
                    // Starts at -2, a value progress never takes, so the first chunk always
                    // triggers a callback.
                    int lastProgress = -2;
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            // Example: with a total of 20000 and full 8192-byte reads, progress
                            // goes 40, 81, 100. With an unknown total it stays at -1, so only the
                            // first chunk is reported.
                            int progress = total > 0 ? (int) (written * 100 / total) : -1;
                            // Posting only when the percentage changes keeps the main thread from
                            // getting one callback per buffer.
                            if (listener != null && progress != lastProgress) {
                                lastProgress = progress;
                                // Copied into finals because the posted Runnable reads them later,
                                // after written has moved on.
                                final int p = progress;
                                final long w = written;
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onWriteProgress(p, w, total);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A failed rename still counts as success when the target file exists by then,
                    // as when another download of the same URL finished first.
                    if (!temp.renameTo(target) && !target.isFile()) {
                        throw new IOException("无法保存文件 " + target);
                    }
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWriteFinish(target.getAbsolutePath());
                            }
                        });
                    }
                } catch (IOException e) {
                    // Removes any partial temporary file. The target was never written, so the
                    // next call downloads again.
                    temp.delete();
                    Debuger.e("下载失败", url, e);
                    postError(listener, -1, "下载失败，请检查网络");
                }
            }
        });
    }

    /**
     * Like the other callbacks, an error is skipped for a null listener and otherwise posted to
     * the main thread.
     */
    private void postError(final WriteListener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onWriteError(code, msg);
            }
        });
    }
}
