/*
 * Joins list items with a separator placed only between items; an empty list gives an empty
 * string.
 */
package com.alviro.xui.util;

import java.util.List;

public class ArrayUtil {

    /** 用分隔符连接列表元素 */
    public static String toString(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Example: [a, b, c] with "," gives "a,b,c".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
