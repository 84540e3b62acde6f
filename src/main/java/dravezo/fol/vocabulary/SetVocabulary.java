package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * A language of sets: membership and subset.
 */
public class SetVocabulary extends Vocabulary {

	public SetVocabulary() {
		// "empty" and a to c are not letters u to z, so the parser reads them as names.
		super("Set", "Set/1 In/2 Subset/2", "a b c empty", "union/2 intersection/2");
	}
}
