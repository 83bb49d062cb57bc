/*
 * Lazily creates one Random on first call and returns that instance afterwards.
 */
package it.pelnetec.gallina.words.search.wordsearch.util;

import java.util.Random;

public class RandomNumberGeneratorFactory {

	private static Random _instance = null;

	public static Random getRNG() {
		if (_instance == null) {
			_instance = new Random();
		}
		return _instance;
	}

}
