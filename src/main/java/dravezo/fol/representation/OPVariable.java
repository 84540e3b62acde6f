/*
 * A variable term known only by its name; same-named instances are equal and hash alike.
 */
package dravezo.fol.representation;

import java.util.Set;

/**
 * A variable, known by its name.
 */
public class OPVariable extends OPTerm {

	private final String _fName;

	public OPVariable(String name) {
		_fName = name;
	}

	/** @return the variable's name */
	public String getName() {
		return _fName;
	}

	@Override
	public OPTerm substitute(OPVariable v, OPTerm t) {
		// Returns t itself when the names match, else this variable.
		return equals(v) ? t : this;
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		// Skips names bound by an enclosing quantifier and variables already listed, so each
		// appears once.
		if (!bound.contains(_fName) && !free.pTerms.contains(this))
			free.addTerm(this);
	}

	/** @return the bare name */
	@Override
	public String toString() {
		return _fName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OPVariable && _fName.equals(((OPVariable) o)._fName);
	}

	@Override
	public int hashCode() {
		return _fName.hashCode();
	}
}
