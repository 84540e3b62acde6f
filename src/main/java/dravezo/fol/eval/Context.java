package dravezo.fol.eval;

import dravezo.eval.Evaluator;
import dravezo.fol.representation.OPVariable;
import dravezo.zen.domain.Domain;

/**
 * A chain of variable bindings: an optional Frame and the enclosing Context.
 */
public class Context {
	private final Frame _fFrame;

	private final Context _fParent;

	/** Creates the root context of evaluator e, which binds no variable. */
	public Context(Evaluator e) {
		// No frame and no parent: lookup returns null for every variable.
		this(null, null);
	}

	/** Creates a context that adds frame f to parent, which may be null. */
	public Context(Frame f, Context parent) {
		_fFrame = f;
		_fParent = parent;
	}

	/**
	 * Returns the element bound to v (variables match by name), innermost frame first, or null if
	 * it is unbound.
	 */
	public Domain.Element lookup(OPVariable v) {
		for (Context c = this; null != c; c = c._fParent) {
			// The innermost binding wins, so a nested quantifier over the same variable hides the
			// outer one.
			if (null != c._fFrame && c._fFrame.getVariable().equals(v))
				return c._fFrame.getElement();
		}
		return null;
	}
}
