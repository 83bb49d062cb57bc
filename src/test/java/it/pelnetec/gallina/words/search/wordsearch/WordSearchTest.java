/*
 * Tests the word-search generator and the log. A generator is built from a WordSearchConfig
 * holding the level, two grid sizes and the words, plus an optional list of originals. generate()
 * must run before getPlacedWords() has anything to return. The log test captures standard output
 * to see which messages a level lets through.
 */
package it.pelnetec.gallina.words.search.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.pelnetec.gallina.words.search.wordsearch.config.WordSearchConfig;
import it.pelnetec.gallina.words.search.wordsearch.generator.PlacedWord;
import it.pelnetec.gallina.words.search.wordsearch.generator.WordSearchGenerator;
import it.pelnetec.gallina.words.search.wordsearch.log.Log;
import it.pelnetec.gallina.words.search.wordsearch.log.LogFactory;
import it.pelnetec.gallina.words.search.wordsearch.log.StandardOutputLog;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

public class WordSearchTest {

	// The highest direction used over many boards of the level.
	private static int highestDirection(String level) {
		int highest = 0;
		// With 200 random boards the highest direction a level allows is all but sure to appear,
		// so the maximum shows each level's limit: 1 for EASY, 3 for NORMAL and 7 for HARD.
		for (int i = 0; i < 200; i++) {
			WordSearchGenerator generator = new WordSearchGenerator(new WordSearchConfig(level, 8, 8,
					Arrays.asList("cat", "dog", "cow")), null);
			generator.generate();
			for (PlacedWord word : generator.getPlacedWords())
				highest = Math.max(highest, word.getDirection());
		}
		return highest;
	}

	@Test
	public void eachLevelUsesItsDirections() {
		assertEquals(1, highestDirection("EASY"));
		assertEquals(3, highestDirection("NORMAL"));
		assertEquals(7, highestDirection("HARD"));
	}

	@Test
	public void aWordTooLongIsLeftOutAndOriginalsArePairedByIndex() {
		WordSearchGenerator generator = new WordSearchGenerator(new WordSearchConfig("HARD", 4, 5,
				Arrays.asList("elephant", "cat")), Arrays.asList("elefante", "gatto"));
		generator.generate();
		List<PlacedWord> placed = generator.getPlacedWords();
		assertEquals(1, placed.size());
		assertEquals("CAT", placed.get(0).getWord());
		assertEquals("gatto", placed.get(0).getOriginal());
	}

	@Test
	public void theLogPrintsMessagesAtOrUnderItsLevel() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each message straight to the buffer; the finally restores the real
		// System.out even if a log call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Log log = new StandardOutputLog(Log.LOG_LEVEL_WARN);
			log.warn("shown");
			log.info("hidden");
			// The default log from LogFactory prints debug messages, unlike the WARN-level log
			// above.
			LogFactory.getLog().debug("debug shown");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("shown"));
		assertTrue(printed.toString().contains("debug shown"));
		// Info sits above WARN, so "hidden" must not appear.
		assertTrue(!printed.toString().contains("hidden"));
	}
}
