/*
 * Keeps the level for ILog implementations and leaves message output to subclasses; the constants
 * rank error 0 up to debug 3.
 */
package it.pelnetec.gallina.words.search.wordsearch.log;

public abstract class Log implements ILog {
	public static int LOG_LEVEL_ERROR = 0;
	public static int LOG_LEVEL_WARN = 1;
	public static int LOG_LEVEL_INFO = 2;
	public static int LOG_LEVEL_DEBUG = 3;

	private int _level;

	public int getLevel() {
		return _level;
	}

	public void setLevel(int newLevel) {
		this._level = newLevel;
	}
}
