/*
 * Zips everything below a folder, with entry names relative to that folder, and extracts a zip's
 * entries under a destination folder. Every stream and ZipFile opened here is closed in a finally
 * block. copy moves bytes in 8 KB chunks for both directions and leaves closing to its callers.
 */
package com.mirodor.classmate.yzyp.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into a zip (entries named relative to the folder) and unpacks one.
 */
public class ZipUtil {

    /**
     * The source folder gets no entry of its own, so its contents sit at the zip root, for example
     * "a/b.txt". If srcDir is not a folder, the zip is created empty.
     */
    public static void zip(String srcDir, String zipPath) throws IOException {
        File src = new File(srcDir);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            add(out, src, "");
        } finally {
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-folder or on an I/O error, and then nothing is added.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // The trailing "/" is what ZipEntry.isDirectory recognises, so empty folders
                // survive a round trip. The extended prefix then names the folder's own contents.
                out.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                out.closeEntry();
                add(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        }
    }

    /** Unpacks into destDir; the caller has checked that no entry leaves it. */
    public static void unzip(File zip, String destDir) throws IOException {
        ZipFile zf = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    // A folder entry only creates directories and has no data to copy.
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come before, or
                // without, its folder's entry.
                target.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zf.close();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
