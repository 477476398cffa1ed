/*
 * Class annotation that gives a module its string id and is kept at runtime for reflection.
 * Because of @Inherited, subclasses of an annotated class report the same id.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleId {
	String value();
}
