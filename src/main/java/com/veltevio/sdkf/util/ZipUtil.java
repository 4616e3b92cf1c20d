/*
 * Wraps UnZipUtils extraction in a Result and tests whether a path opens as a zip.
 */
package com.veltevio.sdkf.util;

import com.veltevio.sdk.util.UnZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipUtil {
    public static class Result {
        public boolean success;
    }

    public static Result unzipEntry(File zip, String descDir, String entryName, boolean isPrefix) {
        Result result = new Result();
        // Copies only the isUpzipSucc flag into the Result.
        result.success = UnZipUtils.unZipFiles(zip, descDir, entryName, isPrefix).isUpzipSucc;
        return result;
    }

    public static boolean isZipFile(String path) {
        try (ZipFile zipFile = new ZipFile(path)) {
            // The archive is opened only as a test and is closed at once by try-with-resources.
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
