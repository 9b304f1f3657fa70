// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.design.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a design object class; typeName is the "typeName" of its design files.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DesignObjectEntity {

	String typeName();

	String groupName() default "";

	boolean serialize() default false;
}
