/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils.http.RequestParams): the form fields of a request.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    /**
     * Holds only name-value text pairs; xUtils' RequestParams also takes files, headers and
     * query-string parameters.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** name=value pairs joined with '&', URL-encoded as UTF-8 */
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
