package dravezo.fol.eval;

import dravezo.fol.representation.OPVariable;
import dravezo.zen.domain.Domain;

/**
 * One binding of a variable to a domain element.
 */
public class Frame {
	/**
	 * Both fields are final, so a binding never changes; rebinding a variable needs a new Frame.
	 */
	private final OPVariable _fVariable;

	private final Domain.Element _fElement;

	/** Binds variable v to element e. */
	public Frame(OPVariable v, Domain.Element e) {
		_fVariable = v;
		_fElement = e;
	}

	/** Returns the bound variable. */
	public OPVariable getVariable() {
		return _fVariable;
	}

	/** Returns the element the variable is bound to. */
	public Domain.Element getElement() {
		return _fElement;
	}
}
