/*
 * Read at runtime by SensorBase's constructor, which searches it for mag, acc, ori, pres and gyr;
 * the empty default selects no sensor.
 */
package com.calvaza.core.nature.newlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SensorTypes
{
    String sensors() default "";
}
