package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;

/**
 * Thrown when an evaluator meets a kind of formula it does not know.
 */
public class UnknownFormTypeException extends EvalException {
	private static final long serialVersionUID = 1L;

	/** Creates the exception for formula f (possibly null) in context c. */
	public UnknownFormTypeException(OPFormula f, Context c) {
		// A null formula is reported as "null" rather than failing on getClass().
		super(f, c, "Unknown form type: " + (null == f ? "null" : f.getClass().getName()));
	}
}
