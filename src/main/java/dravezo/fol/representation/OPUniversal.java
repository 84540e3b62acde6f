/*
 * Universal node: QuantifiedFormula does the work, while this class supplies ∀ and rebuilds around
 * a new matrix with the same bound variable.
 */
package dravezo.fol.representation;

/**
 * A universally quantified formula ∀x A.
 */
public class OPUniversal extends QuantifiedFormula {

	public OPUniversal(OPVariable boundVar, OPFormula matrix, OPSymbolTable symTab) {
		super(boundVar, matrix, symTab);
	}

	@Override
	protected QuantifiedFormula newInstance(OPFormula matrix) {
		return new OPUniversal(getBoundVar(), matrix, pSymbolTable);
	}

	@Override
	protected char getQuantifier() {
		return '\u2200';
	}
}
