/*
 * Declares the JPush message permission name as a string constant.
 */
package com.allalia.mobile.btb;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.allalia.mobile.btb.permission.JPUSH_MESSAGE";
	}
}
