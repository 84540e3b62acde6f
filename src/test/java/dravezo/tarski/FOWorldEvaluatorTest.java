/*
 * Checks FOWorldEvaluator on blocks worlds built from strings: the atomic Blocks predicates,
 * nested quantifiers, a context that binds a variable, short and long circuit, rotation, and one
 * exception type for each kind of failure. Each sentence is parsed afresh and judged by a new
 * evaluator. The World object is the only state shared between checks, and rotation changes it in
 * place.
 */
package dravezo.tarski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dravezo.fol.eval.CompoundTermException;
import dravezo.fol.eval.Context;
import dravezo.fol.eval.EmptyWorldException;
import dravezo.fol.eval.FreeVariableException;
import dravezo.fol.eval.Frame;
import dravezo.fol.eval.NullWorldException;
import dravezo.fol.eval.UnknownFormTypeException;
import dravezo.fol.eval.UnknownNameException;
import dravezo.fol.representation.OPFormula;
import dravezo.fol.representation.OPVariable;
import dravezo.fol.representation.parser.StringToFormulaParser;

public class FOWorldEvaluatorTest {

	/** a small tet (0,0), b medium cube (2,0), c large dodec (4,0), d small cube (2,2),
	 e medium tet (4,4), f small dodec (2,3). */
	private static final String WORLD =
		"1;1;0;0;a:2;2;2;0;b:3;3;4;0;c:1;2;2;2;d:2;1;4;4;e:1;3;2;3;f";

	private static OPFormula parse(String s) throws Exception {
		return StringToFormulaParser.getFormula(s);
	}

	private static boolean truth(World w, String s) throws Exception {
		return new FOWorldEvaluator(w).evalBoolean(parse(s));
	}

	/**
	 * Uses the sentence as the assertion message, so a failure names the sentence that went wrong.
	 */
	private static void check(World w, String[] sentences, boolean expected) throws Exception {
		for (String s : sentences)
			assertEquals(s, expected, truth(w, s));
	}

	@Test
	public void blocksPredicates() throws Exception {
		// Read against the comment on WORLD, each colon-separated block gives size, shape, column,
		// row and name. The assertions treat x as the column and y as the row, and a smaller row
		// is further front: FrontOf(a, d) holds with a in row 0 and d in row 2.
		World w = World.fromString(WORLD);
		check(w, new String[] { "Tet(a) ∧ Cube(b) ∧ Dodec(c)", "Small(a) ∧ Medium(b) ∧ Large(c)",
			"Between(b, a, c)", "Between(d, a, e)", "Between(d, b, f) ∨ Adjoins(d, f)",
			"a = a", "Larger(c, b) ∧ Smaller(a, b)", "SameShape(b, d) ∧ SameSize(a, d)",
			"SameRow(a, c) ∧ SameCol(b, d)",
			"LeftOf(a, b) ∧ RightOf(c, b) ∧ FrontOf(a, d) ∧ BackOf(f, d)" }, true);
		// False cases: a at (0,0) is not between b (2,0) and c (4,0); f at (2,3) is off the
		// diagonal from a to e; Adjoins(a, b) fails because columns 0 and 2 leave a gap.
		check(w, new String[] { "Between(a, b, c)", "Between(f, a, e)", "Adjoins(a, b)",
			"Adjoins(d, e)", "a = b", "Larger(a, b)", "SameShape(a, b)", "SameRow(a, d)",
			"LeftOf(b, a)", "FrontOf(d, a)", "BackOf(a, f)" }, false);
	}

