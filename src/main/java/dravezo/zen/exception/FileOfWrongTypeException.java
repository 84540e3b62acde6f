package dravezo.zen.exception;

/**
 * Thrown when a file is not of the type expected, e.g. neither a world nor a sentence file.
 */
public class FileOfWrongTypeException extends Exception {

	/**
	 * Exceptions are Serializable, so the id is fixed here.
	 */
	private static final long serialVersionUID = 1L;

	/** An exception with the given message. */
	public FileOfWrongTypeException(String message) {
		super(message);
	}
}
