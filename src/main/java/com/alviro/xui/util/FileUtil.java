/*
 * Recursive size and delete helpers over java.io.File, plus existence and suffix checks.
 */
package com.alviro.xui.util;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /** 目录（含子目录）下所有文件的总字节数；是文件时为文件大小 */
    public static long getDirFileLength(String path) {
        return length(new File(path));
    }

    private static long length(File file) {
        // A file returns its length, and a directory sums its children recursively. A missing path
        // is not a file and lists as null, so it adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += length(child);
            }
        }
        return total;
    }

    /** 字节数转为 MB 文本（两位小数） */
    public static String byteSizetoMBSize(long size) {
        // Example: 1572864 bytes is 1.5 MB and prints "1.50"; Locale.US keeps the decimal
        // separator a dot.
        return String.format(Locale.US, "%.2f", size / 1024.0 / 1024.0);
    }

    /** 删除文件或整个目录 */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children go first because File.delete removes only empty directories. For a plain file
        // listFiles is null, and the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    /** 文件后缀（不含点），没有时为空串 */
    public static String getFileSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot of the name counts, so "a.tar.gz" gives "gz" and a dot in a parent
        // directory is ignored. "name." gives an empty string.
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
