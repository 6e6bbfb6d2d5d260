/*
 * Performs text-file log work (append, overwrite, delete, list, read) by posting each operation as
 * a task to the handler of a YLHandlerThread that a lazily created singleton owns. Each public
 * method returns as soon as its task is posted; the file work happens later inside that task.
 * Results of reads and listings are delivered by calling the given Result from inside the task,
 * with null standing for every failure case.
 */
package com.draralio.sdk.common.log;

import com.draralio.sdk.common.Result;
import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLHandlerThread;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class YLFileLog {
    /**
     * Platform line separator for callers building content; none of the methods here add one
     * themselves.
     */
    public static String NEW_LINE = System.getProperty("line.separator");
    private YLHandlerThread handlerThread;

    private YLFileLog(){
        handlerThread = new YLHandlerThread("YL_LOG", false, Dispatcher.BACKGROUND);
    }

    private static YLFileLog instance = null;

    /**
     * The first call creates the instance and with it the handler thread; later calls return that
     * same object.
     */
    public static YLFileLog getInstance(){
        if(instance == null){
            synchronized (YLFileLog.class) {
                if (instance == null) {
                    instance = new YLFileLog();
                }
            }
        }
        return instance;
    }

    /**
     * Appends content to dir/fileName, creating missing directories and the file first; an
     * IOException is printed and the write is dropped without telling the caller.
     */
    public void appendLog(final String content, final String dir, final String fileName){
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    File dirPath = new File(dir);
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();
                    }
                    // Permissions are set on every call, even for an existing directory, and their
                    // boolean results are ignored.
                    dirPath.setExecutable(true);
                    dirPath.setReadable(true);
                    dirPath.setWritable(true);

                    File file = new File(dir, fileName);

                    // File permissions are set only when the file is newly created here.
                    if(!file.exists()){
                        file.createNewFile();
                        file.setExecutable(true);
                        file.setReadable(true);
                        file.setWritable(true);
                    }

                    FileWriter fileWriter = new FileWriter(file, true);

                    fileWriter.write(content);

                    fileWriter.flush();
                    fileWriter.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A missing file is a no-op, and the result of delete is not reported.
     */
    public void deleteLog(final String dir, final String fileName){
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                if(!file.exists()){
                    return;
                }

                file.delete();
            }
        });
    }

    /**
     * Gives callback the directory's entries, or null when the path is missing or not a directory.
     */
    public void listLog(final String dir, final Result<File[]> callback) {
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir);
                if(!file.exists()){
                    callback.callBack(null);
                    return;
                }

                if(!file.isDirectory()){
                    callback.callBack(null);
                    return;
                }

                // listFiles can itself return null on an I/O error; that null is passed through
                // unchanged.
                File[] files = file.listFiles();
                callback.callBack(files);
            }
        });
    }

    /**
     * Reads the whole file into one string; a missing file and a read failure both yield null, so
     * callers cannot tell them apart.
     */
    public void readLog(final String dir, final String fileName, final Result<String> callback){
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                if(!file.exists()){
                    callback.callBack(null);
                    return;
                }

                try (FileReader fileReader = new FileReader(file)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    char[] buffer = new char[1024];

                    // Reads up to 1024 chars per call; e.g. a 2500-char file takes reads of 1024,
                    // 1024 and 452 before read returns -1.
                    for (int len; (len = fileReader.read(buffer)) != -1; ) {
                        stringBuilder.append(buffer, 0, len);
                    }

                    callback.callBack(stringBuilder.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                    callback.callBack(null);

                }
            }
        });
    }

    /**
     * Same as readLog, but takes one full path instead of a directory and a file name.
     */
    public void readLogAbsolut(final String path, final Result<String> callback){
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if(!file.exists()){
                    callback.callBack(null);
                    return;
                }

                try (FileReader fileReader = new FileReader(file)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    char[] buffer = new char[1024];

                    for(int len; (len = fileReader.read(buffer)) != -1; ){
                        stringBuilder.append(buffer, 0 , len);
                    }

                    callback.callBack(stringBuilder.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                    callback.callBack(null);

                }
            }
        });
    }

    /**
     * Replaces the file's content: an existing file is deleted and recreated before writing, so
     * afterwards only the new content remains.
     */
    public void saveLog(final String content, final String dir, final String fileName){
        handlerThread.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    File dirPath = new File(dir);
                    if (!dirPath.exists()) {
                        dirPath.mkdirs();
                    }
                    dirPath.setExecutable(true);
                    dirPath.setReadable(true);
                    dirPath.setWritable(true);

                    File file = new File(dir, fileName);
                    if(file.exists()){
                        file.delete();
                    }

                    file.createNewFile();
                    file.setExecutable(true);
                    file.setReadable(true);
                    file.setWritable(true);

                    // Append mode writes into the freshly created empty file, so the outcome
                    // equals an overwrite.
                    FileWriter fileWriter = new FileWriter(file, true);

                    fileWriter.write(content);

                    fileWriter.flush();
                    fileWriter.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
