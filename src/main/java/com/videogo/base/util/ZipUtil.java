/*
 * Streams a zip archive entry by entry into a destination folder, checking each entry's resolved
 * path before writing.
 */
package com.videogo.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip archives.
 */
public class ZipUtil {

    /**
     * Extracts every entry of zipPath under destDir, creating it. An entry that would land outside
     * destDir is skipped. Returns false when the archive can't be read.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator stops a sibling folder whose name starts with the same text,
            // such as dest2 beside dest, from passing the prefix check.
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName());
                // Canonical paths resolve .. segments and links, so a name like ../x resolves
                // outside root and is skipped.
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so the parent folders are created
                // for each file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out, buffer);
                }
            }
            // True even when some entries were skipped.
            return true;
        } catch (IOException e) {
            LogUtil.i("ZipUtil", "unzip failed: " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        // On a ZipInputStream, -1 marks the end of the current entry, not the end of the whole
        // archive.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
