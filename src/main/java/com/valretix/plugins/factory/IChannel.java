/*
 * Class-level annotation kept at runtime, so the key and type can be read by reflection. Both
 * attributes are required, because neither has a default.
 */
package com.valretix.plugins.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the channel an adapter class serves: key as in the factories and the config ("GDT",
 * "Toutiao-CY"), type as the factory's ad type name ("Video", "Splash", ...).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IChannel {
    String key();

    String type();
}
