/*
 * Method annotation kept at runtime and marked with EventBase; its value is a String array, not
 * ints, for preference clicks.
 */
package com.allalia.mobile.btb.annotation.view.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPreferenceClick {
	String[] value();
}
