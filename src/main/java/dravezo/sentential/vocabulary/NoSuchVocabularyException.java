package dravezo.sentential.vocabulary;

/**
 * Thrown when no vocabulary has the name asked for.
 */
public class NoSuchVocabularyException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchVocabularyException(String name) {
		// The message carries the name exactly as asked for.
		super("No such vocabulary: " + name);
	}
}
