/*
 * Existential node: QuantifiedFormula does substitution, printing and equality, while this class
 * supplies ∃ and rebuilds with the same bound variable.
 */
package dravezo.fol.representation;

/**
 * An existentially quantified formula ∃x A.
 */
public class OPExistential extends QuantifiedFormula {

	public OPExistential(OPVariable boundVar, OPFormula matrix, OPSymbolTable symTab) {
		super(boundVar, matrix, symTab);
	}

	@Override
	protected QuantifiedFormula newInstance(OPFormula matrix) {
		return new OPExistential(getBoundVar(), matrix, pSymbolTable);
	}

	@Override
	protected char getQuantifier() {
		return '\u2203';
	}
}
