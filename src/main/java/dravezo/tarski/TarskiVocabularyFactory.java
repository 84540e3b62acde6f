package dravezo.tarski;

import dravezo.fol.vocabulary.ArithVocabulary;
import dravezo.fol.vocabulary.BlocksVocabulary;
import dravezo.fol.vocabulary.PetVocabulary;
import dravezo.fol.vocabulary.SetVocabulary;
import dravezo.sentential.vocabulary.NoSuchVocabularyException;
import dravezo.sentential.vocabulary.Vocabulary;
import dravezo.sentential.vocabulary.VocabularyFactory;

/**
 * The implementation of the interface VocabularyFactory() for the Tarski
 * application.
 * <p>
 * The factory makes available all of the vocabularies normally available with
 * the Tarski application.
 * 
 */
public class TarskiVocabularyFactory implements VocabularyFactory {

	public TarskiVocabularyFactory() {
	}

	/**
	 * Retrieve the vocabulary associated with the specified name.
	 * 
	 * @throws IllegalArgumentException if the name is <code>null</code>.
	 * @see Vocabulary#getVocabularyDisplayName
	 * @throws NoSuchVocabularyException
	 *             iff no vocabulary by the specified name was found.
	 */
	public Vocabulary getVocabularyByName(String name)
			throws NoSuchVocabularyException {
		if (null == name)
			throw new IllegalArgumentException("Null name passed");

		// Uses the cached list, so lookups and the supported-name list always see the same
		// instances in the same order.
		final Vocabulary[] vocabs = getVocabularies();
		// Linear scan; the first vocabulary whose display name matches exactly wins, so a
		// duplicated display name would shadow later entries.
		for (int i = 0; i < vocabs.length; ++i)
			if (name.equals(vocabs[i].getVocabularyDisplayName()))
				return vocabs[i];
		// Reached only when no display name matched, including for the empty string unless some
		// vocabulary reports that name.
		throw new NoSuchVocabularyException(name);
	}

	/**
	 * Return an array containing all vocabularies known to the factory.
	 * 
	 * @return an array of all registered vocabularies
	 */
	public Vocabulary[] getVocabularies() {
		// Lazily built on first use and then reused, so every caller shares these vocabulary
		// objects. Not synchronized, so two threads racing here could each build a separate array.
		if (null == _fVocabs)
			_fVocabs = new Vocabulary[] { new BlocksVocabulary(false),
					new PetVocabulary(), new SetVocabulary(),
					new ArithVocabulary() };
		return _fVocabs;
	}

	/**
	 * @return the full set of vocabulary keys for all vocabularies supported by
	 *         this factory
	 */
	public String[] getSupportedVocabularyNames() {
		// Result is parallel to getVocabularies(): result[i] is the display name of vocabs[i].
		final Vocabulary[] vocabs = getVocabularies();
		final String[] result = new String[vocabs.length];
		for (int i = 0; i < vocabs.length; ++i)
			result[i] = vocabs[i].getVocabularyDisplayName();
		return result;
	}

	/**
	 * The cache of vocabularies known by this factory.
	 */
	Vocabulary[] _fVocabs;

}
