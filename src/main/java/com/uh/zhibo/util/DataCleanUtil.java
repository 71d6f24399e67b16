/*
 * Measures and empties the internal cache directory and, while external storage is mounted, the
 * external one too. Both jobs walk the tree recursively: getFolderSize adds up the lengths of
 * plain files, and deleteContents removes children before their parent. getFormatSize turns the
 * byte total into a short text.
 */
package com.uh.zhibo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache: the internal cache directory and, when the external
 * storage is mounted, the external one.
 */
public class DataCleanUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Only the contents are removed; the cache directories themselves are kept.
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first, so a directory is empty by the time it is deleted; a
                // failed delete is ignored and the loop goes on.
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles is null for a plain file, which then counts its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Bytes as "0K", "12.50KB", "1.20MB", "2.00GB" or "1.00TB".
     */
    private static String getFormatSize(double size) {
        // Example: 500 bytes is 0.49 KB and gives "0K"; 12800 gives 12.5 and "12.50KB"; 3145728
        // gives 3072 KB, then 3 and "3.00MB".
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The loop stops at TB, so larger sizes show as thousands of TB.
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
