/*
 * Checks the server for a newer release and, if the user agrees, downloads it and hands it to the
 * package installer. checkUpdateInfo posts to the check URL; on code 1000 it marks the check done
 * in App, reads a Version and compares its versionCode with the installed one. download shows a
 * progress dialog, runs fetch on a pool thread, then returns to the main thread to dismiss the
 * dialog and either install the file or delete it. The cancelled flag is the only state shared
 * between the dialog's button on the main thread and the read loop in fetch.
 */
package com.mirodor.classmate.yzyp.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.api.BriviVanActions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向 CHECK_UPDATE_URL 询问最新版本，与本机 versionCode 比较；
 * 有新版本时询问是否下载 APK_URL 到 APK_SAVE_FILE_PATH，下载完交给安装程序。
 * 手动检查（isManual）时没有新版本或出错也会提示。
 */
public class UpdateManager {

    /** 服务器上的最新版本 */
    static class Version {
        /**
         * Filled by Gson from the reply's data, so these field names must match the server's keys.
         */
        int versionCode;
        String versionName;
        String content;
    }

    /**
     * AlertDialog and ProgressDialog need a window, so this must be an Activity for the dialogs to
     * show.
     */
    private final Context context;
    /**
     * True when the user asked for the check: failures and "already newest" are then toasted,
     * while an automatic check stays silent unless it finds an update.
     */
    private final boolean isManual;
    private ProgressDialog progressDialog;
    /**
     * Set by the cancel button on the main thread and read by the download thread; volatile makes
     * the change visible to the loop.
     */
    private volatile boolean cancelled;

    public UpdateManager(Context context, boolean isManual) {
        this.context = context;
        this.isManual = isManual;
    }

    public void checkUpdateInfo() {
        // Asynchronous: this returns at once, and the result arrives through the callback.
        JSONAsynHttpClient.create().post(BriviVanActions.CHECK_UPDATE_URL, new Params(),
                new JSONAsynHttpClient.IJSONRequestCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (isManual) {
                            ToastUtil.showShort("检查更新失败：" + errorMessage);
                        }
                    }

                    @Override
                    public void onReceive(JSON json) {
                        // Any code other than 1000 goes through onError, so a manual check shows
                        // the server's message and an automatic one shows nothing.
                        if (json.getCode() != 1000) {
                            onError(json.getCode(), json.getMsg());
                            return;
                        }
                        // Set only after a successful reply; a failed check never reaches this
                        // line.
                        App.setCheckedUpdate(true);
                        Version newest = JSONUtil.gson.fromJson(json.getData(), Version.class);
                        // Strictly greater: a server versionCode of 12 against an installed 12
                        // counts as up to date.
                        if (newest.versionCode > currentVersionCode()) {
                            showNoticeDialog(newest);
                        } else if (isManual) {
                            ToastUtil.showShort("当前已是最新版本");
                        }
                    }
                });
    }

    /**
     * Returns 0 if the package can't be found, which makes any server versionCode above 0 look
     * newer.
     */
    private int currentVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showNoticeDialog(Version newest) {
        // The negative button has a null listener, so declining only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + newest.versionName)
                .setMessage(newest.content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download() {
        // Reset before each download; otherwise a cancel from an earlier attempt would stop this
        // one at once.
        cancelled = false;
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Back and outside taps can't close it, so the cancel button is the only way out; the tap
        // closes the dialog at once, and the thread sees the flag at its next read.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled = true;
            }
        });
        progressDialog.show();

        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // A fixed path, so each download overwrites the file left by the one before.
                final File apk = new File(BriviVanActions.APK_SAVE_FILE_PATH);
                try {
                    fetch(apk);
                } catch (IOException e) {
                    // The partial file is removed so it isn't left behind after a failed download.
                    apk.delete();
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.showShort("下载失败");
                        }
                    });
                    return;
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Checked again here because a cancel makes fetch return normally with a
                        // partial file; that file is deleted instead of installed.
                        if (cancelled) {
                            apk.delete();
                        } else {
                            install(apk);
                        }
                    }
                });
            }
        });
    }

    /** 下载到 apk，进度显示在对话框上；取消时提前结束 */
    private void fetch(File apk) throws IOException {
        // The result of mkdirs is ignored; if the folder can't be made, FileOutputStream throws
        // and the download fails.
        apk.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(BriviVanActions.APK_URL).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; the download still runs, but the
            // progress bar never moves.
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int count = 0;
                int n;
                // The flag is checked before each read, so a cancel takes effect within one 8 KB
                // block.
                while (!cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    count += n;
                    if (total > 0) {
                        // count * 100L widens to long so large files don't overflow int: 3000000
                        // of 12000000 bytes gives 25. Each block read posts one update to the main
                        // thread.
                        final int percent = (int) (count * 100L / total);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
