/*
 * Runs shell commands through Runtime.exec. chmod runs directly; the other commands start su and
 * write the command line to its standard input. exeCmdInRoot hands back the still-running process,
 * while exeCmdInRootSilent also sends exit, waits and returns su's exit code, which isRoot checks
 * using an echo command. The killall and tcpdump helpers only build a command line and pass it to
 * exeCmdInRoot. Errors are printed and give null or -1.
 */
package com.allalia.mobile.btb.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

public class LinuxUtils {
	public static final String SU = "su";
	public static final String CHMOD = "chmod";
	public static final String EXIT = "exit";
	public static final String ECHO = "echo";

	public static final String NEWLINE = "\n";
	public static final String BLANK = " ";
	public static final String KILLALL = "killall";

	public static void chmod(String filePath, String commandParameter) {
		try {
			// The parts are joined with single spaces and split by exec on whitespace, so a path
			// that contains spaces becomes several arguments.
			final String command = CHMOD + BLANK
					+ commandParameter + BLANK
					+ filePath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static Process exeCmdInRoot(String command) {
		OutputStream os = null;
		if (!TextUtils.isEmpty(command)) {
			try {
				// The trailing newline makes the su shell read the text as one complete line.
				command += BLANK + NEWLINE;
				Process process = Runtime.getRuntime().exec(SU);
				os = process.getOutputStream();
				os.write(command.getBytes());
				os.flush();
				// The finally block still passes the stream to StreamUtils.close before the
				// process reaches the caller.
				return process;
			} catch (final Exception e) {
				// maybe no root
				e.printStackTrace();
			} finally {
				// close the stream
				StreamUtils.close(os);
			}
		}
		return null;
	}

	public static Process exeCmdInRootKillall(String command) {
		Process process = null;
		if (!TextUtils.isEmpty(command)) {
			String cmd = KILLALL + BLANK + command;
			process = exeCmdInRoot(cmd);
		}
		return process;
	}

	public static void destory(Process process) {
		if (process != null) {
			process.destroy();
		}
	}

	/**
	 * Only a 0 exit code of su counts as root; a denied su (nonzero exit) or a failure to start it
	 * (-1) does not.
	 */
	public static boolean isRoot() {
		boolean result = false;
		String command = ECHO+" "+"test";
		
		int exitValue = exeCmdInRootSilent(command);
		if(exitValue == 0){
			result = true;
		}
		return result;
	}
	public static int exeCmdInRootSilent(String command) {
		OutputStream os = null;
		int exitValue = -1;
		if (!TextUtils.isEmpty(command)) {
			try {
				command += BLANK + NEWLINE;
				Process process = Runtime.getRuntime().exec(SU);
				os = process.getOutputStream();
				os.write(command.getBytes());
				os.flush();
				// Sending exit ends the su shell after the command, so waitFor can return instead
				// of blocking on open input.
				command = EXIT + BLANK + NEWLINE;
				os.write(command.getBytes());
				os.flush();

				process.waitFor();
				exitValue = process.exitValue();
				return exitValue;
			} catch (final Exception e) {
				// maybe no root
				e.printStackTrace();
			} finally {
				// close the stream
				StreamUtils.close(os);
			}
		}
		return exitValue;
	}
	
	public static Process exeCmdInRootTcpdump(String tcpdumpFilePath,String parameter, String captureResultFilePath){
		// Joins tool path, parameters and output path with single spaces into one root command
		// line.
		String command = String.format("%1$s %2$s %3$s", tcpdumpFilePath,parameter,captureResultFilePath );
		return exeCmdInRoot(command);
	}

}
