package dravezo.fol.representation;

/**
 * A biconditional A ↔ B.
 */
public class OPBiconditional extends BinaryFormula {

	public OPBiconditional(OPFormula left, OPFormula right, OPSymbolTable symTab) {
		super(left, right, symTab);
	}

	/** @return the left side A */
	public OPFormula getLeft() {
		return pLeft;
	}

	/** @return the right side B */
	public OPFormula getRight() {
		return pRight;
	}

	@Override
	protected BinaryFormula newInstance(OPFormula left, OPFormula right) {
		return new OPBiconditional(left, right, pSymbolTable);
	}

	@Override
	protected char getConnective() {
		// Must stay equal to the parser's biconditional token, U+2194, for toUnicode output to
		// read back.
		return '\u2194';
	}
}
