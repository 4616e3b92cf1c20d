/*
 * Thin static wrappers over FileUtils for deleting, copying and reading text.
 */
package com.veltevio.sdkf.util;

import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;

import java.io.FileInputStream;
import java.io.IOException;

public class FileIo {
    private static final String TAG = "FileIo";

    public static void delete(String path) {
        FileUtils.deleteFile(path);
    }

    public static void copy(String from, String to) {
        try {
            // A missing source throws FileNotFoundException, which is an IOException, so it is
            // logged instead of thrown.
            FileUtils.copy(new FileInputStream(from), to);
        } catch (IOException e) {
            LogTool.e(TAG, e.toString());
        }
    }

    public static StringBuilder readText(String path, String charsetName) {
        // Returns whatever FileUtils.readFile returns.
        return FileUtils.readFile(path, charsetName);
    }
}
