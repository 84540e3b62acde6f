package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPTermList;

/**
 * Thrown when a formula has free variables, so it is not a sentence.
 */
public class FreeVariableException extends EvalException {
	private static final long serialVersionUID = 1L;

	private final OPTermList _fFreeVariables;

	/** Creates the exception for formula f, whose free variables are freeVars. */
	public FreeVariableException(OPTermList freeVars, OPFormula f, Context c) {
		// The message joins the free variables with ","; freeVars must not be null, since it is
		// read before it is stored.
		super(f, c, "Free variables: " + freeVars.toString(false, new StringBuffer(), ","));
		_fFreeVariables = freeVars;
	}

	/** Returns the free variables, in order of first occurrence. */
	public OPTermList getFreeVariables() {
		return _fFreeVariables;
	}
}
