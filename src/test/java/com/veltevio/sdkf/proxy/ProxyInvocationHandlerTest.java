/*
 * Wraps a host object in a java.lang.reflect.Proxy driven by ProxyInvocationHandler and checks
 * which calls the handler changes. The host echoes its input, so each answer shows what reached
 * it. Entries registered in the PluginManager singleton's registry come back as the host's stub
 * names, and anything else passes through unchanged.
 */
package com.veltevio.sdkf.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ComponentName;
import android.content.Intent;

import com.veltevio.sdk.plugin.proxy.ProxyService;
import com.veltevio.sdkf.core.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ProxyInvocationHandlerTest {

    // the package manager calls the handler stands between
    public interface PackageManagerCalls {
        String resolveContentProvider(String authority, int flags);

        String resolveService(Intent intent, int flags);

        String getNameForUid(int uid);
    }

    @Test
    public void pluginProviderAndServiceResolveToTheHostStubs() {
        // Each method returns what it was given, or a name built from it, so any changed answer
        // comes from the handler. A negative uid throws, to test how errors pass through.
        PackageManagerCalls host = new PackageManagerCalls() {
            public String resolveContentProvider(String authority, int flags) {
                return authority;
            }

            public String resolveService(Intent intent, int flags) {
                return intent.getComponent().getClassName();
            }

            public String getNameForUid(int uid) {
                if (uid < 0) {
                    throw new IllegalArgumentException("uid " + uid);
                }
                return "uid" + uid;
            }
        };
        PackageManagerCalls pm = (PackageManagerCalls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PackageManagerCalls.class}, new ProxyInvocationHandler(host));
        // The registry is shared state of the PluginManager singleton, and this test does not
        // reset it.
        PluginManager.PluginRegistry registry = PluginManager.getInstance().getPluginRegistry();
        registry.registerProvider("com.plugin.files");
        registry.registerService("com.plugin.PushService");

        // A registered authority resolves to StubContentProvider and a registered service class to
        // ProxyService, so the host's own components stand in for the plugin's.
        assertEquals("com.veltevio.sdk.dangle.StubContentProvider", pm.resolveContentProvider("com.plugin.files", 0));
        assertEquals(ProxyService.class.getName(), pm.resolveService(new Intent().setComponent(new ComponentName("com.plugin", "com.plugin.PushService")), 0));
        // what no plugin registered goes through as it came
        assertEquals("com.other.files", pm.resolveContentProvider("com.other.files", 0));
        assertEquals("com.plugin.Other", pm.resolveService(new Intent().setComponent(new ComponentName("com.plugin", "com.plugin.Other")), 0));
        assertEquals("uid7", pm.getNameForUid(7));
        // the host's own exception reaches the caller as it was thrown
        assertThrows(IllegalArgumentException.class, () -> pm.getNameForUid(-1));
    }
}
