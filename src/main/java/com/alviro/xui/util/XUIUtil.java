/*
 * Paging arithmetic, mobile-number format check, and MD5 hex digest.
 */
package com.alviro.xui.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 杂项工具
 */
public class XUIUtil {

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /** 已加载 loadedCount 条时，下一页的页码（从 1 开始） */
    public static int getPageIndex(int loadedCount) {
        // Example: 0 loaded gives page 1, 10 gives 2, and 15 gives 2, since integer division drops
        // the partial page.
        return loadedCount / PAGE_SIZE + 1;
    }

    /** 是否为 11 位手机号码 */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    /** MD5（UTF-8），32 位小写十六进制 */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Splits each byte into its high and low nibbles. Masking with 0xf drops sign
                // extension, so byte -1 gives "ff", and forDigit yields lowercase.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 must be supported on every Java platform, so both checked exceptions
            // are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
