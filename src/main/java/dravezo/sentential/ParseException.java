package dravezo.sentential;

/**
 * Thrown when text cannot be read as a sentence: it is empty, only comments, or malformed.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller of getFormula must handle text that cannot be read.
	 */
	public ParseException(String message) {
		super(message);
	}
}
