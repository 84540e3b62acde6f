package dravezo.fol.representation;

import java.util.HashSet;
import java.util.Set;

/**
 * The root of all first-order formulas. Formulas are immutable; equality is structural, with
 * symbols compared by name.
 */
public abstract class OPFormula {

	/** The table that names this formula's predicates and functions. */
	protected final OPSymbolTable pSymbolTable;

	protected OPFormula(OPSymbolTable symTab) {
		pSymbolTable = symTab;
	}

	/** @return the table that names this formula's symbols */
	public OPSymbolTable getSymbolTable() {
		return pSymbolTable;
	}

	/**
	 * @return a new formula with every free occurrence of v replaced by t; this one is unchanged
	 */
	public abstract OPFormula substitute(OPVariable v, OPTerm t);

	/** @return the number of connectives, quantifiers and atoms in the formula */
	public abstract int complexity();

	/** @return the variables that occur free, each once, in order of first occurrence */
	public OPTermList getFreeVariables() {
		OPTermList result = new OPTermList();
		// The bound set starts empty; each quantifier adds its variable only while its matrix is
		// walked.
		collectFree(new HashSet<String>(), result);
		return result;
	}

	/** @return the formula in Unicode notation, which the parser reads back */
	public String toUnicode() {
		StringBuffer sb = new StringBuffer();
		print(sb);
		return sb.toString();
	}

	/** @return the same text as toUnicode() */
	@Override
	public String toString() {
		return toUnicode();
	}

	/** Adds the free variables not named in bound to free. */
	abstract void collectFree(Set<String> bound, OPTermList free);

	/** Appends the Unicode form. */
	abstract void print(StringBuffer sb);

	/** @return true if the formula must be put in parentheses as an operand */
	boolean needsParens() {
		// Subclasses whose printed form could be misread inside a larger formula return true; the
		// identity atom does.
		return false;
	}

	/** Appends f, in parentheses if it needs them. */
	static void printOperand(OPFormula f, StringBuffer sb) {
		// Decides per operand, so ¬P(a) stays bare while ¬(a = b) gets parentheses.
		if (f.needsParens()) {
			sb.append('(');
			f.print(sb);
			sb.append(')');
		} else
			f.print(sb);
	}
}
