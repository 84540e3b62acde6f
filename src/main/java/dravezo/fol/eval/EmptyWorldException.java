package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;

/**
 * Thrown when a quantifier ranges over an empty domain.
 */
public class EmptyWorldException extends EvalException {
	private static final long serialVersionUID = 1L;

	/** Creates the exception for the quantified formula f. */
	public EmptyWorldException(OPFormula f, Context c) {
		// Fixed message; the formula and context go to EvalException.
		super(f, c, "The domain is empty");
	}
}
