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
		assertEquals(3, blocks.getArity("Between"));
		assertEquals(2, factory.getVocabularyByName("Arith").getArity("plus"));
	}

	@Test(expected = NoSuchVocabularyException.class)
	public void unknownVocabularyIsRefused() throws NoSuchVocabularyException {
		new TarskiVocabularyFactory().getVocabularyByName("blocks");
	}

	/** Every predicate parses when applied to a name or function term of its vocabulary. */
	@Test
	public void everyPredicateParses() throws Exception {
		for (Vocabulary v : new TarskiVocabularyFactory().getVocabularies()) {
			String[] functions = v.getFunctions();
			String term = 0 == functions.length ? v.getNames()[0]
					: functions[0] + "(" + v.getNames()[0] + (v.getArity(functions[0]) > 1 ? ", x)" : ")");
			for (String p : v.getPredicates()) {
				StringBuilder text = new StringBuilder(p).append('(');
				for (int i = 0; i < v.getArity(p); i++)
					text.append(0 == i ? "" : ", ").append(term);
				OPAtom a = (OPAtom) StringToFormulaParser.getFormula(text.append(')').toString());
				assertEquals(p, a.getSymbolTable().lookupPredicate(a.getPredicate()));
				assertEquals(v.getArity(p), a.getArguments().count());
			}
		}
	}
}
