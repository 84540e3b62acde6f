package dravezo.fol.representation;

/**
 * A conjunction A ∧ B ∧ ... of one or more conjuncts.
 */
public class OPConjunction extends NAryFormula {

	public OPConjunction(OPFormulaList conjuncts, OPSymbolTable symTab) {
		super(conjuncts, symTab);
	}

	/** @return the conjuncts (the juncts) */
	public OPFormulaList getConjuncts() {
		return getJuncts();
	}

	@Override
	protected NAryFormula newInstance(OPFormulaList juncts) {
		return new OPConjunction(juncts, pSymbolTable);
	}

	@Override
	protected char getConnective() {
		// Must stay equal to the parser's AND token, U+2227, so printed conjunctions read back.
		return '\u2227';
	}
}
