/*
 * Uploads one file, plus optional text fields, as a multipart/form-data POST on ThreadUtil's pool
 * and reports the outcome on the main thread. The multipart header is built in memory first, then
 * the file is streamed from disk, and a closing boundary follows. The exact body length is
 * computed beforehand, so the connection can stream the body without buffering it. A 2xx reply
 * passes the response text to onUploadSucceed, any other status passes that status to
 * onUploadError, and I/O failures pass -1.
 */
package com.alviro.xui.net.uploader;

import com.alviro.xui.net.Params;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，文件放在 fileFieldName 字段，参数作为文本字段。
 * 在后台线程上传，结果在主线程回调。
 */
public class FileUploader {

    public interface OnUploaderListener {
        /**
         * Receives the raw response text decoded as UTF-8; it is not parsed.
         */
        void onUploadSucceed(String responseBody);

        /**
         * statusCode is the HTTP status for a non-2xx reply, or -1 when the file, the connection
         * or a stream fails.
         */
        void onUploadError(int statusCode, String message);
    }

    private static final String CRLF = "\r\n";

    private final String url;
    private final Params params;
    private final String filePath;
    private final String fileFieldName;

    public FileUploader(String url, Params params, String filePath, String fileFieldName) {
        this.url = url;
        this.params = params;
        this.filePath = filePath;
        this.fileFieldName = fileFieldName;
    }

    /**
     * Returns at once, and the upload runs later on a pool thread. listener is called without a
     * null check, so it must be non-null.
     */
    public void post(final OnUploaderListener listener) {
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                upload(listener);
            }
        });
    }

    private void upload(final OnUploaderListener listener) {
        HttpURLConnection conn = null;
        int status = -1;
        String body;
        try {
            File file = new File(filePath);
            // "----xui" plus 32 random hex digits, which makes it unlikely to appear inside the
            // file or a field value, where it would cut the part short.
            String boundary = "----xui" + UUID.randomUUID().toString().replace("-", "");

            StringBuilder head = new StringBuilder();
            if (params != null) {
                // Params keeps insertion order, so fields are sent in the order they were put.
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    // Each text part is a boundary line, its Content-Disposition and Content-Type
                    // headers, a blank line, the value and a line break. The value is sent as
                    // UTF-8 without escaping.
                    head.append("--").append(boundary).append(CRLF)
                            .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"').append(CRLF)
                            .append("Content-Type: text/plain; charset=UTF-8").append(CRLF)
                            .append(CRLF)
                            .append(entry.getValue()).append(CRLF);
                }
            }
            // Example: "photo.jpg" gives "image/jpeg", and a name with an unknown ending gives
            // null, which falls back to application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            // The file part's headers end with a blank line, so the raw file bytes follow directly
            // after headBytes.
            head.append("--").append(boundary).append(CRLF)
                    .append("Content-Disposition: form-data; name=\"").append(fileFieldName)
                    .append("\"; filename=\"").append(file.getName()).append('"').append(CRLF)
                    .append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType).append(CRLF)
                    .append(CRLF);
            byte[] headBytes = head.toString().getBytes("UTF-8");
            // The leading CRLF ends the file content, and the "--" after the boundary marks the
            // end of the whole body.
            byte[] tailBytes = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");

            // Opening the file before the connection makes a missing file fail as an IOException
            // before anything is sent.
            InputStream fileIn = new FileInputStream(file);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Lengths are counted in UTF-8 bytes. Example: a 180-byte head, a 1000-byte file and
            // the 47-byte tail give 1227, and the connection expects exactly that many bytes.
            conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
            try {
                OutputStream out = conn.getOutputStream();
                out.write(headBytes);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks, so the file is never held in memory all at once.
                while ((n = fileIn.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.write(tailBytes);
                out.close();
            } finally {
                // Closes the file even when writing to the connection fails.
                fileIn.close();
            }

            status = conn.getResponseCode();
            // From 400 up, the body is on the error stream, which may be null; a null stream
            // becomes an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in == null ? "" : readText(in);
        } catch (IOException e) {
            Debuger.e("文件上传失败", url, filePath, e);
            // Returns here, so the status check below runs only after a complete exchange.
            deliverError(listener, -1, "文件上传失败，请检查网络");
            return;
        } finally {
            if (conn != null) {
                // Runs on both paths after the body has been read, so the response is complete
                // before the connection is released.
                conn.disconnect();
            }
        }

        // Only 2xx counts as success. Any other status, including a 3xx the connection did not
        // follow, goes to onUploadError with that status.
        if (status >= 200 && status < 300) {
            // Copied into a final for the posted Runnable.
            final String result = body;
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadSucceed(result);
                }
            });
        } else {
            Debuger.e("文件上传失败", url, status, body);
            deliverError(listener, status, "文件上传失败（" + status + "）");
        }
    }

    private void deliverError(final OnUploaderListener listener, final int code, final String message) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onUploadError(code, message);
            }
        });
    }

    /**
     * Reads the stream to its end, decodes the bytes as UTF-8 and closes the stream even on
     * failure.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
