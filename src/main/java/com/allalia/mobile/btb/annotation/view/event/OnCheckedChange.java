/*
 * Method annotation, kept at runtime and tagged with EventBase, whose value lists int ids for
 * checked-change handling.
 */
package com.allalia.mobile.btb.annotation.view.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCheckedChange {
	int[] value();
}
