package dravezo.fol.representation;

import java.util.Set;
import java.util.Vector;

/**
 * An ordered list of terms: the arguments of an atom or function, or a list of variables.
 */
public class OPTermList {

	/** The terms, in order. */
	protected final Vector<OPTerm> pTerms = new Vector<OPTerm>();

	public OPTermList() {
	}

	/** Appends t. */
	public void addTerm(OPTerm t) {
		pTerms.add(t);
	}

	/** @return the i-th term, counting from 0 */
	public OPTerm termAt(int i) {
		return pTerms.get(i);
	}

	/** @return the number of terms */
	public int count() {
		return pTerms.size();
	}

	/**
	 * Appends the terms to sb, separated by sep and, if parens is set, enclosed in parentheses.
	 * 
	 * @return sb
	 */
	public StringBuffer toString(boolean parens, StringBuffer sb, String sep) {
		// An empty list with parens on prints "()"; OPCompound avoids this for names.
		if (parens)
			sb.append('(');
		for (int i = 0; i < pTerms.size(); i++) {
			if (i > 0)
				sb.append(sep);
			// Each term appends its toString: a variable's bare name, or a compound's name and
			// arguments.
			sb.append(pTerms.get(i));
		}
		if (parens)
			sb.append(')');
		return sb;
	}

	/** @return a new list with v replaced by t in every term */
	OPTermList substitute(OPVariable v, OPTerm t) {
		// Builds a new list; this one is unchanged.
		OPTermList result = new OPTermList();
		for (OPTerm term : pTerms)
			result.addTerm(term.substitute(v, t));
		return result;
	}

	void collectFree(Set<String> bound, OPTermList free) {
		for (OPTerm term : pTerms)
			term.collectFree(bound, free);
	}

	@Override
	public boolean equals(Object o) {
		// Element-wise and ordered: f(x, y) and f(y, x) are not equal.
		return o instanceof OPTermList && pTerms.equals(((OPTermList) o).pTerms);
	}

	@Override
	public int hashCode() {
		return pTerms.hashCode();
	}
}
