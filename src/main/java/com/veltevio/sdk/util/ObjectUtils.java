/*
 * Small helpers for equality and ordering that handle null, and for converting between primitive
 * and boxed long and int arrays.
 */
package com.veltevio.sdk.util;

public class ObjectUtils {

    public static boolean isEquals(Object o1, Object o2) {
        // Equal references, including two nulls, are equal; otherwise a null o1 matches nothing,
        // and o1.equals decides the rest.
        return o1 == o2 ? true : o1 == null ? o2 == null : o1.equals(o2);
    }

    public static Long[] transformLongArray(long[] arr) {
        Long[] res = new Long[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            res[i] = arr[i];
        }
        return res;
    }

    public static long[] transformLongArray(Long[] arr) {
        long[] res = new long[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            // Unboxing means a null element here throws NullPointerException; the same holds for
            // the Integer[] version.
            res[i] = arr[i];
        }
        return res;
    }

    public static Integer[] transformIntArray(int[] arr) {
        Integer[] res = new Integer[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            res[i] = arr[i];
        }
        return res;
    }

    public static int[] transformIntArray(Integer[] arr) {
        int[] res = new int[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            res[i] = arr[i];
        }
        return res;
    }

    /**
     * Orders null before any value and treats two nulls as equal; a non-null v1 must be Comparable
     * or the cast throws ClassCastException.
     */
    public static <V> int compare(V v1, V v2) {
        if (v1 == null) {
            return v2 == null ? 0 : -1;
        }
        else if (v2 == null) {
            return 1;
        }
        else {
            @SuppressWarnings("unchecked")
            Comparable<V> compareable = (Comparable<V>) v1;
            return compareable.compareTo(v2);
        }
    }
}
