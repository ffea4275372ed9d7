/*
 * Declares one callback for binding a target object's handler method to an event, using a finder
 * and the triggering annotation.
 */
package com.allalia.mobile.btb.annotation.view.listener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 实现自定义的listener机制。
 */
public interface ViewCustomEventListener {

	
	public void setEventListener(Object invokeHandler, ViewFinder finder, Annotation annotation,
			Method dealWithMethod);
}
