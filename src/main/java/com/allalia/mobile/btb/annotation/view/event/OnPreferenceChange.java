/*
 * EventBase-tagged method annotation kept at runtime; unlike the int-based ones, its value is a
 * String array for preference changes.
 */
package com.allalia.mobile.btb.annotation.view.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPreferenceChange {
	String[] value();
}
