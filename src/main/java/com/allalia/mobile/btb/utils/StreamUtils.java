/*
 * Closes any Closeable quietly. Null is skipped and an IOException is only printed, so a caller
 * never has to catch it.
 */
package com.allalia.mobile.btb.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流操作工具
 */
public class StreamUtils {

	/** 关闭流，可传null，忽略异常 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
