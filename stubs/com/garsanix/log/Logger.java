/*
 * Stand-in for the logging library's Logger: writes one line per call to standard error.
 */
package com.garsanix.log;

public class Logger {
	private static final Logger logger = new Logger();

	public static Logger get() {
		return logger;
	}

	public void error(String category, LogBody body) {
		System.err.println("ERROR [" + category + "] " + body);
	}
}
