// Stand-in for the EaseMob SDK 2.x (com.easemob.util.DateUtils), which no registry serves.
package com.easemob.util;

public class DateUtils {
	/** Two message times count as close when they are less than 30 s apart. */
	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < 30000;
	}
}
