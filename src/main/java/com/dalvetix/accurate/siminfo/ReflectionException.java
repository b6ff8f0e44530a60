/*
 * Wraps any failure of a reflective lookup or call so callers catch one checked type.
 */
package com.dalvetix.accurate.siminfo;

/**
 * A reflective call that could not be made or that threw.
 */
public class ReflectionException extends Exception {
    public ReflectionException(Throwable cause) {
        super(cause);
    }
}
