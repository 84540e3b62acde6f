package dravezo.fol.vocabulary;

import dravezo.sentential.vocabulary.Vocabulary;

/**
 * A language of pets and their owners.
 */
public class PetVocabulary extends Vocabulary {

	public PetVocabulary() {
		// "rex", "tom", "ann" and "bo" are not single letters u to z, so the parser reads them as
		// names.
		super("Pet", "Pet/1 Person/1 Dog/1 Cat/1 Owns/2 Feeds/2 Likes/2", "rex tom ann bo",
				"owner/1");
	}
}
