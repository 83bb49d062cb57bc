/*
 * Declares an output step that writes a word search, without arguments.
 */
package it.pelnetec.gallina.words.search.wordsearch.writer;

public interface IWordSearchWriter {
	void write();
}
