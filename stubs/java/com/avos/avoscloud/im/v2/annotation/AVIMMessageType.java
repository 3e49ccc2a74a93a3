package com.avos.avoscloud.im.v2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for LeanCloud's @AVIMMessageType: the type code of a typed message class (negative codes are
 * LeanCloud's own types, the app's start at 1). AVIMMessageManager.registerAVIMMessageType reads it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface AVIMMessageType {
	int type();
}
