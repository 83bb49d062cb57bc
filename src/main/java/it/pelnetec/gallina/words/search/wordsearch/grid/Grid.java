/*
 * Stores letters in a row-major char array indexed [y][x], so the constructor's first argument is
 * the column count. Coordinates outside the sizes throw ArrayIndexOutOfBoundsException.
 */
package it.pelnetec.gallina.words.search.wordsearch.grid;

import java.util.Arrays;

/**
 * A grid of xSize columns by ySize rows; every cell starts as '0' (empty).
 */
public class Grid {
	private int xSize;
	private int ySize;
	private char[][] cells;

	public Grid(int xSize, int ySize) {
		this.xSize = xSize;
		this.ySize = ySize;
		cells = new char[ySize][xSize];
		for (char[] row : cells)
			Arrays.fill(row, '0');
	}

	public int getXSize() {
		return xSize;
	}

	public int getYSize() {
		return ySize;
	}

	public char getCharAt(GridCoordinate gc) {
		return cells[gc.getY()][gc.getX()];
	}

	public void setCharAt(GridCoordinate gc, char c) {
		cells[gc.getY()][gc.getX()] = c;
	}
}
