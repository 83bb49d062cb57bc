/*
 * An immutable column and row pair; equals is not overridden, so two equal positions are still
 * different objects to equals.
 */
package it.pelnetec.gallina.words.search.wordsearch.grid;

/**
 * A cell position: x is the column, y the row.
 */
public class GridCoordinate {
	private int x;
	private int y;

	public GridCoordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
