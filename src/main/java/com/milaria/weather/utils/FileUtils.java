/*
 * Copies streams into files and deletes file trees. copyDataBase and FileDownLoader both feed
 * saveToFile, which takes ownership of the stream it is given and closes it.
 */
package com.milaria.weather.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 把 assets 中名为 name 的文件复制到目录 dir 下
     */
    public static void copyDataBase(Context context, String dir, String name) throws IOException {
        // The asset name is also used as the target file name inside dir.
        saveToFile(context.getAssets().open(name), dir, name);
    }

    /**
     * 把流写入目录 dir 下名为 name 的文件，写完关闭流
     */
    public static void saveToFile(InputStream in, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If the folder still cannot be made, the FileOutputStream below throws
            // FileNotFoundException, which is an IOException.
            folder.mkdirs();
        }
        OutputStream out = new FileOutputStream(new File(folder, name));
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream; the > 0 test also stops on 0, which read
            // returns only for an empty buffer.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            // Both streams are closed even when a write fails, including the input stream the
            // caller opened.
            out.close();
            in.close();
        }
    }

    /**
     * 删除文件，或删除目录及其中的所有文件
     */
    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; listFiles returns
        // null on an I/O error, and that case is skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        file.delete();
    }
}
