/*
 * Wraps one object and reads any named field from it by reflection.
 */
package com.veltevio.sdk.dynamic.reflect;

import java.lang.reflect.Field;

/**
 * 读取对象的字段 (含父类的私有字段)
 */
public class Reflect {

    private final Object mObject;

    public Reflect(Object object) {
        mObject = object;
    }

    public Object get(String name) throws NoSuchFieldException, IllegalAccessException {
        // Walks up from the runtime class, so fields declared in a parent, private or not, are
        // found. The first class that declares the name wins, so a subclass field shadows a parent
        // field of the same name. A null wrapped object throws NullPointerException here.
        for (Class<?> c = mObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(mObject);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
