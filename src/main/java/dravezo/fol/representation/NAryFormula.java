package dravezo.fol.representation;

import java.util.Set;

/**
 * A conjunction or disjunction of any number of juncts.
 */
public abstract class NAryFormula extends OPFormula {

	private final OPFormulaList _fJuncts;

	protected NAryFormula(OPFormulaList juncts, OPSymbolTable symTab) {
		super(symTab);
		_fJuncts = juncts;
	}

	/** @return the conjuncts or disjuncts, in order */
	public OPFormulaList getJuncts() {
		return _fJuncts;
	}

	/** @return a formula of the same kind over the given juncts */
	protected abstract NAryFormula newInstance(OPFormulaList juncts);

	/** @return the connective's Unicode symbol */
	protected abstract char getConnective();

	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		return newInstance(_fJuncts.substitute(v, t, pSymbolTable));
	}

	@Override
	public int complexity() {
		// One for the connective, however many juncts there are.
		return 1 + _fJuncts.complexity();
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		_fJuncts.collectFree(bound, free);
	}

	@Override
	boolean needsParens() {
		return true;
	}

	@Override
	void print(StringBuffer sb) {
		// The juncts are joined by the connective with a space on each side.
		_fJuncts.print(sb, " " + getConnective() + " ");
	}

	@Override
	public boolean equals(Object o) {
		// An exact class match keeps a conjunction from ever equalling a disjunction over the same
		// juncts.
		return o != null && o.getClass() == getClass()
				&& _fJuncts.equals(((NAryFormula) o)._fJuncts);
	}

	@Override
	public int hashCode() {
		return getConnective() + 31 * _fJuncts.hashCode();
	}
}
