/*
 * Tests whether a word fits the grid along one of eight step directions and writes it there.
 * willWordPrint first confirms every cell on the path lies inside the grid, then that each cell is
 * empty or already holds the same letter, so words can cross on a shared letter. printWord then
 * writes the letters along the same path that move builds.
 */
package it.pelnetec.gallina.words.search.wordsearch.grid;

public class GridUtils {
	public static boolean willWordPrint(GridCoordinate start, int direction,
			String word, Grid grid) {

		// Bounds come first so that checkCollisions never reads a cell outside the grid.
		if (!checkLength(start, direction, word.length(), grid))
			return false;
		else if (!checkCollisions(start, direction, word, grid))
			return false;
		return true;
	}

	// Returns the neighbouring coordinate one step away in the given direction (0-7).
	public static GridCoordinate move(GridCoordinate gc, int direction) {
		// Any value other than 0 to 6 falls through to x-1, y+1, so 7 and out-of-range codes
		// behave alike; for example, direction 3 from (2,2) gives (3,3).
		return direction == 0 ? new GridCoordinate(gc.getX() + 1, gc.getY())
				: direction == 1 ? new GridCoordinate(gc.getX(), gc.getY() + 1)
						: direction == 2 ? new GridCoordinate(gc.getX() + 1,
								gc.getY() - 1)
								: direction == 3 ? new GridCoordinate(
										gc.getX() + 1, gc.getY() + 1)
										: direction == 4 ? new GridCoordinate(
												gc.getX() - 1, gc.getY())
												: direction == 5 ? new GridCoordinate(
														gc.getX(), gc.getY() - 1)
														: direction == 6 ? new GridCoordinate(
																gc.getX() - 1,
																gc.getY() - 1)
																: new GridCoordinate(
																		gc.getX() - 1,
																		gc.getY() + 1);
	}

	private static boolean checkLength(GridCoordinate currentPos,
			int direction, int length, Grid grid) {
		for (int i = 0; i < length; i++) {
			int x = currentPos.getX();
			int y = currentPos.getY();
			// Example: a 3-letter word at (4,0) going in direction 0 on a 5-wide grid passes x=4
			// and fails at x=5.
			if (x >= grid.getXSize() || y >= grid.getYSize() || x < 0 || y < 0)
				return false;
			currentPos = move(currentPos, direction);
		}
		return true;
	}

	// A cell may be used if it is empty ('0') or already holds the same letter.
	private static boolean checkCollisions(GridCoordinate currentPos,
			int direction, String word, Grid grid) {
		for (int i = 0; i < word.length(); i++) {
			char word_char = word.charAt(i);
			char grid_char = grid.getCharAt(currentPos);
			if (!(grid_char == '0' || grid_char == word_char))
				return false;
			currentPos = move(currentPos, direction);
		}
		return true;
	}

	/**
	 * Writes without any bounds or collision check and changes the passed grid in place, returning
	 * that same object.
	 */
	public static Grid printWord(GridCoordinate currentPos, int direction,
			String word, Grid grid) {
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			grid.setCharAt(currentPos, c);
			currentPos = move(currentPos, direction);
		}
		return grid;
	}
}
