/*
 * Checks plugin state from stored preferences and checks plugin files on disk.
 */
package com.veltevio.sdkf.loader;

import android.text.TextUtils;

import com.veltevio.sdkf.core.PluginConfig;
import com.veltevio.sdkf.util.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class PluginLoader {
    /**
     * 已下载好新插件
     */
    public static boolean isNewPluginReady() {
        // True when a new plugin version string is stored and is not empty.
        return !TextUtils.isEmpty(PrefsStore.getValue("PLUGIN_INFO_NEW_VERSION"));
    }

    /**
     * 有记录的当前插件且文件还在
     */
    public static boolean isCurrentPluginValid() {
        // The file path is read only after a non-empty current version is found, because && stops
        // early.
        return !TextUtils.isEmpty(PrefsStore.getValue("PLUGIN_INFO_CUR_VERSION"))
                && new File(PrefsStore.getValue("PLUGIN_INFO_CUR_PATH")).isFile();
    }

    /**
     * 是含配置文件的插件包
     */
    public static boolean isPluginValid(String path) {
        // Try-with-resources closes the archive, and a missing file or a non-zip file lands in the
        // catch as false.
        try (ZipFile zipFile = new ZipFile(path)) {
            return zipFile.getEntry(PluginConfig.configEntryName) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
