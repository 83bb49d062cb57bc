/*
 * Lazily builds one shared logger at debug level, using double-checked locking on a volatile
 * field.
 */
package it.pelnetec.gallina.words.search.wordsearch.log;

public class LogFactory {

	private static volatile ILog _instance = null;

	public static ILog getLog() {
		if (_instance == null) {
			synchronized (ILog.class) {
				if (_instance == null) {
					_instance = new StandardOutputLog(Log.LOG_LEVEL_DEBUG);
				}
			}
		}
		return _instance;
	}

}
