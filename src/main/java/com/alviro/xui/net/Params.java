/*
 * Ordered set of form fields. put stores each value as text and removes the key on null, and
 * encode joins the fields into a UTF-8, URL-encoded string. JSONSyncHttpClient sends that string
 * as its body, while FileUploader reads the map to build text parts.
 */
package com.alviro.xui.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数（表单字段），值按 String.valueOf 转成文本；null 值不发送。
 */
public class Params {

    /**
     * LinkedHashMap keeps first-insertion order, so putting an existing key again changes its
     * value but not its place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * application/x-www-form-urlencoded 编码（UTF-8）
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: a=1 and b="x y" encode as "a=1&b=x+y", because URLEncoder turns a space
                // into a plus.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
