/*
 * Extracts a zip archive into a directory by walking its entries with ZipFile and copying each
 * file's bytes in 8 KiB chunks. The archive and every stream close through try-with-resources,
 * even when an IOException is thrown.
 */
package com.minonix.iportal.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 解压
 */
public class ZipUtil {

    /** 把 zip 解压到 outPath 目录下(保持目录结构) */
    public static void UnZipFolder(File zip, String outPath) throws IOException {
        File root = new File(outPath);
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved relative to outPath, so nested names keep their folder
                // structure.
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, because an archive may list a file
                // before its directory entry or without one.
                out.getParentFile().mkdirs();
                // FileOutputStream truncates an existing file, so extracting over an old copy
                // replaces matching files while files absent from the archive remain.
                try (InputStream in = zf.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1)
                        os.write(buf, 0, n);
                }
            }
        }
    }
}
