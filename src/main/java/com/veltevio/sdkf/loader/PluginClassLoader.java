/*
 * Loads classes and resources from a dex path in a fixed order: first the loader that defined
 * Object, then this loader's own dex path, and only then the parent loader if delegateToParent is
 * set. Resource and class lookups follow the same order, so a plugin class can shadow a same-named
 * class in the parent.
 */
package com.veltevio.sdkf.loader;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

public final class PluginClassLoader extends DexClassLoader {
    /**
     * When false, a name missed by the Object loader and the own dex path is never looked up in
     * the parent.
     */
    private final boolean delegateToParent;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
     // Defaults to falling back on the parent.
     this(dexPath, optimizedDirectory, librarySearchPath, parent, true);
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, boolean delegateToParent) {
     super(dexPath, optimizedDirectory, librarySearchPath, parent);

     this.delegateToParent = delegateToParent;
    }

    public URL getResource(String name) {
        URL result = Object.class.getClassLoader().getResource(name);
        if (result != null) {
            return result;
        }

        result = findResource(name);
        if (result != null) {
            return result;
        }

        if (delegateToParent) {
            ClassLoader parent = getParent();

            if (parent != null) {
                result = parent.getResource(name);
            }
        }

        return result;
    }

    public Enumeration getResources(String name)
       throws IOException {
         // The third slot is null when there is no parent or delegation is off;
         // CompositeEnumeration skips null slots, so URLs come back in the same order getResource
         // searches.
         Enumeration[] enums = { Object.class.getClassLoader().getResources(name), findResources(name), (getParent() != null) && delegateToParent ? getParent().getResources(name) : null };

         return new CompositeEnumeration(enums);
    }

    protected Class loadClass(String name, boolean resolve)
       throws ClassNotFoundException {
         // Classes already defined by this loader are returned without searching again.
         Class result = findLoadedClass(name);
         if (result != null) {
           return result;
         }
         try
         {
           result = Object.class.getClassLoader().loadClass(name);
         } catch (ClassNotFoundException ce) {
           try {
             result = findClass(name);
           } catch (ClassNotFoundException e) {
             if (!delegateToParent) {
               throw e;
             }
             try {
               result = getParent().loadClass(name);
             } catch (ClassNotFoundException ex) {
               // Rethrows the failure from this loader's own dex path, not the parent's.
               throw e;
             }
           }
         }
         return result;
    }
}
