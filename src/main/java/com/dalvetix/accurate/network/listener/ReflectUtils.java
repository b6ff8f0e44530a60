/*
 * Sets a possibly non-public field by name, searching the target's class and then each superclass
 * in turn.
 */
package com.dalvetix.accurate.network.listener;

import java.lang.reflect.Field;

/**
 * Field access by reflection.
 */
public class ReflectUtils {

    /**
     * Sets a field declared in the target's class or in any of its superclasses, whatever its
     * visibility. Nothing is set when no such field exists.
     */
    public static void setField(Object target, String name, Object value) {
        // target must be non-null; the walk ends after Object, whose superclass is null.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                // Any other failure, such as a value of the wrong type, is printed and the search
                // stops without trying superclasses.
                e.printStackTrace();
                return;
            }
        }
    }
}
