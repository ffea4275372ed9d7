/*
 * Field annotation kept at runtime for reflection, carrying a resource id and a ResType value.
 */
package com.allalia.mobile.btb.annotation;

import com.allalia.mobile.btb.annotation.view.listener.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)   
@Retention(RetentionPolicy.RUNTIME)   
public @interface ResInject {   
    int id();   
    ResType type();   
}
