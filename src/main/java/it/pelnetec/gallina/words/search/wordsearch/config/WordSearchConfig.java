/*
 * Carries the generator's inputs unchanged. rows and cols become the Grid's y and x sizes, and the
 * word list is read by index, so it lines up with any originals list given to the generator.
 */
package it.pelnetec.gallina.words.search.wordsearch.config;

import java.util.List;

/**
 * What the generator needs: the level ("EASY", "NORMAL", "HARD"), the grid size and the words.
 */
public class WordSearchConfig {
	private String level;
	private int rows;
	private int cols;
	private List<String> words;

	public WordSearchConfig(String level, int rows, int cols, List<String> words) {
		this.level = level;
		this.rows = rows;
		this.cols = cols;
		this.words = words;
	}

	public String getLevel() {
		return level;
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public List<String> getWords() {
		return words;
	}
}
