package com.veltevio.sdkf.update;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.core.PluginConfig;
import com.veltevio.sdkf.file.FileCopier;
import com.veltevio.sdkf.file.FileMover;
import com.veltevio.sdkf.loader.PluginLoader;
import com.veltevio.sdkf.util.FileHelper;
import com.veltevio.sdkf.util.FileIo;
import com.veltevio.sdkf.util.Logger;
import com.veltevio.sdkf.util.PrefsStore;
import com.veltevio.sdkf.util.ToastUtil;
import com.veltevio.sdkf.util.VersionUtil;
import com.veltevio.sdkf.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class PluginUpdater {
    /**
     * The files named by all three records are deleted before the records are blanked, since
     * blanking them first would lose those paths; then the backup and temp directories are
     * removed.
     */
    private void clearPluginInfo() {
        FileIo.delete(PrefsStore.getString("PLUGIN_INFO_NEW_PATH", ""));
        FileIo.delete(PrefsStore.getString("PLUGIN_INFO_CUR_PATH", ""));
        FileIo.delete(PrefsStore.getString("PLUGIN_INFO_LAST_PATH", ""));
        saveNewInfo("", "");
        saveCurrentInfo("", "");
        saveLastInfo("", "");
        FileIo.delete(PathConfig.lastDir);
        FileIo.delete(PathConfig.tempDir);
    }

    // Reads the version of the plugin bundled in the assets.
    public static String readTempVersion() {
        // The asset is copied under a ".temp" name, only its config entry is extracted to
        // extractDir, and the copy is deleted before returning.
        String path = PathConfig.pluginDir + File.separator + PluginConfig.pluginName + ".temp";
        String extractDir = PathConfig.extractDir;
        FileHelper.copyAsset(path, PluginConfig.pluginName);
        String version;
        if (ZipUtil.unzipEntry(new File(path), extractDir + File.separator, PluginConfig.configEntryName, false).success) {
            String json = FileIo.readText(extractDir + File.separator + PluginConfig.configEntryName, "utf-8").toString();
            try {
                version = new JSONObject(json).getString("version");
            } catch (Exception exception) {
                exception.printStackTrace();
                version = "0.0.0.0";
            }
        } else {
            // This fallback is used when extraction fails, and the catch above uses it when the
            // JSON has no readable version.
            version = "0.0.0.0";
        }
        FileIo.delete(path);
        return version;
    }

    /**
     * Copies the bundled plugin into pluginDir, renames it to its versioned name, records it as
     * current and returns the recorded current path.
     */
    private String loadFromAsset() {
        String assetPluginPath = PathConfig.pluginDir + File.separator + PluginConfig.pluginName;
        FileHelper.copyAsset(assetPluginPath, PluginConfig.pluginName);
        File file = new File(assetPluginPath);
        String version = readVersionFromZip(file.getAbsolutePath());
        String versionedPath = buildVersionedPath(version);
        file.renameTo(new File(versionedPath));
        saveCurrentInfo(version, versionedPath);
        PrefsStore.putString("PLUGIN_INFO_ASSET_PLUGIN_VERSION", version);
        // The toast only warns; the current path is returned even when either check fails.
        if (!PluginLoader.isCurrentPluginValid() || !PluginLoader.isPluginValid(PrefsStore.getValue("PLUGIN_INFO_CUR_PATH"))) {
            ToastUtil.show("\u52a0\u8f7d\u5931\u8d25\uff0cSDK\u65e0\u6cd5\u6b63\u5e38\u542f\u52a8");
        }
        return PrefsStore.getValue("PLUGIN_INFO_CUR_PATH");
    }

    public String loadPlugin() {
        // A promotion needs both flags; if either is false, the pending file is deleted and its
        // record is blanked further down.
        boolean newPluginReady = PluginLoader.isNewPluginReady();
        boolean newPluginValid = PluginLoader.isPluginValid(PrefsStore.getValue("PLUGIN_INFO_NEW_PATH"));
        Logger.info("GPSDK_PLUGIN_Update", "\u68c0\u6d4b\u662f\u5426\u66f4\u65b0\u4e86APK " + newPluginReady + ", " + newPluginValid);
        String curPath;
        if (newPluginReady && newPluginValid) {
            Logger.info("GPSDK_PLUGIN_Update", "\u65b0\u5305\u7248\u672c\uff1a" + PrefsStore.getString("PLUGIN_INFO_NEW_PATH", ""));
            File newFile = new File(PrefsStore.getString("PLUGIN_INFO_NEW_PATH", ""));
            // A name ending in "_last" has that suffix replaced by fileExtension, the current file
            // is deleted and the last record is blanked, so this switch keeps no backup.
            if (newFile.getName().endsWith("_last")) {
                curPath = PathConfig.pluginDir + File.separator + newFile.getName().replace("_last", PluginConfig.fileExtension);
                new File(PrefsStore.getString("PLUGIN_INFO_CUR_PATH", "")).delete();
                saveLastInfo("", "");
            } else {
                // With any other name, "_new" is replaced; for example "p_1_2_new" becomes
                // pluginDir/p_1_2 plus fileExtension.
                curPath = PathConfig.pluginDir + File.separator + newFile.getName().replace("_new", PluginConfig.fileExtension);

                if (PluginLoader.isCurrentPluginValid()) {
                    // Keep the current plugin as the fallback version
                    Logger.info("GPSDK_PLUGIN_Update", "\u4fdd\u5b58\u65e7\u7248\u672c\uff1a" + PrefsStore.getValue("PLUGIN_INFO_CUR_PATH"));
                    File oldVersionFile = new File(PrefsStore.getValue("PLUGIN_INFO_CUR_PATH"));
                    // The previous backup is deleted before the copy, so at most one "_last" file
                    // is recorded, and the current file is only deleted after it has been copied
                    // and recorded.
                    String lastPath = PathConfig.lastDir + File.separator + oldVersionFile.getName() + "_last";
                    FileIo.delete(PrefsStore.getValue("PLUGIN_INFO_LAST_PATH"));
                    FileIo.copy(oldVersionFile.getAbsolutePath(), lastPath);
                    saveLastInfo(PrefsStore.getValue("PLUGIN_INFO_CUR_VERSION"), lastPath);
                    FileIo.delete(PrefsStore.getValue("PLUGIN_INFO_CUR_PATH"));
                }
            }
            // The current record is written before the new file and its record are removed.
            FileIo.copy(newFile.getAbsolutePath(), curPath);
            saveCurrentInfo(PrefsStore.getValue("PLUGIN_INFO_NEW_VERSION"), curPath);
            newFile.delete();
            saveNewInfo("", "");
            FileIo.delete(PathConfig.tempDir);
            return PrefsStore.getString("PLUGIN_INFO_CUR_PATH", "");
        }
        FileIo.delete(PrefsStore.getString("PLUGIN_INFO_NEW_PATH", ""));
        saveNewInfo("", "");
        if (PluginLoader.isCurrentPluginValid()) {
            String assetVersion = readTempVersion();
            // The bundled asset plugin is newer than the installed one
            if (VersionUtil.compare(PrefsStore.getString("PLUGIN_INFO_CUR_VERSION", "0.0.0"), assetVersion) < 0) {
                Logger.info("GPSDK_PLUGIN_Update", "\u5f53\u524d\u7248\u672c\u5931\u6548...");
                clearPluginInfo();
                return loadFromAsset();
            }
            if (PluginLoader.isPluginValid(PrefsStore.getString("PLUGIN_INFO_CUR_PATH", ""))) {
                Logger.info("GPSDK_PLUGIN_Update", "\u6b63\u5e38\u52a0\u8f7d...");
                return PrefsStore.getString("PLUGIN_INFO_CUR_PATH", "");
            }
        }
        // This point is reached when the current plugin is invalid or its file fails validation,
        // so everything is wiped and the asset plugin is installed again.
        clearPluginInfo();
        Logger.info("GPSDK_PLUGIN_Update", "\u52a0\u8f7dAsset\u7684...");
        return loadFromAsset();
    }

    public static void saveCurrentInfo(String version, String filePath) {
        PrefsStore.putString("PLUGIN_INFO_CUR_VERSION", version);
        PrefsStore.putString("PLUGIN_INFO_CUR_PATH", filePath);
    }

    /**
     * Only a file that ZipUtil does not see as a zip is rewritten: it is copied to dest+"_temp",
     * moved back over dest, and any leftover temp file is deleted.
     */
    public static void replaceWithTemp(String dest) {
        if (!ZipUtil.isZipFile(dest)) {
            FileCopier.copy(dest, dest + "_temp");
            FileMover.move(new File(dest + "_temp"), new File(dest));
            FileIo.delete(dest + "_temp");
        }
    }

    public static void saveLastInfo(String version, String filePath) {
        PrefsStore.putString("PLUGIN_INFO_LAST_VERSION", version);
        PrefsStore.putString("PLUGIN_INFO_LAST_PATH", filePath);
    }

    public static String buildVersionedPath(String version) {
        // For version "1.2.3", the result is pluginDir/<filePrefix>_1_2_3 followed by
        // fileExtension.
        return PathConfig.pluginDir + File.separator + PluginConfig.filePrefix + "_" + version.replace(".", "_") + PluginConfig.fileExtension;
    }

    public static String readVersionFromZip(String zipPath) {
        // This default is returned when the file is missing, the zip can't be read, or the JSON
        // has no "version" string.
        String version = "0.0.0.0";
        File file = new File(zipPath);
        if (file.exists()) {
            InputStreamReader isr = null;
            BufferedReader reader = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);
                ZipEntry configEntry = zipFile.getEntry(PluginConfig.configEntryName);
                isr = new InputStreamReader(zipFile.getInputStream(configEntry));
                reader = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    sb.append(str);
                    // Lines are joined with "\r\n", which the JSON parser treats as whitespace.
                    sb.append("\r\n");
                }

                String jsonString = sb.toString();
                try {
                    JSONObject rootObj = new JSONObject(jsonString);
                    version = rootObj.getString("version");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each close is tried on its own and its failure is only printed, so one failed
                // close does not skip the others.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(isr != null){
                    try {
                        isr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return version;
    }

    public static void saveNewInfo(String version, String filePath) {
        PrefsStore.putString("PLUGIN_INFO_NEW_VERSION", version);
        PrefsStore.putString("PLUGIN_INFO_NEW_PATH", filePath);
    }
}
