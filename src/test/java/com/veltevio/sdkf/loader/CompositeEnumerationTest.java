/*
 * Checks that CompositeEnumeration yields the elements of an array of enumerations one after
 * another, as a class loader joins the resources of several loaders.
 */
package com.veltevio.sdkf.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

// PluginClassLoader extends Dalvik's DexClassLoader, absent on the JVM: its resources run through CompositeEnumeration
public class CompositeEnumerationTest {

    @Test
    public void joinsTheLoadersResourcesInOrderSkippingNullAndEmpty() {
        // Null and empty entries are passed over, so the three names come out in array order.
        CompositeEnumeration all = new CompositeEnumeration(new Enumeration[]{null, Collections.emptyEnumeration(),
                Collections.enumeration(List.of("boot", "plugin")), null, Collections.enumeration(List.of("parent"))});
        List<Object> seen = new ArrayList<>();
        while (all.hasMoreElements()) {
            seen.add(all.nextElement());
        }
        assertEquals(List.of("boot", "plugin", "parent"), seen);
        assertFalse(all.hasMoreElements());
        // Past the end it keeps the Enumeration contract and throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, all::nextElement);
    }
}
