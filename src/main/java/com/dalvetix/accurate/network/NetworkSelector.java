/*
 * Method annotation kept at runtime, so reflection can read each method's declared NetworkType.
 */
package com.dalvetix.accurate.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetworkSelector {

    NetworkType networkType();
}
