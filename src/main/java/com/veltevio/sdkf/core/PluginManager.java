/*
 * Eager singleton that holds a PluginRegistry and gets its Context from ApplicationUtils. The
 * registry maps plugin provider authorities and service class names to the host stub that stands
 * in for them.
 */
package com.veltevio.sdkf.core;

import android.content.Context;

import com.veltevio.sdk.plugin.proxy.ProxyService;
import com.veltevio.sdk.util.ApplicationUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();
    private final PluginRegistry mPluginRegistry = new PluginRegistry();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return ApplicationUtils.getContext();
    }

    public PluginRegistry getPluginRegistry() {
        return mPluginRegistry;
    }

    /**
     * 插件的provider authority / service类名 -> 宿主的桩
     */
    public static class PluginRegistry {
        /**
         * Both maps are plain HashMaps with no locking, and registering a key again replaces its
         * value.
         */
        private final Map<String, String> mProviders = new HashMap<>();
        private final Map<String, String> mServices = new HashMap<>();

        public void registerProvider(String authority) {
            // Every authority maps to the same StubContentProvider name, built from the host
            // package.
            mProviders.put(authority, sInstance.getContext().getPackageName() + ".StubContentProvider");
        }

        public void registerService(String className) {
            // Every registered service maps to ProxyService.
            mServices.put(className, ProxyService.class.getName());
        }

        /**
         * Returns null for an authority that was never registered.
         */
        public String findProvider(String authority) {
            return mProviders.get(authority);
        }

        public String findService(String className) {
            return mServices.get(className);
        }
    }
}
