/*
 * Reflection helpers that call a method by name or set a field on a given class. Both invokeMethod
 * overloads share one search. It walks from the starting class up through its superclasses and
 * uses the first method whose name and parameter count match; argument types are not compared.
 * setField logs failures instead of throwing.
 */
package com.veltevio.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    /**
     * 调用类的静态方法
     */
    public static Object invokeMethod(String className, String methodName, Object[] args)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // obj is null on this path, so the matched method must be static, or Method.invoke throws
        // NullPointerException.
        return invoke(Class.forName(className), null, methodName, args);
    }

    /**
     * 调用对象的方法 (含父类的非public方法)
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return invoke(obj.getClass(), obj, methodName, args);
    }

    /**
     * Looks only at fields declared directly on clazz, not inherited ones; pass a null obj to set
     * a static field.
     */
    public static void setField(Object obj, Class<?> clazz, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            LogTool.e(TAG, "setField " + fieldName + ": " + e);
        }
    }

    private static Object invoke(Class<?> clazz, Object obj, String methodName, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null args array counts as zero parameters.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // When overloads share the same arity, whichever one getDeclaredMethods lists
                // first is used, and that order is unspecified. For example, foo(int) and
                // foo(String) both match a single argument.
                if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    // Exceptions thrown by the target method arrive wrapped in
                    // InvocationTargetException.
                    return method.invoke(obj, args);
                }
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
