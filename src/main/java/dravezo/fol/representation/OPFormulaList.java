package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

/**
 * An ordered list of formulas: the juncts of a conjunction or disjunction.
 */
public class OPFormulaList {

	/**
	 * The list keeps no symbol table; each formula carries its own.
	 */
	private final Vector<OPFormula> _fFormulae = new Vector<OPFormula>();

	/**
	 * @param symTab the table of the formulas to be added
	 */
	public OPFormulaList(OPSymbolTable symTab) {
	}

	/** Appends f. */
	public void addFormula(OPFormula f) {
		_fFormulae.add(f);
	}

	/** @return the formulas, in order */
	public Enumeration<OPFormula> formulae() {
		return _fFormulae.elements();
	}

	/** @return the i-th formula, counting from 0 */
	public OPFormula formulaAt(int i) {
		return _fFormulae.get(i);
	}

	/** @return the number of formulas */
	public int count() {
		return _fFormulae.size();
	}

	OPFormulaList substitute(OPVariable v, OPTerm t, OPSymbolTable symTab) {
		// Builds a new list of new formulas; this list is left unchanged.
		OPFormulaList result = new OPFormulaList(symTab);
		for (OPFormula f : _fFormulae)
			result.addFormula(f.substitute(v, t));
		return result;
	}

	int complexity() {
		// An empty list counts 0.
		int result = 0;
		for (OPFormula f : _fFormulae)
			result += f.complexity();
		return result;
	}

	void collectFree(Set<String> bound, OPTermList free) {
		for (OPFormula f : _fFormulae)
			f.collectFree(bound, free);
	}

	/** Appends the formulas separated by sep, each in parentheses if it needs them. */
	void print(StringBuffer sb, String sep) {
		for (int i = 0; i < _fFormulae.size(); i++) {
			if (i > 0)
				sb.append(sep);
			// Each junct is wrapped only if it needs it, e.g. (a = b) ∧ P(a).
			OPFormula.printOperand(_fFormulae.get(i), sb);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Order matters: the lists for A ∧ B and B ∧ A are not equal.
		return o instanceof OPFormulaList && _fFormulae.equals(((OPFormulaList) o)._fFormulae);
	}

	@Override
	public int hashCode() {
		return _fFormulae.hashCode();
	}
}
