/*
 * Picks a root folder for app files: external storage when mounted with more than 5 MB free,
 * otherwise the data directory when it has more than 5 MB free. It then appends a hidden folder
 * named by "." plus the app label and creates it if missing. getSubDir builds a "data" folder,
 * optionally with a named child, under that root and creates it too.
 */
package com.videogo.slideshow.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StoragePathUtil {

    public static String getStorageDir(Context context) {
        String rootDirPath = null;
        if (isExternalStorageAvailable()) {
            File dir = Environment.getExternalStorageDirectory();
            rootDirPath = dir.getAbsolutePath();
        } else if(isInternalStorageAvailable()) {
            File dir = Environment.getDataDirectory();
            rootDirPath = dir.getAbsolutePath();
        }
        // Null when neither store is usable under the rules above.
        if(rootDirPath == null)
            return null;
        // For example, the label "Gifs" on /storage/emulated/0 gives /storage/emulated/0/.Gifs.
        rootDirPath += File.separator + "." + context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        File rootDirectory = new File(rootDirPath);
        if (!rootDirectory.exists()) {
            // The mkdirs result is not checked, so the path is returned even if the folder could
            // not be created.
            rootDirectory.mkdirs();
        }
        return rootDirPath;
    }

    public static String getSubDir(Context context, String subDirName) {
        String subDirPath = getStorageDir(context) + File.separator + "data";
        // A null subDirName gives just the root's data folder.
        if(subDirName != null)
            subDirPath += File.separator + subDirName;
        File subDirectory = new File(subDirPath);
        if (!subDirectory.exists()) {
            subDirectory.mkdirs();
        }
        return subDirPath;
    }

    private static boolean isInternalStorageAvailable() {
        return getAvailableMegabytes(Environment.getDataDirectory().getAbsolutePath()) > 5;
    }

    private static boolean isExternalStorageAvailable() {
        boolean available = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
        String externalStorageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return available && getAvailableMegabytes(externalStorageDirPath) > 5;
    }

    private static int getAvailableMegabytes(String rootDirPath) {
        StatFs vfs = new StatFs(rootDirPath);
        long blockSize, availableBlockCount;
        // The long-returning StatFs getters exist from API 18; older versions use the int ones.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = vfs.getBlockSizeLong();
            availableBlockCount = vfs.getAvailableBlocksLong();
        } else {
            blockSize = vfs.getBlockSize();
            availableBlockCount = vfs.getAvailableBlocks();
        }
        // For example, 4096-byte blocks times 2560 free blocks gives 10 MB. Integer division
        // truncates, so 5.9 MB counts as 5 and fails the "> 5" checks.
        return (int) (blockSize * availableBlockCount / 1024 / 1024);
    }

}
