/*
 * Declares a four-method tag and message logging contract, plus static helpers that forward format
 * strings and arguments to Timber at a matching priority.
 */
package logging;

import timber.log.Timber;

/**
 * Each implementation takes two strings per call, one method for each of the info, debug, warning
 * and error levels.
 */
public interface Logger2 {
	void i(String s, String s2);
	void d(String s, String s2);
	void w(String s, String s2);
	void e(String s, String s2);

	// The app's log lines: format strings with their arguments, planted through Timber.
	static void info(String message, Object... args) {
		Timber.i(message, args);
	}

	/**
	 * log and debug both go to Timber.d, so the two produce the same output.
	 */
	static void log(String message, Object... args) {
		Timber.d(message, args);
	}

	static void debug(String message, Object... args) {
		Timber.d(message, args);
	}

	static void warn(String message, Object... args) {
		Timber.w(message, args);
	}

	/**
	 * The Throwable goes first, so Timber records its stack trace along with the formatted
	 * message.
	 */
	static void warn(Throwable t, String message, Object... args) {
		Timber.w(t, message, args);
	}

	static void error(String message, Object... args) {
		Timber.e(message, args);
	}

	static void error(Throwable t, String message, Object... args) {
		Timber.e(t, message, args);
	}
}
