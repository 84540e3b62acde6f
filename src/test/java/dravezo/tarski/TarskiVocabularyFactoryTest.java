/*
 * Checks the vocabularies TarskiVocabularyFactory offers: their display names in order, lookup by
 * exact name, and that every predicate of every vocabulary parses.
 */
package dravezo.tarski;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import dravezo.fol.representation.OPAtom;
import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.sentential.vocabulary.NoSuchVocabularyException;
import dravezo.sentential.vocabulary.Vocabulary;

public class TarskiVocabularyFactoryTest {

	@Test
	public void vocabulariesAreFoundByDisplayName() throws NoSuchVocabularyException {
		TarskiVocabularyFactory factory = new TarskiVocabularyFactory();
		assertArrayEquals(new String[] { "Blocks", "Pet", "Set", "Arith" },
				factory.getSupportedVocabularyNames());
		Vocabulary blocks = factory.getVocabularyByName("Blocks");
		assertEquals(18, blocks.getPredicates().length);
	}

	@Test(expected = NoSuchVocabularyException.class)
	public void unknownVocabularyIsRefused() throws NoSuchVocabularyException {
		// Lookup is case-sensitive, so lowercase blocks is refused.
		new TarskiVocabularyFactory().getVocabularyByName("blocks");
	}

	/** Every predicate parses when applied to a name or function term of its vocabulary. */
	@Test
	public void everyPredicateParses() throws Exception {
		for (Vocabulary v : new TarskiVocabularyFactory().getVocabularies()) {
			String[] functions = v.getFunctions();
			// Uses the first name alone when the vocabulary has no functions, otherwise the first
			// function applied to that name. Each predicate gets this one argument whatever its
			// arity, since only the parse is checked here.
			String term = 0 == functions.length ? v.getNames()[0]
					: functions[0] + "(" + v.getNames()[0] + ")";
			for (String p : v.getPredicates()) {
				OPAtom a = (OPAtom) StringToFormulaParser.getFormula(p + "(" + term + ")");
				// The atom's symbol table must map its predicate back to the same string p.
				assertEquals(p, a.getSymbolTable().lookupPredicate(a.getPredicate()));
			}
		}
	}
}
