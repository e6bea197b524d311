/*
 * Measures and clears the app's cache. The internal cache dir is always covered, and the external
 * cache dir only while external storage is mounted. Sizes are summed recursively and formatted in
 * 1024-based units. Clearing empties the directories but keeps the cache directories themselves.
 */
package nordevio.chaoban.com.code.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a null dir or for a plain file, which ends the recursion.
        // Children are emptied first, so each directory is already empty when delete is called on
        // it.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            // With no listing, a plain file is measured by its length, and a null file counts as
            // 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 格式化大小, 如 0B, 1.50KB, 2.00MB
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit reaches TB. For example, 1536
        // bytes becomes 1.5 KB, printed as 1.50KB, while 512 stays 512B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
