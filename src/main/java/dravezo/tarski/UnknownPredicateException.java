package dravezo.tarski;

import dravezo.fol.eval.EvalException;

/**
 * Thrown to indicate that an evaluation is attempting to access a built-in
 * World predicate that does not exist in the current vocabulary.
 */

public class UnknownPredicateException extends EvalException {

	/**
	 * @serial
	 */
	private static final long serialVersionUID = 1L;
}
