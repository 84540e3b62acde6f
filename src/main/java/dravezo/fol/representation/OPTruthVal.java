package dravezo.fol.representation;

import java.util.Set;

/**
 * A truth constant: top (⊤, always true) or bottom (⊥, always false).
 */
public class OPTruthVal extends OPFormula {

	private final boolean _fTop;

	public OPTruthVal(boolean top, OPSymbolTable symTab) {
		super(symTab);
		_fTop = top;
	}

	/** @return true for top, false for bottom */
	public boolean isTop() {
		return _fTop;
	}

	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		// Nothing to substitute into; returns a new constant with the same value.
		return new OPTruthVal(_fTop, pSymbolTable);
	}

	@Override
	public int complexity() {
		return 1;
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
	}

	@Override
	void print(StringBuffer sb) {
		sb.append(_fTop ? '\u22A4' : '\u22A5');
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof OPTruthVal && _fTop == ((OPTruthVal) o)._fTop;
	}

	@Override
	public int hashCode() {
		// The same two values Boolean.hashCode uses, so equal constants share a hash.
		return _fTop ? 1231 : 1237;
	}
}
