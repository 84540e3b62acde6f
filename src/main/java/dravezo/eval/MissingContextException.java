/*
 * Evaluation error thrown when eval() gets a null Context while the missing-context check is
 * registered with the evaluator.
 */
package dravezo.eval;

import dravezo.fol.eval.Context;
import dravezo.fol.eval.EvalException;
import dravezo.fol.representation.OPFormula;

public class MissingContextException extends EvalException {	
	/** Standard constructor; no args traced about. */
	public MissingContextException() {
		// Carries no formula or context, so one instance can serve as the shared check token.
		super(null, null);
	}
	
	public MissingContextException(OPFormula f, Context ctxt, String msg) {
		super(f, ctxt, msg);
	}
}
