/*
 * Static helpers for files: reading and writing text in UTF-8, reading assets, recursive delete
 * and size, guessing a download's file name, and starting an APK install. read and readAssets
 * share readStream, which collects all the bytes before decoding them.
 */
package com.draralio.tech.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class FSFile {

    private static final String TAG = "FSFile";

    private static final String CHARSET = "UTF-8";

    /**
     * 读出整个文件的文本(UTF-8)
     */
    public static String read(File file) throws IOException {
        // The stream is closed in finally whether reading succeeds or throws; errors reach the
        // caller.
        InputStream in = new FileInputStream(file);
        try {
            return readStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * 覆盖写入文本(UTF-8)
     */
    public static void write(File file, String data) throws IOException {
        // Opening with append set to false empties the file at once, before the new bytes are
        // written.
        OutputStream out = new FileOutputStream(file, false);
        try {
            out.write(data.getBytes(CHARSET));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 读出 assets 下文件的文本, 失败时为 null
     */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (IOException e) {
            // Errors are logged and returned as null; a failure to close is ignored once the text
            // has been read.
            FSLogcat.e(TAG, "readAssets " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Bytes are collected whole and decoded once at the end, so a multibyte UTF-8 character
        // split across two 4096-byte reads still decodes correctly.
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
        return os.toString(CHARSET);
    }

    /**
     * 删除文件, 目录连同其内容一起删除; null 或不存在时不做任何事
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory; their
        // results are ignored, so the return value comes only from the top delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 目录(含子目录)下所有文件的大小, 单位 MB, 例如 3670016 字节为 3.5
     */
    public static double getDirSize(File dir) {
        return getSizeInBytes(dir) / (1024d * 1024d);
    }

    private static long getSizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        // listFiles returns null when a directory can't be read, and that subtree then counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSizeInBytes(child);
            }
        }
        return size;
    }

    /**
     * 由下载地址猜文件名, 例如 "http://a.com/b/app.apk?x=1" 为 "app.apk"
     */
    public static String guessFileName(String url) {
        return URLUtil.guessFileName(url, null, null);
    }

    /**
     * 打开系统安装界面安装 apk, 7.0 起经 FileProvider(包名 + ".fileprovider") 授权
     */
    public static void installAPK(Context context, String path) {
        // Returns quietly on a null context, an empty path or a missing file; any failure to start
        // the installer is logged rather than thrown.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File apk = new File(path);
        if (!apk.exists()) {
            FSLogcat.e(TAG, "installAPK: no file " + path);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets a context that is not an Activity start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From 7.0 on, a file URI passed to another app throws FileUriExposedException, so a
            // FileProvider content URI is used and read access is granted through the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            FSLogcat.e(TAG, "installAPK: " + e.getMessage());
        }
    }
}
