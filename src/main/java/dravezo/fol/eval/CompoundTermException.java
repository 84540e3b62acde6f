package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;

/**
 * Thrown when an atom has a function term as an argument, which the structure cannot interpret.
 */
public class CompoundTermException extends EvalException {
	private static final long serialVersionUID = 1L;

	/** Creates the exception for the atom f. */
	public CompoundTermException(OPFormula f, Context c) {
		// The message contains the atom's string form.
		super(f, c, "Function term in " + f);
	}
}
