package dravezo.fol.representation;

import java.util.Set;

/**
 * A term: a variable or a function applied to terms (a name when there are no arguments).
 */
public abstract class OPTerm {

	/** @return a term with every occurrence of v replaced by t */
	public abstract OPTerm substitute(OPVariable v, OPTerm t);

	/** Adds the variables not named in bound to free. */
	abstract void collectFree(Set<String> bound, OPTermList free);
}
