package dravezo.fol.representation;

import java.util.Set;

/**
 * A formula with a quantifier binding one variable in its matrix.
 */
public abstract class QuantifiedFormula extends OPFormula {

	private final OPVariable _fBoundVar;
	private final OPFormula _fMatrix;

	protected QuantifiedFormula(OPVariable boundVar, OPFormula matrix, OPSymbolTable symTab) {
		super(symTab);
		_fBoundVar = boundVar;
		_fMatrix = matrix;
	}

	/** @return the variable the quantifier binds */
	public OPVariable getBoundVar() {
		return _fBoundVar;
	}

	/** @return the formula in the quantifier's scope */
	public OPFormula getMatrixFormula() {
		return _fMatrix;
	}

	/** @return a formula with the same quantifier over the given matrix */
	protected abstract QuantifiedFormula newInstance(OPFormula matrix);

	/** @return the quantifier's Unicode symbol */
	protected abstract char getQuantifier();

	/** The bound variable has no free occurrences, so substituting it leaves the formula alone. */
	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		// Returns this same formula when v is the bound variable, since v has no free occurrence
		// inside.
		return _fBoundVar.equals(v) ? this : newInstance(_fMatrix.substitute(v, t));
	}

	@Override
	public int complexity() {
		return 1 + _fMatrix.complexity();
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		// add is false when an outer quantifier already binds this name; then it must stay bound
		// afterwards, so only this call's own addition is removed.
		boolean added = bound.add(_fBoundVar.getName());
		_fMatrix.collectFree(bound, free);
		if (added)
			bound.remove(_fBoundVar.getName());
	}

	@Override
	void print(StringBuffer sb) {
		// Prints as ∀x P(x), with one space after the variable.
		sb.append(getQuantifier()).append(_fBoundVar).append(' ');
		printOperand(_fMatrix, sb);
	}

	@Override
	public boolean equals(Object o) {
		// The exact class check keeps ∀x A from equalling ∃x A.
		if (o == null || o.getClass() != getClass())
			return false;
		QuantifiedFormula q = (QuantifiedFormula) o;
		return _fBoundVar.equals(q._fBoundVar) && _fMatrix.equals(q._fMatrix);
	}

	@Override
	public int hashCode() {
		// ∀x A and ∃x A hash 3 apart, since their quantifier characters are U+2200 and U+2203.
		return getQuantifier() + 31 * _fBoundVar.hashCode() + 961 * _fMatrix.hashCode();
	}
}
