/*
 * Holds one word placed in a grid: its text, starting cell and direction code, plus a separate
 * original string, all set by the constructor.
 */
package it.pelnetec.gallina.words.search.wordsearch.generator;

import it.pelnetec.gallina.words.search.wordsearch.grid.GridCoordinate;

public class PlacedWord {

	String word;
	GridCoordinate start;
	/**
	 * Step code as read by GridUtils.move: 0 to 7.
	 */
	int direction;
	private String original;

	public String getWord() {
		return word;
	}

	public String getOriginal() {
		return original;
	}

	public GridCoordinate getStart() {
		return start;
	}

	public int getDirection() {
		return direction;
	}

	public PlacedWord(String word, GridCoordinate start, int direction, String original) {
		this.word = word;
		this.start = start;
		this.direction = direction;
		this.original = original;
	}
}
