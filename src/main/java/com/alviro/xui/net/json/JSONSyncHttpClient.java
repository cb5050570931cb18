/*
 * Blocking form-POST client that returns the server's JSON envelope. post encodes Params as a
 * URL-encoded UTF-8 body and sends it with a fixed length. It reads the reply from the input or
 * error stream depending on the status, always disconnects, and then parses the text into JSON
 * with JSONUtil.gson. An I/O failure becomes an HttpRequestException with code -1. A reply that
 * cannot be parsed becomes one with the HTTP status when that status is not 2xx, and -1 otherwise.
 */
package com.alviro.xui.net.json;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 JSON 请求：表单 POST（UTF-8），在调用线程上阻塞，不要在主线程调用。
 */
public class JSONSyncHttpClient {

    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;

    public static JSONSyncHttpClient create() {
        return new JSONSyncHttpClient();
    }

    /**
     * @return 解析后的响应（不论 code 是多少）
     * @throws HttpRequestException 网络错误、HTTP 错误或响应无法解析
     */
    public JSON post(String url, Params params) throws HttpRequestException {
        // Null params send an empty body with a length of 0.
        String body = params == null ? "" : params.encode();
        Debuger.d("POST", url, body);
        int status = -1;
        String text;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // encode output is plain ASCII, so its byte count equals its length; one Chinese
            // character becomes three %XX escapes, nine bytes.
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            status = conn.getResponseCode();
            // From 400 up, the body is on the error stream, which can be null; a null stream reads
            // as an empty string.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            text = in == null ? "" : readText(in);
        } catch (IOException e) {
            Debuger.e("请求失败", url, e);
            throw new HttpRequestException(-1, "网络连接失败，请检查网络", e);
        } finally {
            if (conn != null) {
                // Disconnects on both success and failure, after the text has already been read.
                conn.disconnect();
            }
        }

        JSON json = null;
        try {
            // Gson returns null for empty text, so an empty reply lands in the null branch below.
            json = JSONUtil.gson.fromJson(text, JSON.class);
        } catch (JsonParseException e) {
            Debuger.e("响应解析失败", url, text);
        }
        // A parsed reply is returned whatever its status. A 500 with a valid envelope returns the
        // JSON, while a 500 with an HTML page fails to parse and throws with code 500. An
        // unparseable 200 throws with -1.
        if (json == null) {
            if (status < 200 || status >= 300) {
                throw new HttpRequestException(status, "服务器错误（" + status + "）");
            }
            throw new HttpRequestException(-1, "服务器返回数据异常");
        }
        return json;
    }

    /**
     * Reads to the end of the stream, decodes the bytes as UTF-8 and closes the stream in every
     * case.
     */
    static String readText(InputStream in) throws IOException {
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
