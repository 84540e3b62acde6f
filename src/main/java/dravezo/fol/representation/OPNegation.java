/*
 * Holds one negated formula; substitution and free-variable collection pass straight to it, with
 * substitution wrapping the result in a new node.
 */
package dravezo.fol.representation;

import java.util.Set;

/**
 * The negation ¬A of a formula A.
 */
public class OPNegation extends OPFormula {

	private final OPFormula _fNegated;

	public OPNegation(OPFormula negated, OPSymbolTable symTab) {
		super(symTab);
		_fNegated = negated;
	}

	/** @return the formula negated */
	public OPFormula getNegated() {
		return _fNegated;
	}

	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		return new OPNegation(_fNegated.substitute(v, t), pSymbolTable);
	}

	@Override
	public int complexity() {
		// Adds one for the ¬: ¬¬P(a) gives 1 + 1 + 1 = 3.
		return 1 + _fNegated.complexity();
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		_fNegated.collectFree(bound, free);
	}

	@Override
	void print(StringBuffer sb) {
		sb.append('\u00AC');
		// Wraps operands that need it, so negating the identity a = b prints ¬(a = b).
		printOperand(_fNegated, sb);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OPNegation && _fNegated.equals(((OPNegation) o)._fNegated);
	}

	@Override
	public int hashCode() {
		return 17 + _fNegated.hashCode();
	}
}
