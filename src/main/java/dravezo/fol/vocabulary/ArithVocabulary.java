package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * A language of arithmetic: zero, one, plus, times and less.
 */
public class ArithVocabulary extends Vocabulary {

	public ArithVocabulary() {
		// None of these names is a single letter u to z with digits, which the parser would read
		// as a variable.
		super("Arith", "Less/2", "zero one", "plus/2 times/2");
	}
}
