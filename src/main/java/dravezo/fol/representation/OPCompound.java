package dravezo.fol.representation;

import java.util.Set;

/**
 * A function symbol applied to a list of terms; with no arguments it is a name (a constant).
 */
public class OPCompound extends OPTerm {

	private final int _fFunction;
	private final OPTermList _fArgs;
	private final OPSymbolTable _fSymbolTable;

	/**
	 * @param function the function's key in symTab
	 */
	public OPCompound(int function, OPTermList args, OPSymbolTable symTab) {
		_fFunction = function;
		_fArgs = args;
		_fSymbolTable = symTab;
	}

	/** @return the function's key in the symbol table */
	public int getFunction() {
		return _fFunction;
	}

	/** @return the function's (or constant's) name */
	public String getName() {
		// Looked up on every call; equals, hashCode and toString all go through this name, not the
		// key.
		return _fSymbolTable.lookupFunction(_fFunction);
	}

	/** @return the argument terms, empty for a name */
	public OPTermList getArguments() {
		return _fArgs;
	}

	public OPSymbolTable getSymbolTable() {
		return _fSymbolTable;
	}

	@Override
	public OPTerm substitute(OPVariable v, OPTerm t) {
		// A name has no arguments to substitute into, so it is returned itself rather than
		// rebuilt.
		return 0 == _fArgs.count() ? this
				: new OPCompound(_fFunction, _fArgs.substitute(v, t), _fSymbolTable);
	}

	@Override
	void collectFree(Set<String> bound, OPTermList free) {
		_fArgs.collectFree(bound, free);
	}

	/** @return the name, followed by the arguments in parentheses if there are any */
	@Override
	public String toString() {
		// A name prints bare, as "a" rather than "a()".
		return 0 == _fArgs.count() ? getName()
				: _fArgs.toString(true, new StringBuffer(getName()), ", ").toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OPCompound))
			return false;
		OPCompound c = (OPCompound) o;
		// Compared by name, not key, so terms built over different symbol tables can be equal.
		return getName().equals(c.getName()) && _fArgs.equals(c._fArgs);
	}

	@Override
	public int hashCode() {
		// Hashes the name, matching equals.
		return 31 * getName().hashCode() + _fArgs.hashCode();
	}
}
