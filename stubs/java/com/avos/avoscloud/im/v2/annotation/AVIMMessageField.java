package com.avos.avoscloud.im.v2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for LeanCloud's @AVIMMessageField: a field of a typed message that travels in its content, under
 * name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AVIMMessageField {
	String name();
}
