/*
 * Extracts chosen entries from a zip file into a directory and records which paths were written.
 * unzipDexFile picks every entry whose name starts with "classes", such as classes.dex and
 * classes2.dex. Each entry is written through FileUtils.copy, which creates parent directories and
 * closes the entry stream.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtils {
    private static final String TAG = "UnZipUtils";

    public static class UpZipResult {
        public boolean isUpzipSucc;
        public List<String> upzipFilePaths = new ArrayList<>();
    }

    /**
     * 解压apk中的classes*.dex到descDir
     */
    public static UpZipResult unzipDexFile(File apk, String descDir) {
        return unZipFiles(apk, descDir, "classes", true);
    }

    /**
     * 解压zip中名为entryName的文件（isPrefix为true时为所有以entryName开头的文件）到descDir，
     * 至少解压出一个文件时isUpzipSucc为true
     */
    public static UpZipResult unZipFiles(File zip, String descDir, String entryName, boolean isPrefix) {
        UpZipResult result = new UpZipResult();
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!entry.isDirectory() && (isPrefix ? name.startsWith(entryName) : name.equals(entryName))) {
                    // descDir is joined by plain string concatenation, so it must end with a
                    // separator: "out/" plus "classes.dex" gives out/classes.dex, while "out"
                    // would give outclasses.dex. Entry names that contain folders produce matching
                    // subdirectories.
                    FileUtils.copy(zipFile.getInputStream(entry), descDir + name);
                    result.upzipFilePaths.add(descDir + name);
                }
            }
            // Success is set only after the loop finishes. An IOException partway through leaves
            // it false, while upzipFilePaths still lists the files already written.
            result.isUpzipSucc = !result.upzipFilePaths.isEmpty();
        } catch (IOException e) {
            LogTool.e(TAG, e.toString());
        }
        return result;
    }
}
