/*
 * File helpers for reading, writing, copying and deleting, built on one stream-copy routine that
 * closes both streams in a finally block. The read helpers return null and the write helpers log
 * instead of throwing. The InputStream-read and copy overloads are the exception and pass
 * IOException up. copy to a path first runs createFile, so missing parent directories are made
 * before writing.
 */
package com.veltevio.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 读取文件内容，文件不存在或读取失败时返回null
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        String content = readFile(new File(filePath), charsetName);
        // Wraps the String result; null passes through for a missing or unreadable file.
        return content == null ? null : new StringBuilder(content);
    }

    public static String readFile(File file, String charsetName) {
        try {
            // FileNotFoundException is an IOException, so a missing file returns null here.
            return readFile(new FileInputStream(file), charsetName);
        } catch (IOException e) {
            LogTool.w(TAG, e.toString());
            return null;
        }
    }

    public static String readFile(InputStream in, String charsetName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decodes only after the whole stream is buffered in memory. An unknown charset name
        // throws UnsupportedEncodingException.
        return out.toString(charsetName);
    }

    public static void writeFile(String filePath, String content) {
        // Encodes with the platform default charset; saveContent lets the caller choose one.
        writeFile(content.getBytes(), filePath);
    }

    public static void writeFile(byte[] data, String filePath) {
        try {
            copy(new ByteArrayInputStream(data), filePath);
        } catch (IOException e) {
            LogTool.e(TAG, e.toString());
        }
    }

    public static void saveContent(String content, File file, String charsetName) {
        writeFile(content.getBytes(Charset.forName(charsetName)), file.getPath());
    }

    /**
     * 把流写入文件（父目录不存在时建立），完成后关闭流
     */
    public static void copy(InputStream in, String filePath) throws IOException {
        createFile(filePath);
        // The new FileOutputStream truncates any existing content at this path.
        copy(in, new FileOutputStream(filePath));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 8 KB chunks. A read can fill only part of the buffer, so only len bytes
            // are written each time.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closes the input before the output. The streams belong to this method even when they
            // are passed in, so callers must not reuse them afterwards.
            in.close();
            out.close();
        }
    }

    public static void createFile(String filePath) {
        File file = new File(filePath);
        try {
            // mkdirs returns false instead of failing when the directories already exist, and
            // createNewFile leaves an existing file untouched.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            LogTool.e(TAG, e.toString());
        }
    }

    /**
     * 删除文件，目录则连同其内容一起删除
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // listFiles returns null for plain files and missing paths, which ends the recursion. A
        // directory is emptied first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
