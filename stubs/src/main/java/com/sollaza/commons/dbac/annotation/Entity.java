// Stand-in for an outside library (com.sollaza.commons.dbac): marks a row class and names its table.
package com.sollaza.commons.dbac.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {

	String tableName();

	boolean isCache() default false;
}
