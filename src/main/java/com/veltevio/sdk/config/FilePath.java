/*
 * Builds the SDK's local directory tree once a Context is available. init derives every path from
 * two bases, the parent of the app's cache dir and the app's data dir, and stores each path in a
 * static field for other code to read. It then creates each directory through makeRoot. The fields
 * stay null until init runs, so init has to be called before any of them is read.
 */
package com.veltevio.sdk.config;

import android.content.Context;

import com.veltevio.sdk.util.InterfaceUtils;

import java.io.File;

/**
 * 本地路径
 *
 */
public class FilePath {

    public static String GUOPAN_SDK_SDCARD_ROOT;    //SDK根目录
    public static String GUOPAN_SDK_DATA_ROOT;      //内存数据目录
    public static String GUOPAN_SDK_LOG_DIR;        //log目录
    public static String GUOPAN_SDK_PLUGIN_ROOT;    //插件根目录
    public static String GUOPAN_SDK_PLUGIN_DEX;     //插件dex目录
    public static String GUOPAN_SDK_PLUGIN_BACKUP;  //插件备份目录
    public static String GUOPAN_SDK_PLUGIN_DEX_OPT; //dex优化缓存目录
    public static String GUOPAN_SDK_PLUGIN_DEX_LIB; //插件lib目录

    public static String USERINFO_SP_PATH;          //用户信息本地缓存路径

    public static void init(Context context) {
        // The first root sits beside the cache dir: if getCacheDir() is /d/app/cache, the root
        // becomes /d/app/guopan/sdk/<package name>.
        GUOPAN_SDK_SDCARD_ROOT = context.getCacheDir().getParentFile().getAbsolutePath() + "/guopan/sdk/" + context.getPackageName();
        GUOPAN_SDK_LOG_DIR = GUOPAN_SDK_SDCARD_ROOT + "/log";
        GUOPAN_SDK_PLUGIN_BACKUP = GUOPAN_SDK_SDCARD_ROOT + "/plugin_backup";

        makeRoot(GUOPAN_SDK_SDCARD_ROOT); //检测是否生成Root
        makeRoot(GUOPAN_SDK_LOG_DIR);
        makeRoot(GUOPAN_SDK_PLUGIN_BACKUP);

        // The second tree hangs off dataDir, and the plugin paths nest inside it, e.g. dex/opt and
        // dex/lib both sit under plugin/dex.
        GUOPAN_SDK_DATA_ROOT = context.getApplicationInfo().dataDir + "/guopan/sdk";
        GUOPAN_SDK_PLUGIN_ROOT = GUOPAN_SDK_DATA_ROOT + "/plugin";
        GUOPAN_SDK_PLUGIN_DEX = GUOPAN_SDK_PLUGIN_ROOT + "/dex";
        GUOPAN_SDK_PLUGIN_DEX_OPT = GUOPAN_SDK_PLUGIN_DEX + "/opt";
        GUOPAN_SDK_PLUGIN_DEX_LIB = GUOPAN_SDK_PLUGIN_DEX + "/lib";

        // The user-info file lives under the first root, not the data root; only its path is set
        // here, and no file is created.
        USERINFO_SP_PATH = GUOPAN_SDK_SDCARD_ROOT + "/player_info.json";

        //内存目录建立信息
        makeRoot(GUOPAN_SDK_DATA_ROOT); //检测是否生成Root
        makeRoot(GUOPAN_SDK_PLUGIN_ROOT);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX_OPT);
        makeRoot(GUOPAN_SDK_PLUGIN_DEX_LIB); //检测是否生成Root
        // Runs only after every directory above has been made.
        InterfaceUtils.exec();
    }

    /**
     * 创建根文件夹
     */
    public static void makeRoot(String rootPath) {
        // Existing paths are left alone; mkdirs also creates missing parents, and its boolean
        // result is not inspected, so a failed create gives the caller no signal, while any
        // exception is only printed.
        try {
            File tempFile = new File(rootPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
