/*
 * Builds the plugin directory paths under the app's files directory.
 */
package com.veltevio.sdkf.config;

import com.veltevio.sdk.util.ApplicationUtils;

import java.io.File;

/**
 * 插件目录，都在应用的files目录下
 */
public class PathConfig {
    /**
     * Computed once at class load, so this class must first be used only after the Application is
     * available.
     */
    private static final String ROOT = ApplicationUtils.getApplication().getFilesDir().getPath() + File.separator;
    public static final String pluginDir = ROOT + "plugin";
    public static final String extractDir = ROOT + "plugin_extract";
    public static final String lastDir = ROOT + "plugin_last";
    public static final String tempDir = ROOT + "plugin_temp";
}
