package dravezo.fol.representation;

/**
 * A disjunction A ∨ B ∨ ... of one or more disjuncts.
 */
public class OPDisjunction extends NAryFormula {

	public OPDisjunction(OPFormulaList disjuncts, OPSymbolTable symTab) {
		super(disjuncts, symTab);
	}

	/** @return the disjuncts (the juncts) */
	public OPFormulaList getDisjuncts() {
		return getJuncts();
	}

	@Override
	protected NAryFormula newInstance(OPFormulaList juncts) {
		return new OPDisjunction(juncts, pSymbolTable);
	}

	@Override
	protected char getConnective() {
		// Must stay equal to the parser's OR token, U+2228, so printed disjunctions read back.
		return '\u2228';
	}
}
