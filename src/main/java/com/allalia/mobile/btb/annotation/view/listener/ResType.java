/*
 * Names the kinds of resource that a @ResInject annotation can ask for.
 */
package com.allalia.mobile.btb.annotation.view.listener;

/**
 * @ResInject的资源类型。
 */
public enum ResType {
	Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
	Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
