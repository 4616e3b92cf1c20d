/*
 * Names of the built-in plugin asset, its config entry, and plugin file naming.
 */
package com.veltevio.sdkf.core;

public class PluginConfig {
    // assets中内置的插件
    public static final String pluginName = "gpsdk_plugin.apk";
    // 插件包中的配置文件，含version
    public static final String configEntryName = "plugin_config.json";
    public static final String fileExtension = ".apk";
    public static final String filePrefix = "gpsdk_plugin";
}
