package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;

/**
 * Thrown when a formula cannot be evaluated. Checked, so that callers tell it apart from runtime
 * failures; equality is identity, as the evaluators keep token instances in sets.
 */
public class EvalException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The formula being evaluated, or null. */
	protected final OPFormula pFormula;

	/** The context of the evaluation, or null. */
	protected final Context pContext;

	/** Creates an exception with no formula, context or message. */
	public EvalException() {
		this(null, null, null);
	}

	/** Creates an exception with a message only. */
	public EvalException(String msg) {
		this(null, null, msg);
	}

	/** Creates an exception about formula f in context c. */
	public EvalException(OPFormula f, Context c) {
		this(f, c, null);
	}

	/** Creates an exception about formula f in context c, with a message. */
	public EvalException(OPFormula f, Context c, String msg) {
		// msg may be null; getMessage then returns null.
		super(msg);
		pFormula = f;
		pContext = c;
	}
}
