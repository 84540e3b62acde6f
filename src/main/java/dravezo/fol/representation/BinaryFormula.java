package dravezo.fol.representation;

import java.util.Set;

/**
 * A formula made of two formulas by a binary connective (→ or ↔).
 */
public abstract class BinaryFormula extends OPFormula {

	/** The left and right operands. */
	protected final OPFormula pLeft, pRight;

	protected BinaryFormula(OPFormula left, OPFormula right, OPSymbolTable symTab) {
		super(symTab);
		pLeft = left;
		pRight = right;
	}

	/** @return a formula of the same kind over the given operands */
	protected abstract BinaryFormula newInstance(OPFormula left, OPFormula right);

	/** @return the connective's Unicode symbol */
	protected abstract char getConnective();

	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		// Builds a new formula of the same kind; the operands of this one are left as they are.
		return newInstance(pLeft.substitute(v, t), pRight.substitute(v, t));
	}

	@Override
	public int complexity() {
		// One for the connective plus both operands: if P, Q and R each count 1, P → (Q ↔ R) gives
		// 1 + 1 + (1 + 1 + 1) = 5.
		return 1 + pLeft.complexity() + pRight.complexity();
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		pLeft.collectFree(bound, free);
		pRight.collectFree(bound, free);
	}

	@Override
	boolean needsParens() {
		return true;
	}

	@Override
	void print(StringBuffer sb) {
		printOperand(pLeft, sb);
		sb.append(' ').append(getConnective()).append(' ');
		printOperand(pRight, sb);
	}

	@Override
	public boolean equals(Object o) {
		// An exact class match keeps → and ↔ over the same operands unequal.
		if (o == null || o.getClass() != getClass())
			return false;
		BinaryFormula b = (BinaryFormula) o;
		return pLeft.equals(b.pLeft) && pRight.equals(b.pRight);
	}

	@Override
	public int hashCode() {
		// Built only from fields that equals compares, so equal formulas hash equally.
		return getConnective() + 31 * pLeft.hashCode() + 961 * pRight.hashCode();
	}
}
