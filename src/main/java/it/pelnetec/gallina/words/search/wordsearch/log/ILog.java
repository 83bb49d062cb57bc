/*
 * Declares a logger with an integer level and error, warn, info and debug messages.
 */
package it.pelnetec.gallina.words.search.wordsearch.log;

public interface ILog {
	int getLevel();

	void setLevel(int newLevel);

	void error(Exception e);

	void error(String str, Exception e);

	void error(String str);

	void warn(String str);

	void info(String str);

	void debug(String str);
}
