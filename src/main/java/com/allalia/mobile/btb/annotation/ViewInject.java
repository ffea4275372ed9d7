/*
 * Field annotation kept at runtime whose single int value gives the view id for that field.
 */
package com.allalia.mobile.btb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)   
@Retention(RetentionPolicy.RUNTIME)   
public @interface ViewInject {   
    int value();   
}
