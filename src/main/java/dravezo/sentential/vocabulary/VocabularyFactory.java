package dravezo.sentential.vocabulary;

/**
 * Makes an application's vocabularies available by name.
 */
public interface VocabularyFactory {

	/** @return the vocabulary whose display name is name */
	public Vocabulary getVocabularyByName(String name) throws NoSuchVocabularyException;

	/** @return all vocabularies of the factory */
	public Vocabulary[] getVocabularies();

	/** @return the display names of all vocabularies, parallel to getVocabularies() */
	public String[] getSupportedVocabularyNames();
}
