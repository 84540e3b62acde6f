package dravezo.fol.eval;

/**
 * Thrown when an evaluator has no structure to evaluate against.
 */
public class NullWorldException extends EvalException {
	private static final long serialVersionUID = 1L;

	/** Creates the exception. */
	public NullWorldException() {
		// Only a message is passed on, with no formula or context attached.
		super("No world to evaluate in");
	}
}
