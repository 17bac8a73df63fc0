/*
 * Reads a field of an object by name through reflection, returning null when the field cannot be
 * found or read.
 */
package com.bravatia.youbusi.util;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;

public class RefUtil {
    @SuppressWarnings("unchecked")
    public static <T> T value(@NonNull Object object, @NonNull String name) {
        Field declaredField;
        try {
            // getDeclaredField searches only the runtime class itself, so a field inherited from a
            // superclass ends in the NoSuchFieldException branch.
            declaredField = object.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        declaredField.setAccessible(true);
        Object o;
        try {
            o = declaredField.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        // The cast is unchecked, so a wrong T fails at the caller's assignment rather than here.
        T v = (T) o;
        declaredField.setAccessible(false);
        return v;
    }
}
