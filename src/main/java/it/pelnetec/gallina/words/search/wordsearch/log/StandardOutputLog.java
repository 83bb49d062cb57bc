/*
 * Adds a fixed prefix for each severity and sends every error, warn, info and debug call through
 * one threshold check. The threshold is set once, in the constructor.
 */
package it.pelnetec.gallina.words.search.wordsearch.log;

/**
 * Prints to System.out each message whose level is at or under getLevel().
 */
public class StandardOutputLog extends Log {

	public StandardOutputLog(int level) {
		setLevel(level);
	}

	private void print(int level, String prefix, String str) {
		if (level <= getLevel())
			System.out.println(prefix + str);
	}

	public void error(Exception e) {
		error("", e);
	}

	public void error(String str, Exception e) {
		error(str);
		// The stack trace obeys the same threshold as its message, so both print or neither does.
		if (LOG_LEVEL_ERROR <= getLevel())
			e.printStackTrace(System.out);
	}

	public void error(String str) {
		print(LOG_LEVEL_ERROR, "ERROR: ", str);
	}

	public void warn(String str) {
		print(LOG_LEVEL_WARN, "WARN: ", str);
	}

	public void info(String str) {
		print(LOG_LEVEL_INFO, "INFO: ", str);
	}

	public void debug(String str) {
		print(LOG_LEVEL_DEBUG, "DEBUG: ", str);
	}
}
