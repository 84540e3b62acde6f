/*
 * Checks three operations on parsed formulas: substituting a name for a quantifier's bound
 * variable, listing free variables, and complexity.
 */
package dravezo.fol.representation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dravezo.fol.representation.parser.StringToFormulaParser;
import dravezo.sentential.ParseException;

public class OPFormulaTest {

	private static OPFormula parse(String s) throws ParseException {
		return StringToFormulaParser.getFormula(s);
	}

	/** As the game does it: substitute a new name for the bound variable of a quantifier. */
	@Test
	public void substituteReplacesOnlyFreeOccurrences() throws ParseException {
		// The inner ∃x rebinds x, so only the x in Cube(x) and in f(x) are free in the matrix; y
		// is another variable and is left alone.
		QuantifiedFormula q = (QuantifiedFormula) parse(
				"∀x (Cube(x) ∧ ∃x Small(x) ∧ LeftOf(f(x), y))");
		OPFormula matrix = q.getMatrixFormula();
		OPSymbolTable tab = q.getSymbolTable();
		// A name is a function symbol with an empty argument list, taken from the formula's own
		// symbol table.
		OPCompound n1 = new OPCompound(tab.lookupFunction("n1"), new OPTermList(), tab);
		OPFormula g = matrix.substitute(q.getBoundVar(), n1);
		assertEquals("Cube(n1) ∧ ∃x Small(x) ∧ LeftOf(f(n1), y)", g.toUnicode());
		// The matrix prints as before, so substitute builds a new formula rather than editing this
		// one.
		assertEquals("Cube(x) ∧ ∃x Small(x) ∧ LeftOf(f(x), y)", matrix.toUnicode());
		// x is bound by q itself, so q has no free x and substitute returns the very same object.
		assertSame(q, q.substitute(new OPVariable("x"), n1));
		// The substituted formula also equals one parsed from its text.
		assertEquals(parse("Cube(n1) ∧ ∃x Small(x) ∧ LeftOf(f(n1), y)"), g);
	}

	@Test
	public void freeVariablesAreListedOnceInOrder() throws ParseException {
		// The order is first free appearance from left to right: y in LeftOf, z in SameRow, x in
		// Tet(x). A y that appears twice is listed once, and the bound x and z are not listed.
		OPTermList free = parse("(∀x LeftOf(x, y) ∨ SameRow(z, y)) ∧ ∃z Cube(z) ∧ Tet(x)")
				.getFreeVariables();
		assertEquals("y,z,x", free.toString(false, new StringBuffer(), ",").toString());
		assertEquals(0, parse("∀x ∃y (x = y)").getFreeVariables().count());
	}

	@Test
	public void complexityCountsSymbols() throws ParseException {
		// The counts fit one per atom, connective and quantifier, with a chain of ∧ as one
		// connective: three atoms plus one ∧ gives 4, and ∀, ¬, → plus two atoms gives 5.
		assertEquals(1, parse("Cube(a)").complexity());
		assertEquals(4, parse("Cube(a) ∧ Tet(b) ∧ ⊤").complexity());
		assertEquals(5, parse("∀x ¬(Cube(x) → Tet(x))").complexity());
		assertTrue(parse("¬Cube(a)").complexity() > parse("a = b").complexity());
	}
}
