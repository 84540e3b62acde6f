package dravezo.fol.representation;

import java.util.Set;

/**
 * An atomic formula: a predicate applied to terms. The predicate "=" is identity, written
 * between its two terms.
 */
public class OPAtom extends OPFormula {

	private final int _fPredicate;
	private final OPTermList _fArgs;

	/**
	 * @param predicate the predicate's key in symTab
	 */
	public OPAtom(int predicate, OPTermList args, OPSymbolTable symTab) {
		super(symTab);
		_fPredicate = predicate;
		_fArgs = args;
	}

	/** @return the predicate's key in the symbol table */
	public int getPredicate() {
		return _fPredicate;
	}

	/** @return the argument terms */
	public OPTermList getArguments() {
		return _fArgs;
	}

	private String _name() {
		// The name is looked up on every call, so equality and hashing follow the name rather than
		// the table's key.
		return pSymbolTable.lookupPredicate(_fPredicate);
	}

	private boolean _isIdentity() {
		// An "=" with any other number of arguments prints in prefix form like any other
		// predicate.
		return "=".equals(_name()) && 2 == _fArgs.count();
	}

	@Override
	public OPFormula substitute(OPVariable v, OPTerm t) {
		return new OPAtom(_fPredicate, _fArgs.substitute(v, t), pSymbolTable);
	}

	@Override
	public int complexity() {
		return 1;
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		_fArgs.collectFree(bound, free);
	}

	@Override
	boolean needsParens() {
		// Identity prints infix, so as an operand it must be wrapped: ¬(a = b), not ¬a = b.
		return _isIdentity();
	}

	@Override
	void print(StringBuffer sb) {
		if (_isIdentity())
			_fArgs.toString(false, sb, " = ");
		else
			_fArgs.toString(true, sb.append(_name()), ", ");
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OPAtom))
			return false;
		OPAtom a = (OPAtom) o;
		// Compared by name, not key, so atoms built over different symbol tables can be equal.
		return _name().equals(a._name()) && _fArgs.equals(a._fArgs);
	}

	@Override
	public int hashCode() {
		// Hashes the name for the same reason, keeping equal atoms on equal hashes.
		return 31 * _name().hashCode() + _fArgs.hashCode();
	}
}
