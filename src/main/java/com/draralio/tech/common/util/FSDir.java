/*
 * Static file system helpers: make sure a directory exists, delete files in one directory by name
 * pattern and age, test whether a directory exists, and copy a file or a whole tree. None of them
 * throws. Failures are logged through FSLogcat, printed, or ignored. Only the create methods
 * report success, as a boolean.
 */
package com.draralio.tech.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FSDir {

    private static final String TAG = "FSDir";

    /**
     * create dirs, if not exists, create one
     * 
     * @param path
     * @return true if the directory exists or was created
     */
    public static boolean createDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents. It returns false if any level could not be
            // created.
            return file.mkdirs();
        }
        // Returns true whenever the path exists, even if it is a plain file rather than a
        // directory.
        return true;
    }

    /**
     * create dirs, if not exists, create one
     * 
     * @param path
     * @return true if the directory exists or was created
     */
    public static boolean createDirs(File path) {
        if (!path.exists()) {
            return path.mkdirs();
        }
        return true;
    }

    /**
     * clear files under the path, if postfix is not null, clear only files whose name matches it;
     * 
     * @param path
     * @param postfix
     */
    public static void clear(String path, String postfix) {
        try {
            File file = new File(path);
            // listFiles gives null when the path is not a readable directory, and then nothing is
            // deleted.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (postfix != null) {
                        // postfix is a regular expression that must match the whole name. For
                        // example, ".*\\.log" matches "a.log", but "log" alone does not. Only
                        // direct children are visited, and a non-empty subdirectory is not removed
                        // by delete.
                        if (f.getName().matches(postfix)) {
                            f.delete();
                        }
                    } else {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }

    /**
     * clear files last modified more than lastModifyMinute milliseconds ago, if postfix is not null,
     * clear only files whose name matches it;
     * 
     * @param path
     * @param postfix
     * @param lastModifyMinute age in milliseconds
     */
    public static void clear(String path, String postfix, long lastModifyMinute) {
        try {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (postfix != null) {
                        if (file.getName().matches(postfix)) {
                            // The limit is compared in milliseconds despite the parameter name.
                            // With 600000 (ten minutes), a file last modified 700000 ms ago is
                            // deleted and one modified 500000 ms ago is kept.
                            long diffMillisecond = System.currentTimeMillis() - file.lastModified();
                            if (diffMillisecond > lastModifyMinute) {
                                file.delete();
                            }
                        }
                    } else {
                        long diffMillisecond = System.currentTimeMillis() - file.lastModified();
                        if (diffMillisecond > lastModifyMinute) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
        }
    }

    /**
     * 检测目录是否存在
     * 
     * @param dir 目录路径
     * @return true 存在
     */
    public static boolean exist(String dir) {
        try {
            File file = new File(dir);
            // Returns false for an existing plain file; only a directory counts.
            return file.exists() && file.isDirectory();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制文件或整个文件夹内容
     * 
     * @param oldPath 原文件路径
     * @param newPath 目标目录
     * @param cover 覆盖已存在的文件
     */
    public static void copy(File oldPath, File newPath, boolean cover) {
        try {
            if (!oldPath.exists()) {
                return;
            }

            if (!newPath.exists()) {
                createDirs(newPath);
            }

            if (oldPath.isDirectory()) {
                // A directory is copied as a child named after itself. For example, copy(/a/b, /c)
                // produces /c/b and then recurses into it.
                File nnf = new File(newPath.getAbsolutePath() + "/" + oldPath.getName());
                if (!nnf.exists()) {
                    nnf.mkdirs();
                }
                File[] fs = oldPath.listFiles();
                for (File file : fs) {
                    copy(file, nnf, cover);
                }
            } else {
                File newFile = new File(newPath + "/" + oldPath.getName());
                // An existing target is deleted first when cover is true. Otherwise this file is
                // skipped and the existing copy is kept.
                if (newFile.exists()) {
                    if (cover) {
                        newFile.delete();
                    } else {
                        return;
                    }
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = new FileInputStream(oldPath);
                    os = new FileOutputStream(newFile);
                    byte[] buf = new byte[1024 * 16];
                    int bytes = 0;
                    // read returns -1 at end of file, which ends the loop. Data moves in 16 KB
                    // chunks.
                    while ((bytes = is.read(buf)) > 0) {
                        os.write(buf, 0, bytes);
                    }
                } catch (Exception e) {
                    // On a read or write error the output is closed and the partial target is
                    // deleted, so no truncated copy is left behind.
                    FSLogcat.e(TAG, e.getMessage());
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception ignored) {
                        }
                    }
                    newFile.delete();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
