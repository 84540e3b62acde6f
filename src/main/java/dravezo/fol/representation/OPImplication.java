package dravezo.fol.representation;

/**
 * An implication A → B.
 */
public class OPImplication extends BinaryFormula {

	public OPImplication(OPFormula antecedent, OPFormula consequent, OPSymbolTable symTab) {
		super(antecedent, consequent, symTab);
	}

	/** @return the antecedent A */
	public OPFormula getAntecedant() {
		return pLeft;
	}

	/** @return the consequent B */
	public OPFormula getConsequent() {
		return pRight;
	}

	@Override
	protected BinaryFormula newInstance(OPFormula left, OPFormula right) {
		return new OPImplication(left, right, pSymbolTable);
	}

	@Override
	protected char getConnective() {
		// Must stay equal to the parser's implication token, U+2192, so printed implications read
		// back.
		return '\u2192';
	}
}
