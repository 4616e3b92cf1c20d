/*
 * Walks PluginUpdater through its load paths in one test whose steps share files and stored
 * preferences, so their order matters. The paths are: no plugin anywhere, the bundled asset, a
 * stored current plugin that is newer or older, a downloaded new plugin, and a broken download.
 * Plugins are zips holding a plugin_config.json with a version, built by zip and plugin.
 * loadPlugin returns the path it settles on, and PrefsStore keeps the current, last and new
 * versions and paths.
 */
package com.veltevio.sdkf.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.PrefsStore;
import com.veltevio.sdkf.util.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdaterTest {

    /**
     * Writes a zip with a single entry, creating the parent folders first.
     */
    private static File zip(File file, String entry, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
        }
        return file;
    }

    private static File plugin(String path, String version) throws Exception {
        return zip(new File(path), "plugin_config.json", ("{\"version\":\"" + version + "\"}").getBytes());
    }

    @Test
    public void loadsFromAssetCurrentOrNewKeepingTheLast() throws Exception {
        PluginUpdater updater = new PluginUpdater();
        // no plugin in the assets: the user is told, version 0
        updater.loadPlugin();
        // The failure toast is posted to the main thread, so it appears only after the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("加载失败"));
        assertEquals("0.0.0.0", PluginUpdater.readTempVersion());

        // the app's bundled plugin, version 1.9.0, added to the assets
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File apk = zip(new File(cache, "assets.zip"), "assets/gpsdk_plugin.apk",
                Files.readAllBytes(plugin(cache + "/asset.apk", "1.9.0").toPath()));
        // addAssetPath is not public API, so it is called by reflection to make the zip's assets
        // folder readable through the app's AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
        assertEquals("1.9.0", PluginUpdater.readTempVersion());
        String fromAsset = updater.loadPlugin();
        // The asset is copied into the plugin folder with its version's dots turned into
        // underscores: 1.9.0 gives gpsdk_plugin_1_9_0.apk.
        assertEquals(PathConfig.pluginDir + "/gpsdk_plugin_1_9_0.apk", fromAsset);
        assertEquals("1.9.0", PluginUpdater.readVersionFromZip(fromAsset));

        // a current plugin newer than the asset (by number, not text) is kept; an older one gives way to the asset
        String current = plugin(PluginUpdater.buildVersionedPath("1.10.0"), "1.10.0").getPath();
        PluginUpdater.saveCurrentInfo("1.10.0", current);
        // Compared part by part, 10 is above 9, so 1.10.0 beats the asset's 1.9.0 even though it
        // sorts lower as text.
        assertEquals(current, updater.loadPlugin());
        String old = plugin(PluginUpdater.buildVersionedPath("1.2.0"), "1.2.0").getPath();
        PluginUpdater.saveCurrentInfo("1.2.0", old);
        // 1.2.0 is below 1.9.0, so the asset copy is used again and the older file is deleted.
        assertEquals(fromAsset, updater.loadPlugin());
        assertFalse(new File(old).exists());

        // a downloaded plugin becomes current, the current one kept as the last
        PluginUpdater.saveCurrentInfo("1.10.0", current);
        File fresh = plugin(cache + "/gpsdk_plugin_1_11_0_new", "1.11.0");
        PluginUpdater.saveNewInfo("1.11.0", fresh.getPath());
        String next = updater.loadPlugin();
        assertEquals(PathConfig.pluginDir + "/gpsdk_plugin_1_11_0.apk", next);
        assertEquals("1.11.0", PrefsStore.getValue("PLUGIN_INFO_CUR_VERSION"));
        assertEquals("1.10.0", PrefsStore.getValue("PLUGIN_INFO_LAST_VERSION"));
        // The original 1.10.0 file is gone, as checked next, yet the last path still opens as a
        // 1.10.0 zip, so the last plugin is kept under another path.
        assertEquals("1.10.0", PluginUpdater.readVersionFromZip(PrefsStore.getValue("PLUGIN_INFO_LAST_PATH")));
        assertFalse(new File(current).exists() || fresh.exists());
        // Once the download is installed, the new-version entry is emptied and the downloaded file
        // is removed.
        assertEquals("", PrefsStore.getValue("PLUGIN_INFO_NEW_VERSION"));

        // a broken download is dropped and the current plugin stays
        File broken = new File(cache, "gpsdk_plugin_1_12_0_new");
        Files.write(broken.toPath(), "not a zip".getBytes());
        PluginUpdater.saveNewInfo("1.12.0", broken.getPath());
        // The unreadable download is deleted and loading stays on the 1.11.0 plugin.
        assertEquals(next, updater.loadPlugin());
        assertFalse(broken.exists());

        // replaceWithTemp rewrites a file that is not a zip in place
        Files.write(broken.toPath(), "data".getBytes());
        PluginUpdater.replaceWithTemp(broken.getPath());
        assertEquals("data", new String(Files.readAllBytes(broken.toPath())));
        assertFalse(new File(broken + "_temp").exists());
        // Missing version parts count as zero: 2.0 equals 2.0.0 and is below 2.0.1.
        assertTrue(VersionUtil.compare("2.0", "2.0.0") == 0 && VersionUtil.compare("2.0", "2.0.1") < 0);
    }
}
