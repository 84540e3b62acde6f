package dravezo.fol.eval;

import dravezo.fol.representation.OPFormula;

/**
 * Thrown when a name labels no element of the structure.
 */
public class UnknownNameException extends EvalException {
	private static final long serialVersionUID = 1L;

	private final String _fName;

	/** Creates the exception for the name used in formula f. */
	public UnknownNameException(String name, OPFormula f, Context c) {
		super(f, c, "Name not in use: " + name);
		// The name is kept apart from the message so callers need not parse it back out.
		_fName = name;
	}

	/** Returns the name that labels no element. */
	public String getName() {
		return _fName;
	}
}
