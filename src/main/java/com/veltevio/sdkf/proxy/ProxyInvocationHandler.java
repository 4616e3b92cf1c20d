/*
 * Forwards every call made through a dynamic proxy to a wrapped target object, rewriting the first
 * argument of two lookup calls so that plugin components resolve to host components. For
 * resolveContentProvider, a String authority that the plugin registry knows as a provider is
 * replaced with the host's stub provider name. For resolveService, an Intent whose component class
 * is a registered plugin service is replaced with an Intent for ProxyService. Other calls reach
 * the target unchanged.
 */
package com.veltevio.sdkf.proxy;

import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.plugin.proxy.ProxyService;
import com.veltevio.sdkf.core.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {
    /**
     * The object that every intercepted call is forwarded to; it is set once in the constructor.
     */
    private Object target;

    public ProxyInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The host context comes from the PluginManager singleton and supplies both the package
        // name and the Context for the replacement Intent.
        Context context = PluginManager.getInstance().getContext();
        if ("resolveContentProvider".equals(method.getName())) {
            if (args != null && args.length > 0) {
                Object firstArg = args[0];
                if (firstArg instanceof String) {
                    // Plugin providers are redirected to the host's stub provider
                    if (PluginManager.getInstance().getPluginRegistry().findProvider((String) firstArg) != null) {
                        // With host package "a.b", the authority becomes
                        // "a.b.StubContentProvider"; because args is changed in place, the target
                        // receives the rewritten array.
                        args[0] = context.getPackageName() + ".StubContentProvider";
                    }
                }
            }
            invokeTarget(method, args);
        } else if ("resolveService".equals(method.getName())) {
            if (args != null && args.length > 0) {
                Object firstArg = args[0];
                if (firstArg instanceof Intent) {
                    Intent intent = (Intent) firstArg;
                    // Plugin services are redirected to the host's proxy service
                    if (intent.getComponent() != null
                            && PluginManager.getInstance().getPluginRegistry().findService(intent.getComponent().getClassName()) != null) {
                        // An Intent with no component is never redirected, because the registry
                        // lookup needs a class name.
                        args[0] = new Intent(context, ProxyService.class);
                    }
                }
            }
            invokeTarget(method, args);
        }
        return invokeTarget(method, args);
    }

    // the target's own exception reaches the caller, not its reflection wrapper
    private Object invokeTarget(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(this.target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
