/*
 * Builds a puzzle grid in two passes: each word is placed by random trial, then every cell still
 * holding the '0' marker gets a random capital. The results of placement collect in placedWords,
 * which callers read after generate.
 */
package it.pelnetec.gallina.words.search.wordsearch.generator;

import it.pelnetec.gallina.words.search.wordsearch.config.WordSearchConfig;
import it.pelnetec.gallina.words.search.wordsearch.grid.Grid;
import it.pelnetec.gallina.words.search.wordsearch.grid.GridCoordinate;
import it.pelnetec.gallina.words.search.wordsearch.grid.GridUtils;
import it.pelnetec.gallina.words.search.wordsearch.util.RandomNumberGeneratorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lays the config's words into a new grid, then fills the empty cells with random letters.
 */
public class WordSearchGenerator {
	private static final int MAX_TRIES = 100;

	private WordSearchConfig config;
	/**
	 * Matched to the words by index; when null, each placed word gets "" as its original.
	 */
	private List<String> originals;
	private ArrayList<PlacedWord> placedWords = new ArrayList<PlacedWord>();

	public WordSearchGenerator(WordSearchConfig config, List<String> originals) {
		this.config = config;
		this.originals = originals;
	}

	public Grid generate() {
		Random rng = RandomNumberGeneratorFactory.getRNG();
		Grid grid = new Grid(config.getCols(), config.getRows());
		// EASY uses directions 0-1, NORMAL 0-3, HARD 0-7.
		String level = config.getLevel();
		// Any level other than the two named ones, null included, gets the two EASY directions.
		int directions = "HARD".equals(level) ? 8 : "NORMAL".equals(level) ? 4 : 2;
		List<String> words = config.getWords();
		for (int i = 0; i < words.size(); i++) {
			// Words are upper-cased before placing, so the grid and each PlacedWord hold capitals
			// whatever case the config used.
			String word = words.get(i).toUpperCase();
			// After 100 failed random tries a word is left out: it is not printed and gets no
			// PlacedWord, so the list can be shorter than the config's.
			for (int t = 0; t < MAX_TRIES; t++) {
				GridCoordinate start = new GridCoordinate(rng.nextInt(grid.getXSize()),
						rng.nextInt(grid.getYSize()));
				int direction = rng.nextInt(directions);
				if (GridUtils.willWordPrint(start, direction, word, grid)) {
					GridUtils.printWord(start, direction, word, grid);
					placedWords.add(new PlacedWord(word, start, direction,
							originals == null ? "" : originals.get(i)));
					break;
				}
			}
		}
		for (int x = 0; x < grid.getXSize(); x++)
			for (int y = 0; y < grid.getYSize(); y++) {
				GridCoordinate gc = new GridCoordinate(x, y);
				// Only cells still holding the '0' marker are filled, so the letters of placed
				// words are kept.
				if (grid.getCharAt(gc) == '0')
					grid.setCharAt(gc, (char) ('A' + rng.nextInt(26)));
			}
		return grid;
	}

	public ArrayList<PlacedWord> getPlacedWords() {
		return placedWords;
	}
}
