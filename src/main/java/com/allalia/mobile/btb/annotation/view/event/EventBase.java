/*
 * Meta-annotation for annotation types, kept at runtime; the method-level listener annotations in
 * this package carry it.
 */
package com.allalia.mobile.btb.annotation.view.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)   
@Retention(RetentionPolicy.RUNTIME)   
public @interface EventBase {   
    
}