	@Test
	public void nestedQuantifiers() throws Exception {
		World w = World.fromString(WORLD);
		// True in WORLD: each shape occurs twice; a in column 0 lies left of all the others;
		// nothing is larger than the large c; tet e in row 4 is behind both cubes.
		check(w, new String[] { "∀x ∃y (¬x = y ∧ SameShape(x, y))",
			"∃x ∀y (¬x = y → LeftOf(x, y))", "∃x ∀y ¬Larger(y, x)",
			"∀x (Cube(x) → ∃y (Tet(y) ∧ BackOf(y, x)))" }, true);
		// False: nothing is larger than c; c at (4,0) has no neighbour; no block lies between
		// itself and another.
		check(w, new String[] { "∀x ∃y Larger(y, x)", "∃x (Large(x) ∧ ∃y Adjoins(x, y))",
			"∃x ∃y Between(x, x, y)" }, false);
		// The game evaluates a matrix with its variable bound by the context.
		FOWorldEvaluator ev = new FOWorldEvaluator(w);
		// Binds x to d, a small cube at (2,2), in a context over the evaluator; the dodec f at
		// (2,3) adjoins it, so the matrix holds.
		Context ctx = new Context(new Frame(new OPVariable("x"), w.getElementByName("d")),
			new Context(ev));
		assertTrue(ev.evalBoolean(parse("Cube(x) ∧ ∃y (Dodec(y) ∧ Adjoins(x, y))"), ctx, false));
		// Without long circuit, an existential stops at its first true instance (a, a tet).
		assertEquals(1, ev.eval(parse("∃x (Tet(x) ∨ Happy(x))"), null, false));
		// With long circuit the disjunct Happy(x) is evaluated as well, so the unknown predicate
		// is reached and raises.
		assertThrows(UnknownPredicateException.class,
			() -> ev.eval(parse("∃x (Tet(x) ∨ Happy(x))"), null, true));
	}

	@Test
	public void rotationRenamesPositionalPredicates() throws Exception {
		World w = World.fromString("1;1;0;0;a:2;2;2;0;b");
		String before = "SameRow(a, b) ∧ LeftOf(a, b) ∧ RightOf(b, a)";
		String after = "SameCol(a, b) ∧ FrontOf(a, b) ∧ BackOf(b, a)";
		assertTrue(truth(w, before));
		assertFalse(truth(w, after));
		// rotate90(false) turns row relations into column relations, so LeftOf(a, b) becomes
		// FrontOf(a, b); sizes are untouched, so Larger(b, a) still holds.
		w.rotate90(false);
		assertFalse(truth(w, before));
		assertTrue(truth(w, after + " ∧ Larger(b, a)"));
		// Turning the other way restores the first layout.
		w.rotate90(true);
		assertTrue(truth(w, before));
	}

	@Test
	public void eachErrorRaisesItsOwnException() throws Exception {
		World w = World.fromString(WORLD);
		// The exception carries the unknown name, here g.
		assertEquals("g", assertThrows(UnknownNameException.class, () -> truth(w, "Cube(g)"))
			.getName());
		// Arguments are dereferenced before the predicate is looked up.
		assertThrows(UnknownNameException.class, () -> truth(w, "Happy(g)"));
		assertThrows(UnknownPredicateException.class, () -> truth(w, "Happy(a)"));
		// Arity is checked for each predicate: Cube takes one argument and Between takes three.
		assertThrows(WrongNumArgsException.class, () -> truth(w, "Cube(a, b)"));
		assertThrows(WrongNumArgsException.class, () -> truth(w, "Between(a, b)"));
		// A function term in an argument is refused with its own exception.
		assertThrows(CompoundTermException.class, () -> truth(w, "Cube(g(a))"));
		// All free variables are reported, even where an unknown name would be met first.
		FreeVariableException fv = assertThrows(FreeVariableException.class,
			() -> truth(w, "Cube(g) ∧ ∀x LeftOf(y, x) ∧ SameRow(z, y)"));
		// The free variables print in order, joined by commas; x is bound by ∀x and is not listed.
		assertEquals("y,z", fv.getFreeVariables().toString(false, new StringBuffer(), ",")
			.toString());
		World empty = new World();
		// An empty world raises EmptyWorldException for the quantifier, but a plain name in it is
		// reported as unknown.
		assertThrows(EmptyWorldException.class, () -> truth(empty, "∃x Cube(x)"));
		assertThrows(UnknownNameException.class, () -> truth(empty, "Cube(a)"));
		// A null formula has no form type; a null world is refused even for ⊤, which needs no
		// block.
		assertThrows(UnknownFormTypeException.class, () -> new FOWorldEvaluator(w).eval(null));
		assertThrows(NullWorldException.class, () -> new FOWorldEvaluator(null).eval(parse("⊤")));
	}
}
