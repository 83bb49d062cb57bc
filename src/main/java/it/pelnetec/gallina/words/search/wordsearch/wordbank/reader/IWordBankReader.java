/*
 * Declares a source that returns the word bank as strings.
 */
package it.pelnetec.gallina.words.search.wordsearch.wordbank.reader;

import java.util.List;

public interface IWordBankReader {

	public List<String> read();

}
